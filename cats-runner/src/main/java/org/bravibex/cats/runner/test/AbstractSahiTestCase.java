package org.bravibex.cats.runner.test;

import java.io.IOException;
import java.net.URISyntaxException;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.bravibex.cats.runner.sahi.SquashSahiRunner;
import org.bravibex.cats.runner.test.listeners.CleanInsertTestExecutionListener;

/**
 *	<p>	Classe abstraite servant de base aux TestCase unifi&eacute;s
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath*:Test-context.xml"})
@TestExecutionListeners({
    // Listing listeners replaces Spring's defaults, so dependency injection is named here to keep
    // the runner injected.
    DependencyInjectionTestExecutionListener.class,
	CleanInsertTestExecutionListener.class
	})
public abstract class AbstractSahiTestCase extends AbstractCatsTestCase {

	@Autowired
    private SquashSahiRunner runner;
	
	
	/**
	 * <p>	Execute un TestCase de CATS via Sahi.
	 * @param suiteName : the name of the wanted test case
	 * @throws URISyntaxException
	 * @throws IOException
	 * @throws InterruptedException
	 */
	protected void runAndCheckSahiTestCase(String suiteName)
            throws URISyntaxException, IOException,InterruptedException {
		// This form leaves the browser type and base URL to the runner.
		runner.run(suiteName);
	}
	
	
	/**
	 * <p>	Execute un TestCase de CATS via Sahi.
	 * @param suiteName : the name of the wanted test case
	 * @param browserType : the browser type to use
	 * @param baseUrl : the url of your application
	 * @throws URISyntaxException
	 * @throws IOException
	 * @throws InterruptedException
	 */
	protected void runAndCheckSahiTestCase(String suiteName, 
										   String browserType,
										   String baseUrl)
            throws URISyntaxException, IOException,InterruptedException {
		// The browser type and base URL are passed to the runner unchanged.
		runner.run(suiteName, browserType, baseUrl);
	}
	
}
