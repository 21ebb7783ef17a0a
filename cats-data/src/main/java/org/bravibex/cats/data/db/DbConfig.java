/*
 * Describes one database. Its connection properties become a JNDI Reference that a pool factory
 * turns into a DataSource, while the schema, dialect, table-name qualification and batching
 * settings stay on the bean. setProperties first hands the properties to the superclass, then
 * strips the keys this class uses before it builds the reference. The properties directory comes
 * from a system property, or else from a default.
 */
package org.bravibex.cats.data.db;

import java.util.Properties;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.bravibex.cats.configurationBean.AbstractConfigurationBean;

public class DbConfig extends AbstractConfigurationBean {
	public enum Dialect {
		Db2,
		H2,
		Hsqldb,
		MsSql,
		MySql,
		Oracle,
		Oracle10g,
		Default}

	private static final Logger  LOGGER  = LoggerFactory.getLogger(DbConfig.class);
	/**
	 * This is a non-final public static, so assigning it changes the default directory for every
	 * instance.
	 */
	public static String         DEFAULTDIRECTORY="data/db/config";
	public static final String FACTORY_CLASS  = "dataSourceFactoryClassName";
	public static final String DATASOURCE_CLASS= "dataSourceClassName";
	public static final String DIALECT = "dialect";
	public static final String SCHEMA = "schema";

	private static final String  MISSING_PROP_MSG =
	    "BDD \"{}\" : la propriété \"{}\" n'a pas été renseignée.";

	private String       schema;
	private String       datasourceFactoryClassName;
	private boolean      qualifiedTableNames;
	private boolean      batchedStatements;
	/**
	 * Number of INSERT statements batched per execution when batching is on; the default is 100.
	 */
	private int          batchSize   = 100;
	private Reference    ref;
	private Dialect      dialect     = Dialect.Default;

	@Override
	public void setProperties(Properties pProps) {
		super.setProperties(pProps);
		// The schema key is stripped only if the schema field already holds a value, while the
		// factory-class key is stripped in every case.
		if (schema != null) {
			pProps.remove("schema");
		}
		pProps.remove(FACTORY_CLASS);

		String datasourceClass = pProps.getProperty(DATASOURCE_CLASS);

		// A missing, empty or whitespace-only class name is rejected.
		if (StringUtils.isBlank(datasourceClass)) {
			// realName is inherited, and the message names both the database and the missing key.
			throw new DbConfigException(MISSING_PROP_MSG, realName, DATASOURCE_CLASS);
		}
		pProps.remove(DATASOURCE_CLASS);
		// The data source class becomes the reference's class name. For example,
		// {dataSourceClassName=X, url=U, user=V} gives a Reference to class X with the address
		// entries url=U and user=V.
		ref = new Reference(datasourceClass);

		for (Object key : pProps.keySet()) {
			// Each key and value must be a String, or the cast throws ClassCastException.
			ref.add(new StringRefAddr((String) key, (String) pProps.get(key)));
		}
	}

	public String getDatasourceFactoryClassName() {
		return datasourceFactoryClassName;
	}

	public boolean isQualifiedTableNames() {
		return qualifiedTableNames;
	}
	/**
	 * If set to {@code true} sets table names for dataset with the schema name.  //NOSONAR
	 *
	 * @param qualifiedtableNames The value to set.
	 */
	public void setQualifiedTableNames(boolean qualifiedtableNames) {
		this.qualifiedTableNames = qualifiedtableNames;
	}

	public void setBatchedStatements(boolean batchedStatements) {
		this.batchedStatements = batchedStatements;
	}

	public boolean isBatchedStatements() {
		return batchedStatements;
	}

	/**
	 * Sets the number of INSERT statements to batch before exceuting statement.
	 *
	 * @param batchSize The batchSize value to set.
	 */
	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}


	public int getBatchSize() {
		return this.batchSize;
	}

	public Dialect getDialect() {
		return dialect;
	}

	public String getSchema() {
		return schema;
	}

    public Reference getRef() {
        return ref;
    }

    public void setSchema(String schema) {
		this.schema = schema;
	}

	public void setDataSourceFactoryClassName(String pFactoryClassName) {
		this.datasourceFactoryClassName = pFactoryClassName;
	}

	/**
	 * The name is matched without regard to case and the first match ends the loop, so "oracle10G"
	 * selects Oracle10g. A null argument is ignored silently. An unknown name only logs a warning
	 * and keeps the current dialect, which is Default unless set before.
	 */
	public void setDialect(String pDialect) {
		if (pDialect!=null) {
			boolean found=false;
			int index = 0;
			Dialect[] dialects = Dialect.values();
			int dialectNb = dialects.length;
			while (!found && index < dialectNb) {
				if (pDialect.equalsIgnoreCase(dialects[index].toString())) {
					this.dialect=dialects[index];
					found=true;
				}
				index++;
			}
			if (!found) {
				LOGGER.warn("BDD \"{}\" : le dialecte \"{}\" n'est pas pris en charge.", realName, pDialect);
			}
		}
	}

    @Override
    public String getPath() {
		// When the db.config.dir system property is set, it overrides DEFAULTDIRECTORY.
		return System.getProperty("db.config.dir", DEFAULTDIRECTORY);
    }
}
