/*
 * Lets JAXB carry a JDBC WebRowSet as a WebResultSet whose data is the row set's XML form. marshal
 * writes that XML into a string with writeXml. unmarshal builds a new WebRowSet from the default
 * RowSetProvider factory and reads the XML back into it.
 */
package org.bravibex.cats.data.db.ws.types;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.SQLException;

import javax.sql.rowset.RowSetProvider;
import javax.sql.rowset.WebRowSet;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ResultSetAdapter extends XmlAdapter<WebResultSet, WebRowSet> {

	@Override
	public WebResultSet marshal(WebRowSet webRowSet) throws SQLException {	
		WebResultSet webResultSet = new WebResultSet();
		StringWriter sw = new StringWriter();
		webRowSet.writeXml(sw);
		webResultSet.setData(sw.toString());
		return webResultSet;
	}

	@Override
	public WebRowSet unmarshal(WebResultSet webResultSet) throws SQLException {	
		WebRowSet rowSet = RowSetProvider.newFactory().createWebRowSet();
		rowSet.readXml(new StringReader( webResultSet.getData() ));
		return rowSet;
	}

}
