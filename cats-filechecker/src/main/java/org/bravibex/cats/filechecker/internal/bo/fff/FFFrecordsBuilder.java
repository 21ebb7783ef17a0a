/*
 * Turns each line of the datasource into an FFFRecord, numbered from 1, whose type is the first
 * record template with an id field that matches the line at that field's offset. A line that no
 * template claims gets an "unknown record" error and no fields. A claimed line is cut into fields,
 * then also gets an error when its length differs from the template's. Records are added in line
 * order to a Records built on the template.
 */
package org.bravibex.cats.filechecker.internal.bo.fff;

import java.util.List;

import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecordsBuilder;
import org.bravibex.cats.filechecker.internal.bo.common.iface.Records;
import org.bravibex.cats.filechecker.internal.bo.common.template.FieldTemplate;
import org.bravibex.cats.filechecker.internal.bo.common.template.RecordTemplate;
import org.bravibex.cats.filechecker.internal.bo.fff.records.components.FFFRecord;
import org.bravibex.cats.filechecker.internal.bo.fff.template.FFFrecordsTemplate;
import org.bravibex.cats.filechecker.internal.dao.IDatasource;

/**
 * Reads a fixed-field file, one record a line; a line's record type is the one whose id field
 * matches it.
 */
public class FFFrecordsBuilder extends AbstractRecordsBuilder {

	private final FFFrecordsTemplate template;

	public FFFrecordsBuilder(IDatasource pDatasource, FFFrecordsTemplate pTemplate) {
		super(pDatasource);
		this.template = pTemplate;
	}

	@Override
	public Records buildRecords() {
		Records records = new Records(template);
		List<String> lines = datasource.getLines();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			RecordTemplate recordTemplate = findRecordTemplate(line);
			FFFRecord record = new FFFRecord(recordTemplate == null ? null : recordTemplate.getName(), i + 1);
			if (recordTemplate == null) {
				record.setError("Line " + (i + 1) + ": unknown record.");
			} else {
				// Fields are cut before the length check, so a record of the wrong length still
				// carries its fields next to its error.
				addFields(record, line, 0, recordTemplate);
				if (line.length() != recordTemplate.getLength()) {
					record.setError("Line " + (i + 1) + ", record '" + recordTemplate.getName() + "': length "
							+ line.length() + " instead of " + recordTemplate.getLength() + ".");
				}
			}
			records.add(record);
		}
		return records;
	}

	private RecordTemplate findRecordTemplate(String pLine) {
		// The first template with a matching id field wins, in the iteration order of the map's
		// values.
		for (RecordTemplate recordTemplate : template.getRecords().values()) {
			int offset = 0;
			for (FieldTemplate field : recordTemplate.getFields()) {
				// offset sums the lengths of the fields before this one, so an id field that is
				// not first is compared at its own position in the line.
				if (field.isId() && field.matches(part(pLine, offset, field.getLength()))) {
					return recordTemplate;
				}
				offset += field.getLength();
			}
		}
		// No template's id field matched; the caller records the line as unknown.
		return null;
	}
}
