package org.bravibex.cats.filechecker.internal.utils.xpath;

/**
 * A named XPath query, with the count it is expected to give.
 */
public class XpathAssertion {

	private final String queryName;
	private final String query;
	private final int result;

	public XpathAssertion(String pQueryName, String pQuery, int pResult) {
		this.queryName = pQueryName;
		this.query = pQuery;
		this.result = pResult;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getQuery() {
		return query;
	}

	public int getResult() {
		return result;
	}
}
