package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for SoapUI (not served): the outcome of one step, with the messages of its failed assertions.
 */
public class TestStepResult {

	public enum TestStepStatus {
		OK, FAILED
	}

	private final TestStep testStep;
	private final String[] messages;

	public TestStepResult(TestStep testStep, String[] messages) {
		this.testStep = testStep;
		this.messages = messages;
	}

	public TestStepStatus getStatus() {
		return messages.length == 0 ? TestStepStatus.OK : TestStepStatus.FAILED;
	}

	public TestStep getTestStep() {
		return testStep;
	}

	public String[] getMessages() {
		return messages;
	}
}
