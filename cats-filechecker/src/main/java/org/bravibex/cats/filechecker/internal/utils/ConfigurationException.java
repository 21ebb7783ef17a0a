package org.bravibex.cats.filechecker.internal.utils;

import org.slf4j.helpers.MessageFormatter;

/**
 * A configuration file of the file checker is not usable; "{}" placeholders are filled in order.
 */
public class ConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String pMsg, Object... pParams) {
		super(MessageFormatter.arrayFormat(pMsg, pParams).getMessage());
	}
}
