package com.eviware.soapui.model.testsuite;

import java.util.List;

/**
 * Stand-in for SoapUI (not served): a finished run of a test case; FINISHED only when every step is OK.
 */
public class TestCaseRunner implements TestRunner {

	private final TestCase testCase;
	private final List<TestStepResult> results;

	public TestCaseRunner(TestCase testCase, List<TestStepResult> results) {
		this.testCase = testCase;
		this.results = results;
	}

	@Override
	public Status getStatus() {
		for (TestStepResult result : results) {
			if (result.getStatus() != TestStepResult.TestStepStatus.OK) {
				return Status.FAILED;
			}
		}
		return Status.FINISHED;
	}

	public TestCase getTestCase() {
		return testCase;
	}

	public List<TestStepResult> getResults() {
		return results;
	}
}
