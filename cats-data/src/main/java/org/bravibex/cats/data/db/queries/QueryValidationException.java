/*
 * Unchecked exception whose message appends the rejected query text after a fixed notice.
 */
package org.bravibex.cats.data.db.queries;

@SuppressWarnings("serial")
public class QueryValidationException extends RuntimeException {
	
	public QueryValidationException(String wrongQuery) {
		super (new StringBuilder("Query does not match expected format : ").append(wrongQuery).toString());
	}
}
