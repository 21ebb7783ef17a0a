package org.bravibex.cats.filechecker.internal.bo.fff.records.components;

import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecord;

/**
 * A line of a fixed-field file; its label is its record type.
 */
public class FFFRecord extends AbstractRecord {

	public FFFRecord(String pRecordType, int pLineNumber) {
		super(pRecordType, pLineNumber);
	}
}
