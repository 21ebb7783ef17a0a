package org.bravibex.cats.runner.test.spring;

import org.springframework.context.ApplicationContext;

/**
 * Holds the application context of the running test for code that Spring does not build.
 */
public final class ApplicationContextProvider {

	private static ApplicationContext applicationContext;

	private ApplicationContextProvider() {
	}

	public static void setApplicationContext(ApplicationContext pApplicationContext) {
		applicationContext = pApplicationContext;
	}
}
