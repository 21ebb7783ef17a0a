package org.bravibex.cats.filechecker.internal.bo.fff.template;

import java.util.Set;

import org.bravibex.cats.filechecker.facade.FileType;
import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecordsTemplate;

/**
 * Template of a fixed-field file: record types told apart by their id field.
 */
public class FFFrecordsTemplate extends AbstractRecordsTemplate {

	public FFFrecordsTemplate(String pEncoding, Set<String> pFirst) {
		super(FileType.FixedFieldFile, pEncoding, pFirst);
	}
}
