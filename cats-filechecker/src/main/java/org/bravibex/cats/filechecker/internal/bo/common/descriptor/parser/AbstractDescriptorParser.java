/*
 * Gives descriptor parsers DOM helpers for the parts every descriptor shares. parse loads the
 * descriptor URL into a root element; children, names and encoding read elements and attributes
 * from it; readRecord combines them into a RecordTemplate of FieldTemplates in document order,
 * which subclasses then store in their own templates.
 */
package org.bravibex.cats.filechecker.internal.bo.common.descriptor.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.bravibex.cats.filechecker.internal.bo.common.template.FieldTemplate;
import org.bravibex.cats.filechecker.internal.bo.common.template.RecordTemplate;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads the parts that every descriptor shares: records (or zones) of fixed-width fields.
 */
public abstract class AbstractDescriptorParser {

	protected Element parse(URL pDescriptorUrl) throws IOException, SAXException {
		// try-with-resources closes the URL stream even when parsing fails; a parser configuration
		// error, unlike IO or SAX errors, is rethrown unchecked.
		try (InputStream in = pDescriptorUrl.openStream()) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static List<Element> children(Element pParent, String pName) {
		List<Element> children = new ArrayList<Element>();
		// Only direct children are visited, not deeper descendants, and the instanceof test skips
		// text and comment nodes.
		for (Node node = pParent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && pName.equals(node.getNodeName())) {
				children.add((Element) node);
			}
		}
		return children;
	}

	/**
	 * @return the space-separated names of the attribute, or null when the element has no such
	 *         attribute.
	 */
	protected static Set<String> names(Element pElement, String pAttribute) {
		if (!pElement.hasAttribute(pAttribute)) {
			return null;
		}
		String value = pElement.getAttribute(pAttribute).trim();
		// Splitting the trimmed value on whitespace runs turns next=" a  b a " into [a, b], order
		// kept and duplicates dropped. An empty value gives an empty set, which allows no
		// following record, while null allows any.
		return new LinkedHashSet<String>(value.isEmpty() ? Arrays.<String> asList() : Arrays.asList(value.split("\\s+")));
	}

	/**
	 * A record element: its field elements (label, length, pattern, id) and the record types that may
	 * follow it ("next").
	 */
	protected static RecordTemplate readRecord(Element pRecord, String pName) {
		RecordTemplate record = new RecordTemplate(pName, names(pRecord, "next"));
		for (Element field : children(pRecord, "field")) {
			String pattern = field.getAttribute("pattern");
			// A missing or non-numeric length throws NumberFormatException; a missing pattern
			// becomes .*, which accepts any content; id is true only for the text true, in any
			// case.
			record.addField(new FieldTemplate(field.getAttribute("label"), Integer.parseInt(field.getAttribute("length")),
					pattern.isEmpty() ? ".*" : pattern, Boolean.parseBoolean(field.getAttribute("id"))));
		}
		return record;
	}

	protected static String encoding(Element pRoot) {
		// Descriptors without an encoding attribute are read as UTF-8.
		return pRoot.hasAttribute("encoding") ? pRoot.getAttribute("encoding") : "UTF-8";
	}
}
