package org.bravibex.cats.filechecker.internal.bo.common.descriptor.checker;

/**
 * A descriptor file that cannot be used: unreadable, without a schema or with an unknown one.
 */
public class InvalidDescriptorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidDescriptorException(String pMessage) {
		super(pMessage);
	}

	public InvalidDescriptorException(Throwable pCause, String pMessage) {
		super(pMessage, pCause);
	}
}
