/*
 * Query definition that only holds a data source name and a query name. validateQuery accepts any
 * text and never throws, so a query of any form passes.
 */
package org.bravibex.cats.data.db.queries;

public class NoValidationQueryDefinition implements IQueryDefinition {
	private final String dataSourceName;
	private final String queryName;

	public NoValidationQueryDefinition(String pDataSourceName, String pQueryName) {
		super();
		this.dataSourceName = pDataSourceName;
		this.queryName = pQueryName;
	}

	@Override
	public String getDataSourceName() {
		return dataSourceName;
	}

	@Override
	public String getQueryName() {
		return queryName;
	}

	@Override
	public void validateQuery(String query) throws QueryValidationException {
		// always valid. Queries may be anything.
		
	}

}
