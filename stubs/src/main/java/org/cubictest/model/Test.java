package org.cubictest.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a CubicTest test (CubicTest is not served): its name and its steps in order.
 */
public class Test {

	private final String name;
	private final List<TestStep> steps = new ArrayList<TestStep>();

	public Test(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<TestStep> getSteps() {
		return steps;
	}
}
