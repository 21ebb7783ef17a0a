package org.bravibex.cats.data.db.ws;

/**
 * Fault bean of {@link AssertionFailedFault}: the text of the failed assertion.
 */
public class AssertionFailedFaultInfo {

	private String message;

	public AssertionFailedFaultInfo() {
	}

	public AssertionFailedFaultInfo(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
