/*
 * Base for batch tests that run a command over SSH and check its output and error streams against
 * patterns, all through an injected SquashSSHClient built from Test-context.xml.
 */
package org.bravibex.cats.runner.test;

import java.io.IOException;
import java.net.URISyntaxException;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.bravibex.cats.runner.batch.ssh.SquashSSHClient;
import org.bravibex.cats.runner.test.listeners.CleanInsertTestExecutionListener;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath*:Test-context.xml"})
@TestExecutionListeners({
    // Declaring listeners replaces Spring's defaults, so dependency injection must be listed here
    // or the runner field stays null.
    DependencyInjectionTestExecutionListener.class,
	CleanInsertTestExecutionListener.class
	})
public abstract class AbstractBatchTestCase extends AbstractCatsTestCase {

	@Autowired
	private SquashSSHClient runner;
    
	// All four arguments go to the client unchanged; it decides how patterns match and how a
	// mismatch fails.
	protected void runAndCheckBatchTestCase(String configFile, String command, String outputStreamPattern, String errorStreamPattern)
            throws URISyntaxException, IOException,InterruptedException {
		  runner.runSSHCommand(configFile,command, outputStreamPattern, errorStreamPattern);
	}
	
}
