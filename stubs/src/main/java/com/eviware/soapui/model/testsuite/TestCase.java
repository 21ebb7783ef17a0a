package com.eviware.soapui.model.testsuite;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.support.PropertiesMap;

/**
 * Stand-in for SoapUI (not served): a test case, its steps run in order.
 */
public class TestCase {

	private final String name;
	private final List<TestStep> testSteps = new ArrayList<TestStep>();

	public TestCase(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<TestStep> getTestStepList() {
		return testSteps;
	}

	/**
	 * Runs every step in this thread, whatever the async flag says.
	 */
	public TestCaseRunner run(PropertiesMap properties, boolean async) {
		List<TestStepResult> results = new ArrayList<TestStepResult>();
		for (TestStep step : testSteps) {
			results.add(step.run());
		}
		return new TestCaseRunner(this, results);
	}
}
