package org.bravibex.cats.filechecker.internal.bo.fff.descriptor.parser;

import java.io.IOException;
import java.net.URL;

import org.bravibex.cats.filechecker.internal.bo.common.descriptor.parser.AbstractDescriptorParser;
import org.bravibex.cats.filechecker.internal.bo.fff.template.FFFrecordsTemplate;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads a fixed-field file descriptor: a root with the optional "encoding" and "first" (the record
 * types a file may start with), and one "record" element per record type.
 */
public class FFFdescriptorParser extends AbstractDescriptorParser {

	public FFFrecordsTemplate getRecordsTemplate(URL pDescriptorUrl) throws IOException, SAXException {
		Element root = parse(pDescriptorUrl);
		FFFrecordsTemplate template = new FFFrecordsTemplate(encoding(root), names(root, "first"));
		for (Element record : children(root, "record")) {
			template.addRecord(readRecord(record, record.getAttribute("name")));
		}
		return template;
	}
}
