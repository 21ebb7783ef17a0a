package org.bravibex.cats.filechecker.internal.bo.common.iface;

import java.io.IOException;

import org.bravibex.cats.filechecker.internal.bo.common.template.FieldTemplate;
import org.bravibex.cats.filechecker.internal.bo.common.template.RecordTemplate;
import org.bravibex.cats.filechecker.internal.bo.fff.records.components.FixedField;
import org.bravibex.cats.filechecker.internal.dao.IDatasource;

/**
 * Reads the lines of a datasource into records, as a descriptor's template says.
 */
public abstract class AbstractRecordsBuilder {

	protected final IDatasource datasource;

	protected AbstractRecordsBuilder(IDatasource pDatasource) {
		this.datasource = pDatasource;
	}

	public abstract Records buildRecords() throws IOException;

	/**
	 * Cuts the text from pOffset into the template's fixed-width fields and adds them to the record;
	 * a field past the end of the text gets what is left.
	 */
	protected static void addFields(AbstractRecord pRecord, String pText, int pOffset, RecordTemplate pTemplate) {
		int offset = pOffset;
		for (FieldTemplate field : pTemplate.getFields()) {
			pRecord.getFields().add(new FixedField(field, part(pText, offset, field.getLength())));
			offset += field.getLength();
		}
	}

	/**
	 * @return the pLength characters from pStart, or fewer at the end of the text.
	 */
	protected static String part(String pText, int pStart, int pLength) {
		int start = Math.min(pStart, pText.length());
		return pText.substring(start, Math.min(start + pLength, pText.length()));
	}
}
