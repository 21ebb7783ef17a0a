package org.bravibex.cats.filechecker.internal.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads the schema that a descriptor names.
 */
public final class SchemaUtils {

	private SchemaUtils() {
	}

	/**
	 * @return the xsi:noNamespaceSchemaLocation of the root element, or an empty string when there is
	 *         none.
	 */
	public static String getSchemaUri(URL pDescriptorUrl) throws SAXException, IOException {
		try (InputStream in = pDescriptorUrl.openStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(in).getDocumentElement()
					.getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "noNamespaceSchemaLocation");
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
