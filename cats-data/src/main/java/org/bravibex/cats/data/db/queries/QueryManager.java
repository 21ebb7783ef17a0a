package org.bravibex.cats.data.db.queries;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.commons.lang.WordUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.bravibex.cats.configurationManager.ConfigManager;
import org.bravibex.cats.configurationManager.ObjectFactory;
import org.bravibex.cats.data.db.CatsDataConfiguration;
import org.bravibex.cats.data.db.IOperationParametersFactory;
import org.bravibex.cats.data.db.OperationParameters;
import org.bravibex.cats.data.db.OperationType;
import org.bravibex.cats.data.db.internal.DatabaseAccessMode;
import org.bravibex.cats.data.db.repository.QueryRepository;

/**
 * Given a query identifier and its parameters, this class executes the query against the corresponding datasource
 * through a query runner chosen by the database access mode, and returns the rows as a list of maps.
 */
@Component
public class QueryManager {
	
	/**
	 * This is read once when the bean is built, and every method without an explicit mode uses
	 * this value.
	 */
	private final DatabaseAccessMode dbAccessMode;

	/**
	 * Reads the database access mode from the configuration.
	 * @param manager
	 */
	@Autowired
	public QueryManager(@Qualifier("configManager") ConfigManager manager) {
		CatsDataConfiguration conf = manager.load("org.bravibex.cats.data.db.CatsDataConfiguration");
		dbAccessMode = conf.getDbAccessMode();
	}
	
	private final String packageName	= "org.bravibex.cats.data.db.queries.";
	private final String suffix	= "QueryRunner";
	private ObjectFactory objectFactory	= ObjectFactory.getInstance();
	/**
	 * Repository in which queries are looked up by name.
	 */	
	@Resource
	private QueryRepository queryRepository;

	@Autowired
	@Qualifier("bravibex.data.FileOperationParametersFactory")
	private IOperationParametersFactory parametersFactory;
	
	private IQueryRunner createQueryRunner(DatabaseAccessMode pAccessMode) {
		// The runner class name is derived from the mode code. For example, a code of "REMOTE"
		// gives org.bravibex.cats.data.db.queries.RemoteQueryRunner, because capitalizeFully
		// lowercases all but the first letter. Any new access mode needs a matching class in this
		// package.
		String className = new StringBuilder(packageName).append(WordUtils.capitalizeFully(pAccessMode.getCode())).append(suffix).toString();
		return objectFactory.createA(className);
	}

	/**
	 * Simple implementation using not named parameters and no validation.
	 */
	public List<Map<String, Object>> getQueryResult(String pDbName, String pQueryName, Object... pParams) throws SQLException {		
		IQueryDefinition definition = new NoValidationQueryDefinition(pDbName, pQueryName);
		return getQueryResult(dbAccessMode, definition, pParams);
	}
	
	/**
	 * Advanced implementation with named parameters and validation.
	 */
	public List<Map<String, Object>> getQueryResult(IQueryDefinition queryDefinition, Map<String, String> params) throws SQLException {		
		// Parameters are bound by name from the given map.
		return getQueryResult(dbAccessMode, queryDefinition, new NamedParametersBinder(params));
	}
	
	/*
	 * main and last layer of querying.
	 */
	private List<Map<String, Object>> getQueryResult(DatabaseAccessMode accessMode, IQueryDefinition queryDefinition, IQueryParametersBinder binder) throws SQLException {
		
		List<Map<String, Object>> queryResults = null;
		MapListHandler mlh = new MapListHandler();	
		
		// A fresh runner is created for every query.
		IQueryRunner runner = createQueryRunner(accessMode);
		String query = queryRepository.find(queryDefinition.getQueryName());
		
		// Validation checks the stored query text, not the bound one. Because it runs before
		// runQuery, a validation failure throws before anything is sent to the datasource.
		String finalQuery = binder.bindParametersTo(query);
		queryDefinition.validateQuery(query);
		
		OperationParameters parameters = parametersFactory.createParameters(OperationType.SQL, queryDefinition.getDataSourceName(), null);
		parameters.setQuery(finalQuery);
		ResultSet result = runner.runQuery(parameters);
		// All rows are copied into maps before the result set is closed, so the returned list
		// remains usable afterwards.
		try {
			queryResults = mlh.handle(result);
		} finally {
			result.close();
		}
		return queryResults;
	}	

	public List<Map<String, Object>> getQueryResult(DatabaseAccessMode pAccessMode, IQueryDefinition pQueryDefinition, Object... pParams) throws SQLException {		
		// Parameters are bound by position, in the order given.
		return getQueryResult(pAccessMode, pQueryDefinition, new AnonymousParametersBinder(pParams));
	}
	
	/**
	 * Executes the query using the access mode given by {@link CatsDataConfiguration#getDbAccessMode}.
	 * @param queryDefinition
	 * @param pParams
	 * @return the rows of the query result, as a list of maps
	 * @throws SQLException
	 */
	public List<Map<String, Object>> getQueryResult(IQueryDefinition queryDefinition, Object... pParams) throws SQLException {
		return getQueryResult(dbAccessMode, queryDefinition, pParams);
	}
	
	public int executeInsertorUpdate(DatabaseAccessMode pAccessMode, String pDbname, String pQueryName) throws SQLException {		
		IQueryRunner runner = createQueryRunner(pAccessMode);
		// Insert and update queries are run as stored, with no parameter binding and no
		// validation.
		String query = queryRepository.find(pQueryName);
		OperationParameters parameters = parametersFactory.createParameters(OperationType.SQL, pDbname, null);
		parameters.setQuery(query);
		return runner.runInsertOrUpdateQuery(parameters);
	}

	/**
	 * Executes the insert or update query that the parameters hold, with their access mode.
	 */
	public int executeInsertorUpdate(OperationParameters pParameters) throws SQLException {
		return createQueryRunner(pParameters.getAccessMode()).runInsertOrUpdateQuery(pParameters);
	}

	
	/**
	 * Executes an insert or update query
	 * @param pDbname
	 * @param pQueryName
	 * @return the value returned by the query runner
	 * @throws SQLException
	 */
	public int executeInsertorUpdate(String pDbname, String pQueryName) throws SQLException {
		return executeInsertorUpdate(dbAccessMode, pDbname, pQueryName);
	}

}
