package org.cubictest.model;

/**
 * Stand-in for a CubicTest step (CubicTest is not served): an action, its target and its value.
 */
public class TestStep {

	private final String action;
	private final String target;
	private final String value;

	public TestStep(String action, String target, String value) {
		this.action = action;
		this.target = target;
		this.value = value;
	}

	public String getAction() {
		return action;
	}

	public String getTarget() {
		return target;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return action + (target == null ? "" : " | " + target) + (value == null ? "" : " | " + value);
	}
}
