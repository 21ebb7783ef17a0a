package org.bravibex.cats.runner.batch.ssh;

import org.slf4j.helpers.MessageFormatter;

/**
 * "{}" placeholders of the message are filled in order with the given parameters.
 */
public class SSHCommandException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SSHCommandException(String pMsg, Object... pParams) {
		super(MessageFormatter.arrayFormat(pMsg, pParams).getMessage());
	}
}
