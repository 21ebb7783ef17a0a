/*
 * Unchecked exception that wraps an IOException for a file and keeps the file's path, which
 * getFilePath returns.
 */
package org.bravibex.cats.data.db.exception;

import java.io.IOException;

public class FileAccessException extends RuntimeException {

	private static final long serialVersionUID = -8497716097839292199L;
	private final String filePath;

	public FileAccessException(String filePath, IOException cause) {
		super(createMessage(filePath), cause);
		this.filePath = filePath;
	}

	/**
	 * For the path a.txt the message reads: An IO error occured while accessing file 'a.txt'.
	 */
	private static String createMessage(String filePath) {
		StringBuilder sb = new StringBuilder(
				"An IO error occured while accessing file '");
		sb.append(filePath).append("'");
		return sb.toString();
	}

	public String getFilePath() {
		return filePath;
	}

}
