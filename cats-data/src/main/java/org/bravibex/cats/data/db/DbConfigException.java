package org.bravibex.cats.data.db;

import org.slf4j.helpers.MessageFormatter;

/**
 * "{}" placeholders of the message are filled in order with the given parameters.
 */
public class DbConfigException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DbConfigException(String pMsg, Object... pParams) {
		super(MessageFormatter.arrayFormat(pMsg, pParams).getMessage());
	}

}
