package org.bravibex.cats.filechecker.internal.bo.common.template;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A record type (or a zone) of a descriptor: its fixed-width fields, and the record types that may
 * follow it (null when any may).
 */
public class RecordTemplate {

	private final String name;
	private final List<FieldTemplate> fields = new ArrayList<FieldTemplate>();
	private final Set<String> next;

	public RecordTemplate(String pName, Set<String> pNext) {
		this.name = pName;
		this.next = pNext;
	}

	public void addField(FieldTemplate pField) {
		fields.add(pField);
	}

	public String getName() {
		return name;
	}

	public List<FieldTemplate> getFields() {
		return fields;
	}

	public Set<String> getNext() {
		return next;
	}

	public int getLength() {
		int length = 0;
		for (FieldTemplate field : fields) {
			length += field.getLength();
		}
		return length;
	}
}
