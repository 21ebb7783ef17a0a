package org.bravibex.cats.filechecker.internal.bo.tlv.records.components;

import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecord;

/**
 * A line of a CRE file: its own fields, then its zones as children.
 */
public class TLVRecord extends AbstractRecord {

	public TLVRecord(String pRecordType, int pLineNumber) {
		super(pRecordType, pLineNumber);
	}
}
