/*
 * Before each IQueryRunner run method that takes a single OperationParameters, the aspect binds
 * that argument and logs at debug level the query text and the real name of its database.
 */
package org.bravibex.cats.data.aspect.logging;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.bravibex.cats.data.db.OperationParameters;
import org.bravibex.cats.data.db.queries.IQueryRunner;

@Aspect
public class QueryLoggerAspect {
	/**
	 * The logger is named after the query runner interface, not this aspect, so that interface's
	 * log level controls these messages.
	 */
	private final Logger logger = LoggerFactory.getLogger(IQueryRunner.class);

	/**
	 * Only run* methods taking the operation parameters match; they hold the query and its data
	 * source.
	 */
	@Pointcut(value = "execution(* org.bravibex.cats.data.db.queries.IQueryRunner.run*(org.bravibex.cats.data.db.OperationParameters))"
	        + " && args(parameters)", argNames = "parameters")
	private void queryExecution(OperationParameters parameters) {}

	@Before(value = "queryExecution(parameters)", argNames = "parameters")
	public void logQueryExecution(OperationParameters parameters) {

		// Both getters run before debug checks the level, so they run on every matching call even
		// when debug logging is off.
		logger.debug("Execution of query [{}] on data source [{}]", parameters.getQuery(), parameters.getDbconfig().getRealName());

	}
}
