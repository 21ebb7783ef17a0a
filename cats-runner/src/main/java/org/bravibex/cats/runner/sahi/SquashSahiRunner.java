package org.bravibex.cats.runner.sahi;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import net.sf.sahi.test.TestRunner;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.bravibex.cats.configurationManager.ConfigManager;

/**
 * Runs Sahi suites found in the classpath folder "sahi/", and fails the JUnit test with an
 * AssertionError naming a suite that does not pass.
 */
@Component
public class SquashSahiRunner {

	private static final String SAHI_DIR = "sahi/";

	@Autowired
	private ConfigManager manager;

	/**
	 * Runs with the browser type and base URL of the Sahi configuration.
	 */
	public void run(String suiteName) throws URISyntaxException, IOException, InterruptedException {
		SahiConfiguration config = manager.load(SahiConfiguration.class.getName());
		run(suiteName, config.getBrowserType(), config.getBaseUrl());
	}

	public void run(String suiteName, String browserType, String baseUrl) throws URISyntaxException, IOException,
			InterruptedException {
		URL suiteUrl = Thread.currentThread().getContextClassLoader().getResource(SAHI_DIR + suiteName);
		String suitePath = suiteUrl == null ? SAHI_DIR + suiteName : new File(suiteUrl.toURI()).getPath();
		String status = new TestRunner(suitePath, browserType, baseUrl).execute();
		if (!"SUCCESS".equals(status)) {
			throw new AssertionError("Sahi suite '" + suiteName + "' (" + browserType + ", " + baseUrl + ") : " + status);
		}
	}
}
