/*
 * Query definition for assertion queries: each part of the query must select a count as actual, a
 * number as expected and quoted text as description.
 */
package org.bravibex.cats.data.db.queries;

import java.util.regex.Pattern;

public class SqlAssertionDefinition implements IQueryDefinition{

	private static final Pattern VALID_SELECT_PATTERN=Pattern.compile("^select count ?\\(\\*\\) as actual ?\\, ?\\d+ as expected ?\\, ?'.*' as description.*", Pattern.CASE_INSENSITIVE);
	private final String dataSourceName;
	private final String queryName;
	
	public SqlAssertionDefinition(String dataSourceName, String queryName) {
		super();
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	@Override
	public void validateQuery(String query) throws QueryValidationException {
		// Parts are split on union all, written in all lower or all upper case with single spaces
		// around it. Mixed case such as Union All is not split.
		String[] subqueries = query.split(" (?:union|UNION) (?:all|ALL) ");
		for (String subquery : subqueries) {
			// The pattern ignores case and must match from select, so select count(*) as actual, 2
			// as expected, 'two rows' as description from t passes. Leading spaces fail, as does
			// any line break, because . does not match line breaks here. The first failing part is
			// thrown.
			if (!VALID_SELECT_PATTERN.matcher(subquery).matches()) {
				throw new QueryValidationException(subquery);
			}
		}
		
	}

	@Override
	public String getQueryName() {
		return queryName;
	}

	@Override
	public String getDataSourceName() {
		return dataSourceName;
	}

}
