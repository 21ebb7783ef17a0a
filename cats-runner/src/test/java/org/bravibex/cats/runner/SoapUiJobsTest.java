/*
 * Runs SoapUI test cases through AbstractSoapUiTestCase against a greeting endpoint on the JDK
 * HTTP server. startServiceAndWriteProject writes the project files with the live port before any
 * test runs. The suite Greetings has case Hello, expecting Hello Alice, which passes, and case
 * Wrong, expecting Hello Bob. Wrong fails because the server echoes the name sent, which is always
 * Alice. A copy of the project under a folder whose name contains a space is run too.
 */
package org.bravibex.cats.runner;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bravibex.cats.runner.test.AbstractSoapUiTestCase;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * A user's SoapUI test against a greeting service served on localhost.
 */
public class SoapUiJobsTest extends AbstractSoapUiTestCase {

	/**
	 * The format arguments are the step name, the endpoint and the text the response must contain.
	 * The request always sends the name Alice.
	 */
	private static final String STEP = "<testStep name='%s' endpoint='%s'><request><![CDATA[<Envelope><Body><greet>"
			+ "<name>Alice</name></greet></Body></Envelope>]]></request><assertion contains='%s'/></testStep>";

	private static HttpServer server;

	@BeforeClass
	public static void startServiceAndWriteProject() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/greet", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// (?s) lets .* cross line breaks, so the whole request is replaced by the captured
			// name; for example, <name>Alice</name> gives Alice. A request without <name> would be
			// echoed back whole.
			String name = request.replaceAll("(?s).*<name>(.*)</name>.*", "$1");
			byte[] body = ("<Envelope><Body><greeting>Hello " + name + "</greeting></Body></Envelope>")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/greet";
		// the project is read from the classpath folder soapui/
		File soapui = new File(new File(SoapUiJobsTest.class.getResource("/").toURI()), "soapui");
		// mkdirs creates soapui/ under the classpath root if it is not there yet.
		soapui.mkdirs();
		byte[] project = ("<project><testSuite name='Greetings'>"
				+ "<testCase name='Hello'>" + String.format(STEP, "say hello", endpoint, "Hello Alice") + "</testCase>"
				+ "<testCase name='Wrong'>" + String.format(STEP, "expect Bob", endpoint, "Hello Bob") + "</testCase>"
				+ "</testSuite></project>").getBytes(StandardCharsets.UTF_8);
		Files.write(new File(soapui, "greeting-project.xml").toPath(), project);
		new File(soapui, "my projects").mkdirs();
		Files.write(new File(soapui, "my projects/greeting-project.xml").toPath(), project);
	}

	@AfterClass
	public static void stopService() {
		server.stop(0);
	}

	@Test
	public void finishingCasePasses() throws Exception {
		runAndCheckSoapUiTestCase("greeting-project.xml", "Greetings", "Hello");
		runAndCheckSoapUiTestCase("my projects/greeting-project.xml", "Greetings", "Hello");
	}

	@Test
	public void failingAssertionReportsItsMessageAndResponse() throws Exception {
		try {
			runAndCheckSoapUiTestCase("greeting-project.xml", "Greetings", "Wrong");
			fail("a failing assertion passed");
		} catch (AssertionError e) {
			// The failure message lists the case, then the failing step, the assertion text and
			// the response that was received.
			assertTrue(e.getMessage(), e.getMessage().startsWith("TestCase 'Wrong' : FAILED"));
			assertTrue(e.getMessage(), e.getMessage().contains("--> Step 'expect Bob' : FAILED"));
			assertTrue(e.getMessage(), e.getMessage().contains("Response does not contain [Hello Bob]"));
			assertTrue(e.getMessage(), e.getMessage().contains("<greeting>Hello Alice</greeting>"));
		}
	}

	@Test
	public void unknownSuiteAndCaseListTheValidNames() throws Exception {
		try {
			runAndCheckSoapUiTestCase("greeting-project.xml", "Farewells", "Hello");
			fail("an unknown suite ran");
		} catch (IllegalArgumentException e) {
			// An unknown suite or case is reported with IllegalArgumentException, whose message
			// lists the valid names each as '- name'.
			assertTrue(e.getMessage(), e.getMessage().endsWith("- Greetings"));
		}
		try {
			runAndCheckSoapUiTestCase("greeting-project.xml", "Greetings", "Bye");
			fail("an unknown case ran");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("- Hello"));
			assertTrue(e.getMessage(), e.getMessage().contains("- Wrong"));
		}
	}
}
