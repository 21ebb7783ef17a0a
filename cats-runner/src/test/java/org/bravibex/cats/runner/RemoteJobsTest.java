/*
 * Runs the dataset and query helpers in remote mode, where every database job goes through the
 * DbAccessService endpoint published on localhost. startService publishes the endpoint on a free
 * port and writes cats-data.properties with dbAccessMode=remote and the service URL. It then
 * points cats.data.config at that file, so the config is in place before any test runs. people.xml
 * is set up around each test method through the service. After the class, the property is cleared,
 * the service stopped, and PERSON checked empty directly in H2.
 */
package org.bravibex.cats.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.xml.ws.Endpoint;

import org.bravibex.cats.runner.test.AbstractCubicTestCase;
import org.bravibex.cats.stubs.dbaccess.DbAccessService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A user's CubicTest test in remote mode: every database job goes through the DbAccess replacement
 * service on localhost (no datasource is made on this side).
 */
public class RemoteJobsTest extends AbstractCubicTestCase {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static Endpoint service;

	@Override
	protected void initDatasets() {
		setDataset("testdb", "people.xml");
	}

	@BeforeClass
	public static void startService() throws Exception {
		int port;
		// A briefly opened socket supplies a concrete free port, because the URL written to the
		// config needs a real port number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		service = DbAccessService.publish(port);
		File config = folder.newFile("cats-data.properties");
		Files.write(config.toPath(), ("dbAccessMode=remote\ndbAccessServiceURL=http://127.0.0.1:" + port
				+ DbAccessService.PATH + "\n").getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("cats.data.config", config.toURI().toString());
	}

	@AfterClass
	public static void checkTeardownAndStopService() throws Exception {
		System.clearProperty("cats.data.config");
		service.stop();
		// CommandsTest.count bypasses the service, so an empty PERSON table proves the remote
		// teardown really removed the rows.
		assertEquals(0, CommandsTest.count("PERSON"));
	}

	@Test
	public void datasetIsSetUpAndAssertedRemotely() throws Exception {
		assertEquals(2, CommandsTest.count("PERSON"));
		assertDatasetEquals("people_expected.xml", "testdb");
		try {
			assertDatasetEquals("people_wrong.xml", "testdb");
			fail("a different dataset passed");
		} catch (RuntimeException expected) {
			// the service's AssertionFailedFault comes back as a SOAP fault
			assertTrue(expected.getMessage(), expected.getMessage().contains("expected value='Paris'"));
		}
	}

	@Test
	public void queriesRunRemotely() throws Exception {
		assertSqlTrue("testdb", "count_people");
		assertEquals(1, executeInsertOrUpdateQuery("testdb", "rename_bob"));
		// rename_bob turned Bob into Robert, so exactly the count for Robert must now hold.
		assertSqlTrue("testdb", "count_named", Collections.singletonMap("name", "Robert"));
	}
}
