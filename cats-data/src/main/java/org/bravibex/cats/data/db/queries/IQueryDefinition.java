/*
 * Names a query and its data source, and checks a query's text.
 */
package org.bravibex.cats.data.db.queries;

public interface IQueryDefinition {
	String getQueryName();
	String getDataSourceName();
	void validateQuery(String query) throws QueryValidationException;

}
