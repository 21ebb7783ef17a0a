package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for SoapUI (not served): a run and its status.
 */
public interface TestRunner {

	enum Status {
		FINISHED, FAILED
	}

	Status getStatus();
}
