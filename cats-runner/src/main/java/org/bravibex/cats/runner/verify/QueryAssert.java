/*
 * Provides static assertions that run a named SQL assertion query against a named data source and
 * require every returned row's expected value to equal its actual value. QueryManager reaches the
 * static methods through a Spring component whose only role is to let the autowired setter store
 * the manager in a static field. The assertions work only after the application context has
 * created that bean. The overloads differ in taking positional or named parameters and in using
 * either each row's description or the caller's message as the failure text.
 * parametersFromCubicTest builds the named-parameter map from a saved parameter file.
 */
package org.bravibex.cats.runner.verify;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.cubictest.model.parameterization.ParameterList;
import org.aspectj.lang.SoftException;
import org.junit.Assert;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.bravibex.cats.data.db.queries.QueryManager;
import org.bravibex.cats.data.db.queries.SqlAssertionDefinition;
import org.bravibex.cats.data.foundation.exception.SoftenExceptions;
import org.bravibex.cats.runner.verify.cubic.ParameterListToMapCoercer;
import org.bravibex.cats.runner.verify.cubic.ParameterPersistance;

@Component
public final class QueryAssert {
	private static final ParameterListToMapCoercer PARAMS_COERCER = new ParameterListToMapCoercer();

	/**
	 * Null until Spring calls the setter below; before that, every assertion fails with a
	 * NullPointerException when it runs its query.
	 */
	private static QueryManager queryManager;
	
	
	// to prevent instanciation.
	private QueryAssert() {
	}
	
	/**
	 * Spring can call this private instance setter on the bean even though it writes a static
	 * field.
	 */
	@Autowired(required = true)
	private void setStaticQueryManager(QueryManager queryManager) {
		QueryAssert.queryManager = queryManager;

	}
	
	public static void assertSqlTrue(String pDataSource, String pSqlAssertionName, Object... pParams) {
		// extracting the assertions results
		List<Map<String, Object>> res = executeSqlAssertionQuery(pDataSource, pSqlAssertionName, pParams);
		// now assert

		for (Map<String, Object> row : res) {
			// Each row must have "description", "expected" and "actual" columns. An empty result
			// contains no rows, so the assertion passes.
			Assert.assertEquals((String) row.get("description"), valueOf(row.get("expected")), valueOf(row.get("actual")));
		}
	}

	// checked exceptions are softened into runtime exceptions
	@SoftenExceptions
	private static List<Map<String, Object>> executeSqlAssertionQuery(String pDataSource, String pSqlAssertionName,
			Object... pParams) {
		SqlAssertionDefinition def = new SqlAssertionDefinition(pDataSource, pSqlAssertionName);
		try {
			return queryManager.getQueryResult(def, pParams);
		} catch (Exception e) {
			// Runtime exceptions pass through unchanged; checked ones are wrapped in AspectJ's
			// SoftException so that callers need not declare them.
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new SoftException(e);
		}
	}

	public static void assertSqlTrue(String pMessage, String pDataSource, String pSqlAssertionName, Object... pParams) {
		// extracting the assertions results
		List<Map<String, Object>> res = executeSqlAssertionQuery(pDataSource, pSqlAssertionName, pParams);
		// now assert
		for (Map<String, Object> row : res) {
			// The caller's message replaces each row's description as the failure text.
			Assert.assertEquals(pMessage, valueOf(row.get("expected")), valueOf(row.get("actual")));
		}
	}

	public static void assertSqlTrue(String pDataSource, String pSqlAssertionName, Map<String, String> pNamedParameters) {
		// extracting the assertions results
		List<Map<String, Object>> res = executeSqlAssertionQuery(pDataSource, pSqlAssertionName, pNamedParameters);
		// now assert

		for (Map<String, Object> row : res) {
			Assert.assertEquals((String) row.get("description"), valueOf(row.get("expected")), valueOf(row.get("actual")));
		}
	}

	// checked exceptions are softened into runtime exceptions
	@SoftenExceptions
	private static List<Map<String, Object>> executeSqlAssertionQuery(String pDataSource, String pSqlAssertionName,
			Map<String, String> pNamedParameters) {
		SqlAssertionDefinition def = new SqlAssertionDefinition(pDataSource, pSqlAssertionName);
		try {
			// Same as the positional variant, except that the query parameters are bound by name.
			return queryManager.getQueryResult(def, pNamedParameters);
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new SoftException(e);
		}
	}

	public static void assertSqlTrue(String pMessage, String pDataSource, String pSqlAssertionName,
			Map<String, String> pNamedParameters) {
		// extracting the assertions results
		List<Map<String, Object>> res = executeSqlAssertionQuery(pDataSource, pSqlAssertionName, pNamedParameters);
		// now assert
		for (Map<String, Object> row : res) {
			Assert.assertEquals(pMessage, valueOf(row.get("expected")), valueOf(row.get("actual")));
		}
	}

	/**
	 * The expected literal and the actual count may come back as different number types (Integer
	 * and Long on most databases), so numbers are compared by value.
	 */
	private static Object valueOf(Object pValue) {
		// For example, an expected Integer 3 and an actual Long 3 both become BigDecimal 3 and
		// compare equal. Values that are not numbers, including null, are compared as they are.
		return pValue instanceof Number ? new BigDecimal(pValue.toString()) : pValue;
	}

	public static Map<String, String> parametersFromCubicTest(String pParamsFile, int pParametersIndex) {

		// The parameter list is read from the file at the given path, and the index is handed to
		// the coercer to pick the values for the map.
		ParameterList paramList = ParameterPersistance.loadFromFile(new File(pParamsFile));
		return PARAMS_COERCER.coerceToMap(paramList, pParametersIndex);
	}

}
