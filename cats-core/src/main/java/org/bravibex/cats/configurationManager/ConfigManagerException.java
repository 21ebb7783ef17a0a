/*
 * Unchecked exception raised when a configuration bean cannot be created, filled or read; the
 * message constructors fill SLF4J-style "{}" placeholders from the given parameters.
 */
package org.bravibex.cats.configurationManager;

import org.slf4j.helpers.MessageFormatter;

/**
 * class for all exceptions that may be thrown by ConfigManager
 *
 */
public class ConfigManagerException extends RuntimeException {

	private static final long serialVersionUID = -7615023189792337987L;

	public ConfigManagerException() {
	}

	public ConfigManagerException(Throwable pCause) {
		super(pCause);
	}

	public ConfigManagerException(String pMsg, Object... pParams) {
		super(MessageFormatter.arrayFormat(pMsg, pParams).getMessage());
	}

	/**
	 * The cause is kept along with the formatted message, so the underlying read, reflection or
	 * parse failure stays in the stack trace.
	 */
	public ConfigManagerException(Throwable pCause, String pMsg, Object... pParams) {
		super(MessageFormatter.arrayFormat(pMsg, pParams).getMessage(), pCause);
	}

}
