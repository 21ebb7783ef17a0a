/*
 * Turns a query template into runnable query text by filling in its parameters.
 */
package org.bravibex.cats.data.db.queries;

public interface IQueryParametersBinder {

	public String bindParametersTo(String queryTemplate);
}
