package org.bravibex.cats.data.db.ws.types;

/**
 * Web form of a DbUnit data set: its flat XML text.
 */
public class WebDataSet {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
