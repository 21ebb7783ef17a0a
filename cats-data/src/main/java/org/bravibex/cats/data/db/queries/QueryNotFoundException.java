/*
 * Unchecked exception for a query that is missing, with messages built by SLF4J's {} formatter.
 */
package org.bravibex.cats.data.db.queries;

import org.slf4j.helpers.MessageFormatter;

public class QueryNotFoundException extends RuntimeException {
	
	public QueryNotFoundException() {
		super();
	}
	

	public QueryNotFoundException(Throwable pCause) {
		super(pCause);
	}
	

	public QueryNotFoundException(String pMsg, Object...pParams) {
		super(MessageFormatter.arrayFormat(pMsg, pParams).getMessage());
	}
	/**
	 * For a single String argument, Java prefers this constructor over the varargs one, so new
	 * QueryNotFoundException("q1") gives: The query 'q1' could not be found.
	 */
	public QueryNotFoundException(String pQueryName) {
		super(MessageFormatter.format("The query '{}' could not be found", pQueryName).getMessage());
	}
	
	public QueryNotFoundException(Throwable pCause, String pMsg, Object...pParams) {
		super(MessageFormatter.arrayFormat(pMsg, pParams).getMessage(), pCause);
	}

}
