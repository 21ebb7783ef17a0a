/*
 * DbUnit tester for one named database, which fills its tables with a dataset before a test (CLEAN
 * INSERT) and deletes all dataset rows after it (DELETE ALL). init must run first: it loads the
 * database configuration that createConnection later reads. Each getConnection call builds a fresh
 * DbUnit connection from the managed datasource and configures qualified table names, batched
 * statements, the dialect's data type factory and, when pseudo keys are configured, a primary key
 * filter.
 */
package org.bravibex.cats.data.db.datasets;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.dbunit.AbstractDatabaseTester;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.ext.db2.Db2DataTypeFactory;
import org.dbunit.ext.h2.H2DataTypeFactory;
import org.dbunit.ext.hsqldb.HsqldbDataTypeFactory;
import org.dbunit.ext.mssql.MsSqlDataTypeFactory;
import org.dbunit.ext.mysql.MySqlDataTypeFactory;
import org.dbunit.ext.oracle.Oracle10DataTypeFactory;
import org.dbunit.ext.oracle.OracleDataTypeFactory;
import org.dbunit.operation.DatabaseOperation;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.bravibex.cats.configurationManager.ConfigManager;
import org.bravibex.cats.data.db.DatasourceException;
import org.bravibex.cats.data.db.DatasourceManager;
import org.bravibex.cats.data.db.DbConfig;
import org.bravibex.cats.data.db.datasets.filter.PrimaryPseudosKeyFilter;

/**
 * Prototype scope gives each injection point its own tester, so the database name and
 * configuration set by init are not shared between runners.
 */
@Component
@Scope("prototype")
/**
 * This class populates a database before a test and cleans it after the test is run.
 * It also provides getConnection()
 */
public class DbTester extends AbstractDatabaseTester {

	/**
	 * Overwritten on every connection creation.
	 */
	private DataSource dataSource;

	@Resource
	private ConfigManager configManager;

	private String dbName;

	@Resource
	private DatasourceManager dsManager;


	/**
	 * Null until init runs; createConnection needs it.
	 */
	private DbConfig databaseConfig;

	/**
	 * Initializes the tester for the given database: the setUpOperation is CLEAN INSERT
	 * and the tearDownOperation is DELETE ALL.
	 */

	public void init(String pDataBaseName){
		this.dbName = pDataBaseName;
		databaseConfig = dsManager.getDbConfig(dbName);

		String schema = databaseConfig.getSchema();
		// A null schema leaves the tester's schema unset, so the connection is built without one.
		if (schema != null) {
			setSchema(schema);
		}

		setSetUpOperation(DatabaseOperation.CLEAN_INSERT);
		setTearDownOperation(DatabaseOperation.DELETE_ALL);
	}

	/**
	 * Builds a connection from the managed datasource and configures DbUnit for the database.
	 */
	private IDatabaseConnection createConnection() {
		IDatabaseConnection cnx;

		try {
			// The datasource is looked up by the configuration's real name, not by the logical
			// name given to init.
			dataSource = dsManager.getDatasource(databaseConfig.getRealName());
			cnx = new DatabaseConnection(dataSource.getConnection(), getSchema());
		} catch (Exception e) {
			// Any lookup or connection failure is rethrown as an unchecked DatasourceException.
			throw new DatasourceException(e);
		}

		DatabaseConfig dbunitDbConf = cnx.getConfig();

		dbunitDbConf.setFeature(DatabaseConfig.FEATURE_QUALIFIED_TABLE_NAMES, databaseConfig.isQualifiedTableNames());

		dbunitDbConf.setFeature(DatabaseConfig.FEATURE_BATCHED_STATEMENTS, true);

		setDataTypeFactory(databaseConfig.getDialect(), dbunitDbConf);


		// Expects the configuration manager to hold a PrimaryPseudosKeyFilter under that class
		// name; otherwise the cast fails.
		PrimaryPseudosKeyFilter pkf = (PrimaryPseudosKeyFilter) configManager.get(PrimaryPseudosKeyFilter.class.getName());

		// With no pseudo keys, DbUnit keeps its default primary key detection.
		if(! (pkf.getPseudoKeys().isEmpty()) ){
			dbunitDbConf.setProperty(DatabaseConfig.PROPERTY_PRIMARY_KEY_FILTER, pkf);
		}
		return cnx;
	}


	/**
	 * Returns the name of the database this tester works on
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * Sets the name of the database this tester works on
	 */
	public void setDatabaseName(String name) {
		// Only renames; the configuration loaded by init is kept.
		this.dbName = name;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.dbunit.AbstractDatabaseTester#getConnection()
	 */
	@Override
	public IDatabaseConnection getConnection() {
		// Returns a new connection on every call; the caller must close it.
		return createConnection();
	}



	private void setDataTypeFactory(DbConfig.Dialect pDialect, DatabaseConfig pDbUnitDbConf) {
		switch (pDialect) {
		case Db2:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new Db2DataTypeFactory());
			break;
		case H2:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new H2DataTypeFactory());
			break;
		case Hsqldb:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new HsqldbDataTypeFactory());
			break;
		case MsSql:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new MsSqlDataTypeFactory());
			break;
		case MySql:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new MySqlDataTypeFactory());
			break;
		case Oracle:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new OracleDataTypeFactory());
			break;
		case Oracle10g:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new Oracle10DataTypeFactory());
			break;
		// An unlisted dialect leaves DbUnit's default data type factory in place.
		default:
			break;

		}
	}
}
