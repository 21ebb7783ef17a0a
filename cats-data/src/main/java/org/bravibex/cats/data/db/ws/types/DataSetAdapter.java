/*
 * Lets JAXB carry a DbUnit IDataSet over the service as a WebDataSet holding flat XML text.
 * marshal writes the dataset as flat XML into a string, and unmarshal parses that string back.
 */
package org.bravibex.cats.data.db.ws.types;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.springframework.stereotype.Component;

@Component
public class DataSetAdapter extends XmlAdapter<WebDataSet, IDataSet> {

	@Override
	public WebDataSet marshal(IDataSet dataSet) throws Exception {
		WebDataSet webDataSet = new WebDataSet();
		StringWriter sw = new StringWriter();
		FlatXmlDataSet.write(dataSet, sw);
		webDataSet.setData(sw.toString());
		return webDataSet;
	}

	@Override
	public IDataSet unmarshal(WebDataSet webDataSet) throws Exception {
		// The data must be in the flat XML form that marshal produces.
		IDataSet dataSet = new FlatXmlDataSet(new StringReader(webDataSet.getData()));
		return dataSet;
	}

}
