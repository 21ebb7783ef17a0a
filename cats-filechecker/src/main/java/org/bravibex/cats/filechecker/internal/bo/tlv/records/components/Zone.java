package org.bravibex.cats.filechecker.internal.bo.tlv.records.components;

import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecord;

/**
 * A tag-length-value zone of a CRE record: its fields are its number, its length, then its value
 * cut into the zone's fields.
 */
public class Zone extends AbstractRecord {

	public Zone(String pLibelle, int pLineNumber) {
		super(pLibelle, pLineNumber);
	}
}
