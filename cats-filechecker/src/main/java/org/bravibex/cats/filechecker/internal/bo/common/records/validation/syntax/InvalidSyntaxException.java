package org.bravibex.cats.filechecker.internal.bo.common.records.validation.syntax;

/**
 * A record or field of the checked file does not follow its descriptor.
 */
public class InvalidSyntaxException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidSyntaxException(String pMessage) {
		super(pMessage);
	}
}
