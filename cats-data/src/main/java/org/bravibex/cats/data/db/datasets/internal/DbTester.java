/*
 * Prepares and runs DbUnit operations from an OperationParameters bundle. init must run first: it
 * stores the data source, database settings and pseudo-key filter, fixes setup to CLEAN_INSERT and
 * teardown to DELETE_ALL, and loads an optional flat XML data set, streamed or fully built,
 * wrapped with variable substitution when rules are given. Each getConnection call opens a new
 * JDBC connection configured from the stored settings. Prototype scope gives each injection its
 * own instance, since init changes its state.
 */
package org.bravibex.cats.data.db.datasets.internal;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.dbunit.AbstractDatabaseTester;
import org.dbunit.DatabaseUnitException;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ReplacementDataSet;
import org.dbunit.dataset.stream.IDataSetProducer;
import org.dbunit.dataset.stream.StreamingDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSetBuilder;
import org.dbunit.dataset.xml.FlatXmlProducer;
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
import org.bravibex.cats.data.db.DatasourceException;
import org.bravibex.cats.data.db.DbConfig;
import org.bravibex.cats.data.db.OperationParameters;
import org.bravibex.cats.data.db.datasets.filter.PrimaryPseudosKeyFilter;
import org.bravibex.cats.data.db.replacement.ReplacementRules;
import org.xml.sax.InputSource;

@Component
@Scope("prototype")
public class DbTester extends AbstractDatabaseTester {
	
	private DataSource dataSource;
	private DbConfig databaseConfig;
	private PrimaryPseudosKeyFilter pkf;
	private DatabaseOperation operation;
	private boolean streaming;

	
	public DbTester() {
		super();
	}
	
	public void init(OperationParameters pParameters) throws DataSetException, IOException {
		dataSource=pParameters.getDatasource();
		databaseConfig=pParameters.getDbconfig();
		streaming=pParameters.isStreaming();
		// A null schema keeps the tester's current schema.
		String schema = databaseConfig.getSchema();
		if (schema != null) {
			setSchema(schema);
		}
		pkf= pParameters.getPkf();
		this.setSetUpOperation(DatabaseOperation.CLEAN_INSERT);
		this.setTearDownOperation(DatabaseOperation.DELETE_ALL);
		InputStream stream = pParameters.getResource();
		ReplacementRules variables = pParameters.getRules();
		// Without a resource stream setDataSet is not called here.
		if (stream != null) {
			IDataSet dataSet;
			if (streaming) {
				// Flat XML is read without DTD metadata and with column sensing, as in the builder
				// branch; a DbUnit StreamingDataSet can be iterated only once.
				IDataSetProducer producer = new FlatXmlProducer(new InputSource(stream), false, true);
				dataSet = new StreamingDataSet(producer);
			} else {
				FlatXmlDataSetBuilder builder = new FlatXmlDataSetBuilder();
				// Column sensing lets a later row add columns absent from the first row of its
				// table.
				builder.setColumnSensing(true);
				dataSet = builder.build(stream);
			}
			if (variables != null) {
				// The rule values become the substring map, so with delimiters ${ and } a cell
				// "id_${env}" and env=dev becomes "id_dev".
				ReplacementDataSet rDataSet = new ReplacementDataSet(dataSet,null,variables.getValues());
				rDataSet.setSubstringDelimiters("${","}");
				// Non-strict, so a ${...} reference with no value is left as is instead of raising
				// an error.
				rDataSet.setStrictReplacement(false);
				// "[NULL]" and "[null]" markers stand for a null value
				rDataSet.addReplacementObject("[NULL]",null);
				// Object replacement matches whole cell values only, so a marker inside longer
				// text stays literal.
				rDataSet.addReplacementObject("[null]",null);
				this.setDataSet(rDataSet);
			} else {
				this.setDataSet(dataSet);
			}
		}
		// A null operation makes runOperation do nothing.
		operation=pParameters.getOperation();
	}

	public void runOperation() throws DatabaseUnitException, SQLException {
		if (operation != null) {
			// Each run opens its own connection and closes it in finally, even when execute fails.
			IDatabaseConnection connection = getConnection();
			try {
				operation.execute(connection, getDataSet());
			} finally {
				connection.close();
			}
		}
	}
	
	private IDatabaseConnection createConnection() {
		IDatabaseConnection cnx;
		try {
			// Any failure getting the JDBC connection or wrapping it is rethrown as
			// DatasourceException.
			cnx = new DatabaseConnection(dataSource.getConnection(), getSchema());
		} catch (Exception e) {
			throw new DatasourceException(e);
		}
		DatabaseConfig dbunitDbConf = cnx.getConfig();
		dbunitDbConf.setFeature(DatabaseConfig.FEATURE_QUALIFIED_TABLE_NAMES,databaseConfig.isQualifiedTableNames());
		
		// Batch settings are only applied in streaming mode
		if(streaming) {
			// Batching and PROPERTY_BATCH_SIZE come from DbConfig and are set on this connection's
			// DbUnit config.
			dbunitDbConf.setFeature(DatabaseConfig.FEATURE_BATCHED_STATEMENTS,databaseConfig.isBatchedStatements());
			dbunitDbConf.setProperty(DatabaseConfig.PROPERTY_BATCH_SIZE,databaseConfig.getBatchSize());
		}
		setDataTypeFactory(databaseConfig.getDialect(), dbunitDbConf);
		// the primary key filter is only set when pseudo keys are defined
		if (!pkf.getPseudoKeys().isEmpty()) {
			dbunitDbConf.setProperty(DatabaseConfig.PROPERTY_PRIMARY_KEY_FILTER,pkf);
		}
		return cnx;
	}

	@Override
	public IDatabaseConnection getConnection() {
		// Overridden so each call builds a freshly configured connection that its caller must
		// close.
		return createConnection();
	}

	private void setDataTypeFactory(DbConfig.Dialect pDialect, DatabaseConfig pDbUnitDbConf) {
		// A dialect with no case leaves DbUnit's default data type factory in place.
		switch (pDialect) {
		case Db2:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY,new Db2DataTypeFactory());
			break;
		case H2:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY,new H2DataTypeFactory());
			break;
		case Hsqldb:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY,new HsqldbDataTypeFactory());
			break;
		case MsSql:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY,new MsSqlDataTypeFactory());
			break;
		case MySql:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY,new MySqlDataTypeFactory());
			break;
		case Oracle:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY,new OracleDataTypeFactory());
			break;
		case Oracle10g:
			pDbUnitDbConf.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY,new Oracle10DataTypeFactory());
			break;
		default:
			break;
		}
	}
}
