/*
 * Chooses the records builder for a template from the file type the template reports, and builds
 * it over the given datasource. A fixed-field template gets an FFF builder, a CRE template gets a
 * CRE builder, and any other type raises UnsupportedOperationException.
 */
package org.bravibex.cats.filechecker.facade;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecordsBuilder;
import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecordsTemplate;
import org.bravibex.cats.filechecker.internal.bo.cre.CRErecordsBuilder;
import org.bravibex.cats.filechecker.internal.bo.cre.template.CRErecordsTemplate;
import org.bravibex.cats.filechecker.internal.bo.fff.FFFrecordsBuilder;
import org.bravibex.cats.filechecker.internal.bo.fff.template.FFFrecordsTemplate;
import org.bravibex.cats.filechecker.internal.dao.IDatasource;
import org.xml.sax.SAXException;

/**
 * Creates the records builder matching the file type of a template.
 */
public class RecordsBuilderFactory {

	public static AbstractRecordsBuilder createBuilder(final IDatasource datasource,
			final AbstractRecordsTemplate pRecordsTemplate) throws FileNotFoundException, IOException, SAXException {

		AbstractRecordsBuilder builder = null;

		FileType fileType = pRecordsTemplate.getType();
		// A null file type makes this switch throw NullPointerException before any case is tried.
		switch (fileType) {
		case FixedFieldFile:
			// The cast expects a FixedFieldFile template to be an FFFrecordsTemplate; any other
			// class throws ClassCastException.
			FFFrecordsTemplate template = (FFFrecordsTemplate) pRecordsTemplate;
			builder = new FFFrecordsBuilder(datasource, template);
			break;
		case CREFile:
			CRErecordsTemplate creTemplate = (CRErecordsTemplate) pRecordsTemplate;
			builder = new CRErecordsBuilder(datasource, creTemplate);
			break;
		// Reached by any FileType constant other than the two handled above.
		default:
			throw new UnsupportedOperationException("Le type de fichier " + fileType + " n'est pas pris en charge.");
		}

		return builder;
	}

}
