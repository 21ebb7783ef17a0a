package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Stand-in for SoapUI (not served): the outcome of a request step, with the response it got.
 */
public class WsdlTestRequestStepResult extends TestStepResult {

	private final String responseContent;

	public WsdlTestRequestStepResult(TestStep testStep, String[] messages, String responseContent) {
		super(testStep, messages);
		this.responseContent = responseContent;
	}

	public String getResponseContent() {
		return responseContent;
	}
}
