package com.eviware.soapui.model.testsuite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SoapUI (not served): a named list of test cases.
 */
public class TestSuite {

	private final String name;
	/**
	 * SoapUI's TestSuite is an interface; here it is a class over a plain list.
	 */
	private final List<TestCase> testCases = new ArrayList<TestCase>();

	public TestSuite(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<TestCase> getTestCaseList() {
		return testCases;
	}

	public TestCase getTestCaseByName(String testCaseName) {
		for (TestCase testCase : testCases) {
			if (testCase.getName().equals(testCaseName)) {
				return testCase;
			}
		}
		return null;
	}
}
