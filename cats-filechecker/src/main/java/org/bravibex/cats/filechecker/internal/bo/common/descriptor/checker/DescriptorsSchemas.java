/*
 * Maps a descriptor's schema URI to the kind of file it describes, through one shared instance
 * built with the two known schemas. getFileType turns any other URI, null included, into an
 * InvalidDescriptorException that names it.
 */
package org.bravibex.cats.filechecker.internal.bo.common.descriptor.checker;

import java.util.HashMap;
import java.util.Map;

import org.bravibex.cats.filechecker.facade.FileType;

/**
 * The descriptor schemas that the file checker knows, each with the file type it describes.
 */
public final class DescriptorsSchemas {

	public static final String FFF_SCHEMA = "http://www.filechecker.example/cats/FFFileDescriptorSchema_1.0.xsd";
	public static final String CRE_SCHEMA = "http://www.filechecker.example/cats/CREFileDescriptorSchema_1.0.xsd";

	private static final DescriptorsSchemas INSTANCE = new DescriptorsSchemas();

	/**
	 * Filled only in the constructor; no method changes it afterwards.
	 */
	private final Map<String, FileType> fileTypes = new HashMap<String, FileType>();

	private DescriptorsSchemas() {
		fileTypes.put(FFF_SCHEMA, FileType.FixedFieldFile);
		fileTypes.put(CRE_SCHEMA, FileType.CREFile);
	}

	public static DescriptorsSchemas getInstance() {
		return INSTANCE;
	}

	public FileType getFileType(String pSchemaUri) {
		FileType type = fileTypes.get(pSchemaUri);
		if (type == null) {
			throw new InvalidDescriptorException("Unknown descriptor schema \"" + pSchemaUri + "\".");
		}
		return type;
	}
}
