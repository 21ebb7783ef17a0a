package org.bravibex.cats.filechecker.internal.bo.cre.template;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bravibex.cats.filechecker.facade.FileType;
import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecordsTemplate;
import org.bravibex.cats.filechecker.internal.bo.common.template.FieldTemplate;
import org.bravibex.cats.filechecker.internal.bo.common.template.RecordTemplate;

/**
 * Template of a CRE file: each line is a record of fixed-width fields followed by tag-length-value
 * zones; a zone's number and length have fixed widths, and its value is cut into the fields of the
 * zone of that number.
 */
public class CRErecordsTemplate extends AbstractRecordsTemplate {

	private final FieldTemplate zoneNumber;
	private final FieldTemplate zoneLength;
	private final Map<String, RecordTemplate> zones = new LinkedHashMap<String, RecordTemplate>();

	public CRErecordsTemplate(String pEncoding, Set<String> pFirst, int pNumberLength, int pLengthLength) {
		super(FileType.CREFile, pEncoding, pFirst);
		this.zoneNumber = new FieldTemplate("Zone number", pNumberLength, "[0-9]+", true);
		this.zoneLength = new FieldTemplate("Zone length", pLengthLength, "[0-9]+", false);
	}

	public FieldTemplate getZoneNumber() {
		return zoneNumber;
	}

	public FieldTemplate getZoneLength() {
		return zoneLength;
	}

	public void addZone(String pNumber, RecordTemplate pZone) {
		zones.put(pNumber, pZone);
	}

	public Map<String, RecordTemplate> getZones() {
		return zones;
	}
}
