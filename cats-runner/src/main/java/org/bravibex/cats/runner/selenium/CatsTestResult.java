package org.bravibex.cats.runner.selenium;

import org.cubictest.model.TestStep;

/**
 * The outcome of a CubicTest test played for a JUnit test class: the step that failed, if any.
 */
public class CatsTestResult {

	private final String testClassName;
	private final String testName;
	private TestStep failedStep;
	private String failure;

	public CatsTestResult(String pTestClassName, String pTestName) {
		this.testClassName = pTestClassName;
		this.testName = pTestName;
	}

	public void fail(TestStep pStep, String pFailure) {
		this.failedStep = pStep;
		this.failure = pFailure;
	}

	public boolean isSuccess() {
		return failedStep == null;
	}

	@Override
	public String toString() {
		return testClassName + " - CubicTest '" + testName + "' "
				+ (isSuccess() ? "passed" : "failed at step [" + failedStep + "]: " + failure);
	}
}
