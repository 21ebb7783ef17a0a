/*
 * Hands the Spring application context of each prepared test instance to the static
 * ApplicationContextProvider so that code without injection can reach it. prepareTestInstance is
 * the only callback that does any work.
 */
package org.bravibex.cats.runner.test.listeners;

import org.springframework.test.context.TestContext;
import org.springframework.test.context.TestExecutionListener;
import org.bravibex.cats.runner.test.spring.ApplicationContextProvider;

/*
 * Publishes the test's application context through the ApplicationContextProvider.
 */
public class ApplicationContextProvidingTestListener implements TestExecutionListener {

	@Override
	public void afterTestClass(TestContext arg0) throws Exception {
		
	}

	@Override
	public void afterTestMethod(TestContext arg0) throws Exception {
		
	}

	@Override
	public void beforeTestClass(TestContext arg0) throws Exception {
		
	}

	@Override
	public void beforeTestMethod(TestContext arg0) throws Exception {
		
	}

	@Override
	public void prepareTestInstance(TestContext testContext) throws Exception {
		// The setter is static, so each prepared instance overwrites the context stored by the one
		// before it.
		ApplicationContextProvider.setApplicationContext(testContext.getApplicationContext());
	}

	
	
}
