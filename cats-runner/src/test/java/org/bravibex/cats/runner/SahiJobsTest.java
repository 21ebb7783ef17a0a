/*
 * Runs Sahi suites from the classpath folder sahi/ through AbstractSahiTestCase, using the
 * htmlunit browser and a base URL written to sahi.properties. The base URL points at a local
 * server that answers 200 for / and 404 for every other path, always without a body. sahi.config
 * is set before the tests and cleared after.
 */
package org.bravibex.cats.runner;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bravibex.cats.runner.test.AbstractSahiTestCase;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * A user's Sahi test: suites of the classpath folder sahi/ against a page served on localhost.
 */
public class SahiJobsTest extends AbstractSahiTestCase {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static HttpServer server;
	private static String baseUrl;

	@BeforeClass
	public static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends no body. The 404 for any other path is what makes the missing
			// base URL fail.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/") ? 200 : 404, -1);
			exchange.close();
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		File config = folder.newFile("sahi.properties");
		Files.write(config.toPath(), ("browserType=htmlunit\nbaseUrl=" + baseUrl + "\n").getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("sahi.config", config.toURI().toString());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("sahi.config");
		server.stop(0);
	}

	@Test
	public void suitePassesWithConfiguredAndGivenBrowser() throws Exception {
		runAndCheckSahiTestCase("greeting.suite");
		// Passing the browser and base URL explicitly overrides the values from sahi.properties.
		runAndCheckSahiTestCase("greeting.suite", "chrome", baseUrl);
	}

	@Test
	public void failingSuitesAreNamed() throws Exception {
		// broken.suite fails on a working page, and greeting.suite fails because baseUrl plus
		// missing answers 404. In both cases the message must name the suite.
		String[][] failing = { { "broken.suite", baseUrl }, { "greeting.suite", baseUrl + "missing" } };
		for (String[] run : failing) {
			try {
				runAndCheckSahiTestCase(run[0], "chrome", run[1]);
				fail(run[0] + " passed on " + run[1]);
			} catch (AssertionError e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("Sahi suite '" + run[0] + "'"));
			}
		}
	}
}
