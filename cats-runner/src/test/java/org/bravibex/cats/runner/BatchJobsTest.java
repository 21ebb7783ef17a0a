package org.bravibex.cats.runner;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.bravibex.cats.runner.batch.ssh.SSHCommandException;
import org.bravibex.cats.runner.test.AbstractBatchTestCase;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A user's batch test: commands run over SSH on an Apache MINA sshd server on localhost.
 */
public class BatchJobsTest extends AbstractBatchTestCase {

	/**
	 * As a ClassRule, the folder is shared by all tests of the class and removed after them.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static SshServer server;
	private static String userHome;

	@BeforeClass
	public static void startServer() throws Exception {
		server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port; getPort() after start gives the bound port used
		// in known_hosts and the properties.
		server.setPort(0);
		// The host key is generated into the temporary folder, so each run has its own key.
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(folder.getRoot().toPath().resolve("hostkey")));
		// Only user "cats" with password "secret" is let in, matching the properties written
		// below.
		server.setPasswordAuthenticator((user, password, session) -> "cats".equals(user) && "secret".equals(password));
		server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
		server.start();

		// the client checks the host key against ~/.ssh/known_hosts: a home of the test's own
		File ssh = folder.newFolder("home", ".ssh");
		// Reads the generated key pair and renders its public key in the "type base64" form that
		// known_hosts uses.
		String hostKey = PublicKeyEntry.toString(server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
		// A non-default port is written as "[host]:port" in known_hosts.
		Files.write(new File(ssh, "known_hosts").toPath(),
				("[127.0.0.1]:" + server.getPort() + " " + hostKey + "\n").getBytes(StandardCharsets.UTF_8));
		// Saved so stopServer can restore it.
		userHome = System.getProperty("user.home");
		// ssh.getParent() is the "home" folder, so the client finds home/.ssh/known_hosts.
		System.setProperty("user.home", ssh.getParent());

		File config = folder.newFolder("config");
		// The file name matches the "testssh" configuration name the tests pass, and its keys
		// match SSHConfiguration's properties. ISO-8859-1 is the encoding that
		// java.util.Properties reads by default.
		Files.write(new File(config, "testssh.properties").toPath(),
				("hostname=127.0.0.1\nport=" + server.getPort() + "\nusername=cats\npassword=secret\n")
						.getBytes(StandardCharsets.ISO_8859_1));
		// A URI string of the folder, overriding the default data/ssh/config directory.
		System.setProperty("ssh.config.dir", config.toURI().toString());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Restored so later tests in the same JVM see the real home and the default SSH
		// configuration directory.
		System.setProperty("user.home", userHome);
		System.clearProperty("ssh.config.dir");
		server.stop();
	}

	@Test
	public void commandMatchingBothPatternsPasses() throws Exception {
		// "batch d.ne" is a regular expression in which the dot matches any character, so it
		// matches the output "batch done".
		runAndCheckBatchTestCase("testssh", "echo batch done", "batch d.ne", "");
	}

	@Test
	public void nonZeroExitFails() throws Exception {
		try {
			// ls exits with a non-zero status on a missing folder, and the message must quote both
			// the status and the command.
			runAndCheckBatchTestCase("testssh", "ls /no/such/folder", "", "");
			fail("a failing command passed");
		} catch (SSHCommandException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("exited with status"));
			assertTrue(e.getMessage(), e.getMessage().contains("/no/such/folder"));
		}
	}

	@Test
	public void outputMissingItsPatternFails() throws Exception {
		try {
			// "failed" never appears in "batch done", so the output check fails.
			runAndCheckBatchTestCase("testssh", "echo batch done", "failed", "");
			fail("a missing pattern passed");
		} catch (SSHCommandException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("output stream did not contain pattern \"failed\""));
		}
	}

	@Test(expected = InvalidParameterException.class)
	public void invalidPatternIsRefused() throws Exception {
		// "([" does not compile as a regular expression and is refused with
		// InvalidParameterException.
		runAndCheckBatchTestCase("testssh", "echo batch done", "([", "");
	}
}
