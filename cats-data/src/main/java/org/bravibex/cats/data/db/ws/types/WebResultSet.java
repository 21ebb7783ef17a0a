package org.bravibex.cats.data.db.ws.types;

/**
 * Web form of a query result: the XML text of its WebRowSet.
 */
public class WebResultSet {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
