package org.bravibex.cats.filechecker.internal.bo.common.template;

/**
 * A configuration file (XPath queries or assertions) lacks what is asked of it.
 */
public class InvalidFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidFileException(String pMessage) {
		super(pMessage);
	}
}
