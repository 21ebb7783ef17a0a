package org.bravibex.cats.data.ftp;

import org.slf4j.helpers.MessageFormatter;

/**
 * Raised when the FTP server refuses an operation; "{}" placeholders are filled in order.
 */
public class FtpOperationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FtpOperationException(String pMsg, Object... pParams) {
		super(MessageFormatter.arrayFormat(pMsg, pParams).getMessage());
	}

}
