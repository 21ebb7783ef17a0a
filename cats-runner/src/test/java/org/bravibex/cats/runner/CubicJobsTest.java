/*
 * Runs a step file through AbstractCubicTestCase against a small page served by the JDK HTTP
 * server, with people.xml set up in testdb around each test method. startServer creates the
 * in-memory database and keeps it alive, loads its schema, installs a trigger that counts CITY
 * inserts, and then starts the server. checkTeardownAndStopServer runs after both tests. It checks
 * that PERSON is empty and that CITY received exactly 4 inserts, which proves one setup per method
 * and a teardown after each. testFile writes a step file aimed at the served page, with the
 * expected greeting filled in.
 */
package org.bravibex.cats.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.bravibex.cats.runner.test.AbstractCubicTestCase;
import org.h2.tools.TriggerAdapter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * A user's CubicTest test: its dataset is in the database during each test method and gone after, set up
 * once a method.
 */
public class CubicJobsTest extends AbstractCubicTestCase {

	/**
	 * Clicking the button writes 'Hello ' plus the field's value into the div out, so typing Alice
	 * gives 'Hello Alice'.
	 */
	private static final String PAGE = "<html><head><title>Greeting</title></head><body>"
			+ "<input name='who'/><button id='go' onclick=\"document.getElementById('out').textContent="
			+ "'Hello ' + document.getElementsByName('who')[0].value\">Go</button><div id='out'></div></body></html>";

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static HttpServer server;

	@Override
	protected void initDatasets() {
		// Names the database and dataset that the base class sets up before each test method; the
		// empty PERSON table checked after the class shows they are removed again.
		setDataset("testdb", "people.xml");
	}

	/** Counts the rows inserted into CITY: each setup of people.xml inserts two. */
	public static class CityInserts extends TriggerAdapter {
		/**
		 * Static so the test can read it, because H2 creates the trigger instance itself.
		 */
		static int count;

		@Override
		public void fire(Connection conn, ResultSet oldRow, ResultSet newRow) {
			count++;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database after this connection closes, so later
		// connections see the same tables. INIT runs schema.sql when a connection is opened with
		// this URL.
		try (Connection cnx = DriverManager.getConnection(
				"jdbc:h2:mem:testdb;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'", "sa", "")) {
			cnx.createStatement().execute("CREATE TRIGGER CITY_INSERTS AFTER INSERT ON CITY FOR EACH ROW CALL \""
					+ CityInserts.class.getName() + "\"");
		}
		// Port 0 lets the system pick a free port, which testFile reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/greeting.html", exchange -> {
			byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@AfterClass
	public static void checkTeardownAndStopServer() throws Exception {
		server.stop(0);
		assertEquals(0, CommandsTest.count("PERSON"));
		// The expected 4 comes from 2 test methods times 2 CITY rows per setup of people.xml. A
		// count of 2 or 6 would mean a missed or repeated setup.
		assertEquals("one setup a test method", 4, CityInserts.count);
	}

	private String testFile(String expectedGreeting) throws Exception {
		File test = folder.newFile();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/greeting.html";
		// Each line is a step whose fields are separated by ' | ', after a leading comment line.
		// The element line names the input who as visitor, which the type step then uses.
		Files.write(test.toPath(), ("# greets a visitor\nelement | visitor | name=who\nopen | " + url
				+ "\nassertTitle | Greeting\ntype | visitor | Alice\nclick | id=go\nassertText | id=out | "
				+ expectedGreeting + "\n").getBytes(StandardCharsets.UTF_8));
		return test.getPath();
	}

	@Test
	public void passingTestRunsWithItsDataset() throws Exception {
		// Two PERSON rows show the dataset is in place while the method runs.
		assertEquals(2, CommandsTest.count("PERSON"));
		runAndCheckTestCubicTest(testFile("Hello Alice"));
	}

	@Test
	public void failingCheckNamesTestClassAndStep() throws Exception {
		assertEquals(2, CommandsTest.count("PERSON"));
		try {
			runAndCheckTestCubicTest(testFile("Hello Bob"));
			fail("a failing check passed");
		} catch (AssertionError e) {
			// The failure message must start with the test class name, quote the failing step
			// line, and give the text actually found.
			assertTrue(e.getMessage(), e.getMessage().startsWith(CubicJobsTest.class.getCanonicalName()));
			assertTrue(e.getMessage(), e.getMessage().contains("assertText | id=out | Hello Bob"));
			assertTrue(e.getMessage(), e.getMessage().contains("text was 'Hello Alice'"));
		}
	}
}
