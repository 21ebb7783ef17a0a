package org.bravibex.cats.filechecker.facade;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.bravibex.cats.filechecker.internal.bo.common.descriptor.checker.DescriptorsSchemas;
import org.bravibex.cats.filechecker.internal.bo.common.descriptor.checker.InvalidDescriptorException;
import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecordsTemplate;
import org.bravibex.cats.filechecker.internal.bo.fff.descriptor.parser.FFFdescriptorParser;
import org.bravibex.cats.filechecker.internal.bo.tlv.descriptor.parser.CREDescriptorParser;
import org.bravibex.cats.filechecker.internal.utils.SchemaUtils;
import org.xml.sax.SAXException;

/**
 * Creates records templates from descriptor files.
 */
public class TemplateFactory {

	private static DescriptorsSchemas descriptorSchemas;

	/**
	 * Parses the descriptor file found in the classpath and builds the matching template.
	 * 
	 * @param pDescriptorFileName
	 *            the name of the descriptor file in "filechecker/descriptors/".
	 * @return the records template built from the descriptor.
	 * @throws IOException
	 * @throws SAXException
	 * 
	 * @throws IllegalArgumentException
	 *             If descriptor file does not exist.
	 * @throws InvalidDescriptorException
	 *             If the descriptor file does not use any schema.
	 * @throws UnsupportedOperationException
	 *             If file type is not supported.
	 */
	public static AbstractRecordsTemplate createTemplate(final String pDescriptorFileName) throws IOException, SAXException {
		// The shared field is reassigned from the singleton on every call.
		descriptorSchemas = DescriptorsSchemas.getInstance();

		AbstractRecordsTemplate template = null;
		String filePath = "filechecker/descriptors/" + pDescriptorFileName;

		// Descriptors are looked up on the context classpath under "filechecker/descriptors/".
		URL descriptorUrl = Thread.currentThread().getContextClassLoader().getResource(filePath);
		if (descriptorUrl == null) {
			throw new IllegalArgumentException("Le fichier \"" + filePath + "\" est introuvable.");
		}

		// Check if the descriptor file uses a schema.
		String schemaUri;
		try {
			// A parse failure while reading the schema reference is rethrown as
			// InvalidDescriptorException with the file path.
			schemaUri = SchemaUtils.getSchemaUri(descriptorUrl);
		} catch (SAXException e) {
			throw new InvalidDescriptorException(e, "Impossible de parser le fichier \"" + filePath + "\".");
		}
		// A null or blank schema URI is rejected, because the file type is taken from the schema.
		if (StringUtils.isBlank(schemaUri)) {
			throw new InvalidDescriptorException("Le fichier \"" + filePath
					+ "\" doit faire r\u00e9f\u00e9rence \u00e0 un sch\u00e9ma.");
		}

		// The schema URI decides which parser builds the template. The builder factory later
		// switches on the same type.
		FileType fileType = descriptorSchemas.getFileType(schemaUri);
		switch (fileType) {
		case FixedFieldFile:
			FFFdescriptorParser fffParser = new FFFdescriptorParser();
			template = fffParser.getRecordsTemplate(descriptorUrl);
			break;
		case CREFile:
			CREDescriptorParser creParser = new CREDescriptorParser();
			template = creParser.getRecordsTemplate(descriptorUrl);
			break;
		default:
			throw new UnsupportedOperationException("Le type de fichier " + fileType + " n'est pas pris en charge.");
		}

		return template;
	}

}
