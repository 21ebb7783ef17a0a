package org.bravibex.cats.data.db;

import org.slf4j.helpers.MessageFormatter;

/**
 * "{}" placeholders of the message are filled in order with the given parameters.
 */
public class DatasourceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DatasourceException(Throwable pCause) {
		super(pCause);
	}

	public DatasourceException(String pMsg, Object... pParams) {
		super(MessageFormatter.arrayFormat(pMsg, pParams).getMessage());
	}

	public DatasourceException(Throwable pCause, String pMsg, Object... pParams) {
		super(MessageFormatter.arrayFormat(pMsg, pParams).getMessage(), pCause);
	}

}
