package org.bravibex.cats.filechecker.internal.bo.tlv.descriptor.parser;

import java.io.IOException;
import java.net.URL;

import org.bravibex.cats.filechecker.internal.bo.common.descriptor.parser.AbstractDescriptorParser;
import org.bravibex.cats.filechecker.internal.bo.cre.template.CRErecordsTemplate;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads a CRE file descriptor: one "record" element (the fields at the start of each line) and a
 * "zones" element whose "numberLength" and "lengthLength" give the widths of a zone's number and
 * length, with one "zone" element (number, label, fields) per zone.
 */
public class CREDescriptorParser extends AbstractDescriptorParser {

	public CRErecordsTemplate getRecordsTemplate(URL pDescriptorUrl) throws IOException, SAXException {
		Element root = parse(pDescriptorUrl);
		Element zones = children(root, "zones").get(0);
		CRErecordsTemplate template = new CRErecordsTemplate(encoding(root), names(root, "first"),
				Integer.parseInt(zones.getAttribute("numberLength")), Integer.parseInt(zones.getAttribute("lengthLength")));
		Element record = children(root, "record").get(0);
		template.addRecord(readRecord(record, record.getAttribute("name")));
		for (Element zone : children(zones, "zone")) {
			template.addZone(zone.getAttribute("number"), readRecord(zone, zone.getAttribute("label")));
		}
		return template;
	}
}
