package org.bravibex.cats.runner.test.listeners;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.core.Conventions;
import org.springframework.test.context.TestContext;
import org.springframework.test.context.TestExecutionListener;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;

/**
 * Listener whose own fields are autowired from the test's application context. The Spring entry
 * points are final so injection always happens before the subclass hooks run.
 */
public abstract class AbstractAutoInjectTestListener implements TestExecutionListener{
	
	private static final Log logger = LogFactory.getLog(AbstractAutoInjectTestListener.class);
	
	
	/** This is the name of a {@link TestContext} attribute which indicates whether or 
	 *  not dependencies need to be reinjected, e.g., due to the {@link DirtiesContext} annotation.
	 */
	public static final String REINJECT_DEPENDENCIES_ATTRIBUTE = Conventions
			.getQualifiedAttributeName(DependencyInjectionTestExecutionListener.class, "reinjectDependencies");

	
	abstract void prepareTest(TestContext context) throws Exception;
	
	abstract void beforeTest(TestContext context) throws Exception;
	
	abstract void afterTest(TestContext context) throws Exception;
	
	
	public final void afterTestMethod(TestContext testContext) throws Exception {
		afterTest(testContext);
	}
	
	
	public final void beforeTestMethod(TestContext testContext) throws Exception {

		/*
		 * Dependencies must be reinjected when the test context has been marked as dirty.
		 */
		if (Boolean.TRUE.equals(testContext.getAttribute(REINJECT_DEPENDENCIES_ATTRIBUTE))) {
			if (logger.isDebugEnabled()) {
				logger.debug("Reinjecting dependencies for test context [" + testContext + "].");
			}
			// Reinjection comes before beforeTest so the subclass sees beans from the refreshed
			// context.
			injectDependencies(testContext);
		}

		beforeTest(testContext);
	}
	
	
	/**
	 * Injects the listener's dependencies, then prepares the test.
	 */
	public final void prepareTestInstance(TestContext testContext) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Performing dependency injection for test context [" + testContext + "].");
		}
		injectDependencies(testContext);
		
		prepareTest(testContext);
	}
	
	
	private void injectDependencies(TestContext testContext) throws Exception {
		AutowireCapableBeanFactory beanFactory = testContext.getApplicationContext().getAutowireCapableBeanFactory();
		
		// AUTOWIRE_NO turns off by-name and by-type autowiring, so only annotation-driven
		// injection fills the fields. False skips the dependency check.
		beanFactory.autowireBeanProperties(this, AutowireCapableBeanFactory.AUTOWIRE_NO, false);
		// The test class name serves as the bean name for initialization callbacks.
		beanFactory.initializeBean(this, testContext.getTestClass().getName());
		// This attribute is shared with Spring's DependencyInjectionTestExecutionListener, so
		// clearing it also stops that listener from reinjecting for this method if it runs later.
		testContext.removeAttribute(REINJECT_DEPENDENCIES_ATTRIBUTE);
		
	}
}
