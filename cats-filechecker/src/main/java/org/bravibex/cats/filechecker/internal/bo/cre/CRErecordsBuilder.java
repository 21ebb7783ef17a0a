/*
 * Builds the records of a CRE file line by line: each line becomes one TLV record of the first
 * record template, with its fixed-width fields cut from the start of the line and the rest split
 * into zones. A zone is read as a number, a length and a value, and its number picks the zone
 * template whose fields cut the value. Zone errors are not thrown here; they are stored on the
 * record, zones read before the error are kept, and validation reports the error later.
 */
package org.bravibex.cats.filechecker.internal.bo.cre;

import java.util.List;

import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecordsBuilder;
import org.bravibex.cats.filechecker.internal.bo.common.iface.Records;
import org.bravibex.cats.filechecker.internal.bo.common.template.RecordTemplate;
import org.bravibex.cats.filechecker.internal.bo.cre.template.CRErecordsTemplate;
import org.bravibex.cats.filechecker.internal.bo.fff.records.components.FixedField;
import org.bravibex.cats.filechecker.internal.bo.tlv.records.components.TLVRecord;
import org.bravibex.cats.filechecker.internal.bo.tlv.records.components.Zone;
import org.bravibex.cats.filechecker.internal.dao.IDatasource;

/**
 * Reads a CRE file, one record a line: the record's fields, then its zones until the end of the
 * line.
 */
public class CRErecordsBuilder extends AbstractRecordsBuilder {

	private final CRErecordsTemplate template;

	public CRErecordsBuilder(IDatasource pDatasource, CRErecordsTemplate pTemplate) {
		super(pDatasource);
		this.template = pTemplate;
	}

	@Override
	public Records buildRecords() {
		Records records = new Records(template);
		// Only the first record template, in insertion order, is used for every line; an empty
		// template map makes next() throw NoSuchElementException.
		RecordTemplate recordTemplate = template.getRecords().values().iterator().next();
		List<String> lines = datasource.getLines();
		for (int i = 0; i < lines.size(); i++) {
			// Line numbers count from 1.
			TLVRecord record = new TLVRecord(recordTemplate.getName(), i + 1);
			addFields(record, lines.get(i), 0, recordTemplate);
			// Zones start right after the record's fields, at the sum of their widths.
			addZones(record, lines.get(i), recordTemplate.getLength());
			records.add(record);
		}
		return records;
	}

	/**
	 * A zone whose number is unknown or whose length is not that of its fields stops the reading of
	 * the line and is reported on validation.
	 */
	private void addZones(TLVRecord pRecord, String pLine, int pOffset) {
		int lineNumber = pRecord.getLineNumber();
		int offset = pOffset;
		// part stops at the line end, so a short tail yields a shorter number or length that fails
		// the checks below rather than an index error.
		while (offset < pLine.length()) {
			String number = part(pLine, offset, template.getZoneNumber().getLength());
			offset += template.getZoneNumber().getLength();
			String length = part(pLine, offset, template.getZoneLength().getLength());
			offset += template.getZoneLength().getLength();
			RecordTemplate zoneTemplate = template.getZones().get(number);
			if (zoneTemplate == null) {
				pRecord.setError("Line " + lineNumber + ": unknown zone '" + number + "'.");
				return;
			}
			// Example: with 2-digit numbers and 3-digit lengths, '01005ABCDE' reads zone 01 with
			// length 005; it is kept only if zone 01's fields total 5 and 5 characters remain
			// after the length.
			if (!length.matches("[0-9]+") || Integer.parseInt(length) != zoneTemplate.getLength()
					|| offset + zoneTemplate.getLength() > pLine.length()) {
				pRecord.setError("Line " + lineNumber + ", zone '" + zoneTemplate.getName() + "': length '" + length
						+ "' instead of " + zoneTemplate.getLength() + ".");
				return;
			}
			Zone zone = new Zone(zoneTemplate.getName(), lineNumber);
			// The zone number and length are added as the zone's first fields, ahead of its value
			// fields, so validation checks them as well.
			zone.getFields().add(new FixedField(template.getZoneNumber(), number));
			zone.getFields().add(new FixedField(template.getZoneLength(), length));
			addFields(zone, pLine, offset, zoneTemplate);
			offset += zoneTemplate.getLength();
			pRecord.getChildren().add(zone);
		}
	}
}
