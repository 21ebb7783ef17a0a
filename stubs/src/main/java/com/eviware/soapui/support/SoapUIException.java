package com.eviware.soapui.support;

/**
 * Stand-in for SoapUI (not served): a project that cannot be run.
 */
public class SoapUIException extends Exception {

	private static final long serialVersionUID = 1L;

	public SoapUIException(String message) {
		super(message);
	}
}
