package org.bravibex.cats.data.aspect.logging;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.bravibex.cats.data.db.queries.IQueryRunner;

@Aspect
public class QueryLoggerAspect {
	/**
	 * Logs under the IQueryRunner category, so that logger's level, not this aspect's, decides
	 * whether queries appear.
	 */
	private final Logger logger = LoggerFactory.getLogger(IQueryRunner.class);

	/**
	 * Only run* methods taking exactly two String arguments match; args binds them by position,
	 * query first.
	 */
	@Pointcut(value = "execution(* org.bravibex.cats.data.db.queries.IQueryRunner.run*(java.lang.String, java.lang.String))"
	        + " && args(query, dataSource)", argNames = "query,dataSource")
	private void queryExecution(String query, String dataSource) {}

	@Before(value = "queryExecution(query, dataSource)", argNames = "query,dataSource")
	public void logQueryExecution(String query, String dataSource) {

		logger.debug("Execution of query [{}] on data source [{}]", query, dataSource);

	}
}
