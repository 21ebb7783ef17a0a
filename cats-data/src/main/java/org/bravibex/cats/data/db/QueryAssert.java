/*
 * Static SQL assertion helpers that run a named assertion query through the query manager and
 * check, row by row, that the "expected" column equals the "actual" column. Spring creates the
 * component and calls the private setter, which stores the query manager in a static field, so the
 * static methods only work after the Spring context has wired this bean. Positional-parameter and
 * named-parameter overloads each go through a matching private query method, and
 * parametersFromCubicTest builds the named-parameter map from a parameter file.
 */
package org.bravibex.cats.data.db;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.SoftException;
import org.cubictest.model.parameterization.ParameterList;
import org.junit.Assert;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.bravibex.cats.data.db.queries.QueryManager;
import org.bravibex.cats.data.db.queries.SqlAssertionDefinition;
import org.bravibex.cats.data.foundation.cubic.ParameterListToMapCoercer;
import org.bravibex.cats.data.foundation.cubic.ParameterPersistance;
import org.bravibex.cats.data.foundation.exception.SoftenExceptions;

/**
 * Assertions run through the query manager on SQL assertion queries, whose rows give the expected and actual values.
 */
@Component
public final class QueryAssert {

	private static final ParameterListToMapCoercer PARAMS_COERCER = new ParameterListToMapCoercer();

	/**
	 * Null until Spring calls setStaticQueryManager; any assertion run before that fails when the
	 * query is executed.
	 */
	private static QueryManager queryManager;

	private QueryAssert() {
		super();
	}

	/**
	 * An instance setter writes the static field, letting the static assertion methods reach a
	 * Spring-managed bean.
	 */
	@Autowired(required = true)
	private void setStaticQueryManager(QueryManager queryManager) {
		QueryAssert.queryManager = queryManager;
	}

	/**
	 * Each result row is asserted on its own, with the row's "description" column as the failure
	 * message; a query that returns no rows passes without any assertion.
	 */
	public static void assertSqlTrue(String pDataSource, String pSqlAssertionName, Object... pParams) {
		List<Map<String, Object>> res = executeSqlAssertionQuery(pDataSource, pSqlAssertionName, pParams);
		for (Map<String, Object> row : res) {
			Assert.assertEquals((String) row.get("description"), row.get("expected"), row.get("actual"));
		}
	}

	@SoftenExceptions
	private static List<Map<String, Object>> executeSqlAssertionQuery(String pDataSource, String pSqlAssertionName, Object... pParams) {
		SqlAssertionDefinition def = new SqlAssertionDefinition(pDataSource, pSqlAssertionName);
		return queryManager.getQueryResult(def, pParams);
	}

	/**
	 * Same row-by-row check, but every failure reports the caller's message instead of the row's
	 * description.
	 */
	public static void assertSqlTrue(String pMessage, String pDataSource, String pSqlAssertionName, Object... pParams) {
		List<Map<String, Object>> res = executeSqlAssertionQuery(pDataSource, pSqlAssertionName, pParams);
		for (Map<String, Object> row : res) {
			Assert.assertEquals(pMessage, row.get("expected"), row.get("actual"));
		}
	}

	/**
	 * Named-parameter form; the map can come from parametersFromCubicTest.
	 */
	public static void assertSqlTrue(String pDataSource, String pSqlAssertionName, Map<String, String> pNamedParameters) {
		List<Map<String, Object>> res = executeSqlAssertionQuery(pDataSource, pSqlAssertionName, pNamedParameters);
		for (Map<String, Object> row : res) {
			Assert.assertEquals((String) row.get("description"), row.get("expected"), row.get("actual"));
		}
	}

	@SoftenExceptions
	private static List<Map<String, Object>> executeSqlAssertionQuery(String pDataSource, String pSqlAssertionName, Map<String, String> pNamedParameters) {
		SqlAssertionDefinition def = new SqlAssertionDefinition(pDataSource, pSqlAssertionName);
		return queryManager.getQueryResult(def, pNamedParameters);
	}

	public static void assertSqlTrue(String pMessage, String pDataSource, String pSqlAssertionName, Map<String, String> pNamedParameters) {
		List<Map<String, Object>> res = executeSqlAssertionQuery(pDataSource, pSqlAssertionName, pNamedParameters);
		for (Map<String, Object> row : res) {
			Assert.assertEquals(pMessage, row.get("expected"), row.get("actual"));
		}
	}

	/**
	 * Loads the parameter list from the file path and coerces the set at pParametersIndex into a
	 * name-to-value map for the named-parameter overloads.
	 */
	public static Map<String, String> parametersFromCubicTest(String pParamsFile, int pParametersIndex) {
		ParameterList paramList = ParameterPersistance.loadFromFile(new File(pParamsFile));
		return PARAMS_COERCER.coerceToMap(paramList, pParametersIndex);

	}
}
