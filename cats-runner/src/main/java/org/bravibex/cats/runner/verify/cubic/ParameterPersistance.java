/*
 * Loads a ';'-separated parameter file into a ParameterList. Names come from the first line, and
 * values are added from each non-blank later line in header order, trimmed.
 */
package org.bravibex.cats.runner.verify.cubic;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.cubictest.model.parameterization.ParameterList;
import org.bravibex.cats.data.db.exception.FileAccessException;

/**
 * Reads a CubicTest parameter file: a first line of parameter names separated by ';', then one line
 * of values per parameter set.
 */
public final class ParameterPersistance {

	private static final String SEPARATOR = ";";

	private ParameterPersistance() {
	}

	public static ParameterList loadFromFile(File pFile) {
		List<String> lines;
		try {
			lines = Files.readAllLines(pFile.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// An unreadable file becomes a FileAccessException that carries its path.
			throw new FileAccessException(pFile.getPath(), e);
		}
		ParameterList list = new ParameterList();
		// The -1 limit keeps trailing empty strings, so "a;b;" gives three headers, the last one
		// empty.
		String[] headers = lines.get(0).split(SEPARATOR, -1);
		for (String line : lines.subList(1, lines.size())) {
			// Blank or whitespace-only lines add no parameter set.
			if (!line.trim().isEmpty()) {
				String[] values = line.split(SEPARATOR, -1);
				for (int i = 0; i < headers.length; i++) {
					// Short lines are padded: headers "a;b;c" with the line "1;2" give c the value
					// "". Values beyond the header count are ignored.
					list.addValue(headers[i].trim(), i < values.length ? values[i].trim() : "");
				}
			}
		}
		return list;
	}
}
