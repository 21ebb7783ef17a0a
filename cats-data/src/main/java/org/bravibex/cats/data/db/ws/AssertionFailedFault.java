/*
 * Assertion error published as a SOAP fault that carries a fault-info payload and an optional
 * cause. The cause is kept in its own field for getCause, and the two-argument constructor leaves
 * it null.
 */
package org.bravibex.cats.data.db.ws;

import javax.xml.ws.WebFault;

@WebFault(name="AssertionFailedFault")
public class AssertionFailedFault extends AssertionError{

	private static final long serialVersionUID = -4633777460438633681L;

	private final AssertionFailedFaultInfo faultInfo;
	private final Throwable cause;

	public AssertionFailedFault(String message, AssertionFailedFaultInfo faultInfo, Throwable cause){
		super(message);
		this.faultInfo=faultInfo;
		this.cause=cause;
	}

	public AssertionFailedFault(String message, AssertionFailedFaultInfo faultInfo){
		super(message);
		this.faultInfo=faultInfo;
		this.cause=null;
	}

	@Override
	public Throwable getCause() {
		return this.cause;
	}

	public AssertionFailedFaultInfo getFaultInfo() {
		return faultInfo;
	}


}
