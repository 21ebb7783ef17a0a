package org.bravibex.cats.filechecker.internal.bo.common.iface;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bravibex.cats.filechecker.facade.FileType;
import org.bravibex.cats.filechecker.internal.bo.common.template.RecordTemplate;

/**
 * What a descriptor says of a file: its type, its encoding, its record types and the record types
 * it may start with (null when any may).
 */
public abstract class AbstractRecordsTemplate {

	private final FileType type;
	private final String encoding;
	private final Set<String> first;
	private final Map<String, RecordTemplate> records = new LinkedHashMap<String, RecordTemplate>();

	protected AbstractRecordsTemplate(FileType pType, String pEncoding, Set<String> pFirst) {
		this.type = pType;
		this.encoding = pEncoding;
		this.first = pFirst;
	}

	public FileType getType() {
		return type;
	}

	public String getEncoding() {
		return encoding;
	}

	public Set<String> getFirst() {
		return first;
	}

	public void addRecord(RecordTemplate pRecord) {
		records.put(pRecord.getName(), pRecord);
	}

	public Map<String, RecordTemplate> getRecords() {
		return records;
	}
}
