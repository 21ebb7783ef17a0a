package org.bravibex.cats.filechecker.internal.dao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecordsTemplate;

/**
 * Creates the datasources that read the files to check.
 */
public final class DatasourceFactory {

	private DatasourceFactory() {
	}

	/**
	 * Reads the file at that URI in the encoding that its descriptor gives.
	 */
	public static IDatasource createLocalDatasource(URI pFileUri, AbstractRecordsTemplate pTemplate)
			throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(pFileUri.toURL().openStream(),
				pTemplate.getEncoding()))) {
			List<String> lines = reader.lines().collect(Collectors.toList());
			return () -> lines;
		}
	}
}
