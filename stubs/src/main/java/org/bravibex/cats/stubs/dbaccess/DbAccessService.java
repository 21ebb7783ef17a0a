package org.bravibex.cats.stubs.dbaccess;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.jws.WebService;
import javax.sql.rowset.WebRowSet;
import javax.xml.ws.Endpoint;

import org.bravibex.cats.configurationManager.ConfigManager;
import org.bravibex.cats.configurationManager.ObjectFactory;
import org.bravibex.cats.data.db.DatasourceManager;
import org.bravibex.cats.data.db.DbConfig;
import org.bravibex.cats.data.db.OperationParameters;
import org.bravibex.cats.data.db.datasets.DataSetAssert;
import org.bravibex.cats.data.db.datasets.filter.PrimaryPseudosKeyFilter;
import org.bravibex.cats.data.db.datasets.filter.internal.ColumnFilterFactory;
import org.bravibex.cats.data.db.datasets.internal.DbTester;
import org.bravibex.cats.data.db.queries.LocalQueryRunner;
import org.bravibex.cats.data.db.replacement.ReplacementRules;
import org.bravibex.cats.data.db.ws.AssertionFailedFault;
import org.bravibex.cats.data.db.ws.AssertionFailedFaultInfo;
import org.bravibex.cats.data.db.ws.IDbAccess;
import org.bravibex.cats.data.db.ws.types.ResultSetAdapter;
import org.bravibex.cats.data.db.ws.types.WebDataSet;
import org.bravibex.cats.data.db.ws.types.WebResultSet;
import org.dbunit.database.DatabaseDataSet;
import org.dbunit.database.DatabaseSequenceFilter;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSetBuilder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Replacement for the DbAccess web service, which cannot be had: publishes IDbAccess on localhost
 * over the databases of data/db/config/[db].properties, with the project's own DbUnit tester and
 * query runner. Start: DbAccessService [port] (default 8080); the service URL is then
 * http://127.0.0.1:[port]/cats-webapp/services/DbAccessService.
 */
@WebService(endpointInterface = "org.bravibex.cats.data.db.ws.IDbAccess", targetNamespace = "http://ws.db.data.cats.fr",
		serviceName = "DbAccessService", portName = "DbAccessServiceHttpPort")
public class DbAccessService implements IDbAccess {

	public static final String PATH = "/cats-webapp/services/DbAccessService";

	private final ConfigManager manager;
	private final DatasourceManager datasources;

	public DbAccessService(ConfigManager manager, DatasourceManager datasources) {
		this.manager = manager;
		this.datasources = datasources;
	}

	public static Endpoint publish(int port) {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ConfigManager.class,
				ObjectFactory.class, DatasourceManager.class);
		return Endpoint.publish("http://127.0.0.1:" + port + PATH,
				new DbAccessService(context.getBean(ConfigManager.class), context.getBean(DatasourceManager.class)));
	}

	public static void main(String[] args) {
		publish(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	private OperationParameters parameters(String dbName) {
		OperationParameters parameters = new OperationParameters();
		DbConfig dbConfig = manager.load(DbConfig.class.getName(), dbName);
		parameters.setDbconfig(dbConfig);
		parameters.setDatasource(datasources.getDatasource(dbConfig));
		parameters.setPkf(manager.load(PrimaryPseudosKeyFilter.class.getName()));
		parameters.setRules(manager.load(ReplacementRules.class.getName()));
		return parameters;
	}

	/**
	 * A tester on the database, with the data set when one is given.
	 */
	private DbTester tester(String dbName, WebDataSet data) throws Exception {
		OperationParameters parameters = parameters(dbName);
		if (data != null) {
			parameters.setResource(new ByteArrayInputStream(data.getData().getBytes(StandardCharsets.UTF_8)));
		}
		DbTester tester = new DbTester();
		tester.init(parameters);
		return tester;
	}

	@Override
	public WebResultSet executeQuery(String query, String dbName) {
		OperationParameters parameters = parameters(dbName);
		parameters.setQuery(query);
		try {
			return new ResultSetAdapter().marshal((WebRowSet) new LocalQueryRunner().runQuery(parameters));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int executeInsertOrUpdateQuery(String query, String dbName) {
		OperationParameters parameters = parameters(dbName);
		parameters.setQuery(query);
		try {
			return new LocalQueryRunner().runInsertOrUpdateQuery(parameters);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean onSetup(WebDataSet data, String dbName) {
		try {
			tester(dbName, data).onSetup();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	@Override
	public boolean onTeardown(WebDataSet data, String dbName) {
		try {
			tester(dbName, data).onTearDown();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	@Override
	public void assertDatabaseContentMatchesDataSet(String dbName, String xmlDataSet) throws AssertionFailedFault {
		try {
			IDatabaseConnection cnx = tester(dbName, null).getConnection();
			try {
				IDataSet expected = new FlatXmlDataSetBuilder().setColumnSensing(true).build(new StringReader(xmlDataSet));
				IDataSet actual = new DatabaseDataSet(cnx, false, new DatabaseSequenceFilter(cnx, expected.getTableNames()));
				DataSetAssert.assertDataSetMatchesFilteredDataset(expected, actual,
						ColumnFilterFactory.rejectDatabaseForeignKeysColumns(cnx, actual));
			} finally {
				cnx.close();
			}
		} catch (AssertionError e) {
			throw new AssertionFailedFault(e.getMessage(), new AssertionFailedFaultInfo(e.getMessage()), e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
