package org.bravibex.cats.filechecker.internal.utils.xpath;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The queries of an XPath queries or assertions file of the classpath: each element with a "name"
 * attribute holds a query, and its "expected" attribute the count that the query must give.
 */
public class XpathAssertions extends ArrayList<XpathAssertion> {

	private static final long serialVersionUID = 1L;

	public XpathAssertions(String pFile) throws IOException, SAXException {
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(pFile)) {
			if (in == null) {
				throw new FileNotFoundException("File " + pFile + " not found.");
			}
			NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("*");
			for (int i = 0; i < elements.getLength(); i++) {
				Element element = (Element) elements.item(i);
				if (element.hasAttribute("name")) {
					String expected = element.getAttribute("expected");
					add(new XpathAssertion(element.getAttribute("name"), element.getTextContent().trim(),
							expected.isEmpty() ? -1 : Integer.parseInt(expected)));
				}
			}
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
