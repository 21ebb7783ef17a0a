/*
 * Exercises the database helpers of AbstractCatsTestCase through the Spring context of
 * Test-context.xml against H2. The helpers cover population from dataset files with DbUnit
 * operations, named queries and SQL files, SQL assertions, dataset assertions and pooled
 * connections. populate resets testdb to people.xml with CLEAN_INSERT before every test, so each
 * test starts from the same rows whatever earlier tests changed. Query results are read from the
 * inherited queryResults field, which getQueryResult fills.
 */
package org.bravibex.cats.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Date;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Stream;

import org.bravibex.cats.data.db.internal.DatabaseAccessMode;
import org.bravibex.cats.data.db.queries.QueryNotFoundException;
import org.bravibex.cats.data.db.queries.QueryValidationException;
import org.bravibex.cats.runner.test.AbstractCatsTestCase;
import org.dbunit.operation.DatabaseOperation;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

/**
 * A user's test: database jobs through AbstractCatsTestCase and the program's Spring context, on H2.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath*:Test-context.xml" })
public class DatabaseJobsTest extends AbstractCatsTestCase {

	@Before
	public void populate() throws Exception {
		populateDatabase("testdb", "people.xml", DatabaseOperation.CLEAN_INSERT);
	}

	// Runs people_by_name, which refills queryResults, then returns the first row whose NAME
	// column equals the name. get() throws NoSuchElementException when no row matches. Column keys
	// are upper case, as H2 reports them.
	private Map<String, Object> person(String name) throws Exception {
		getQueryResult("testdb", "people_by_name");
		return queryResults.stream().filter(row -> name.equals(row.get("NAME"))).findFirst().get();
	}

	@Test
	public void populationAppliesReplacementRulesAndNullMarkers() throws Exception {
		Map<String, Object> alice = person("Alice");
		// The test expects BIRTH to be yesterday and NICKNAME to be null, so population must
		// resolve the dataset's date replacement and null marker before inserting.
		assertEquals(Date.valueOf(LocalDate.now().minusDays(1)), alice.get("BIRTH"));
		assertNull(alice.get("NICKNAME"));
		assertEquals("bobby", person("Bob").get("NICKNAME"));
	}

	@Test
	public void streamingPopulationInserts() throws Exception {
		populateDatabase("testdb", "log.xml", DatabaseOperation.DELETE_ALL);
		populateDatabase("testdb", "log.xml", DatabaseOperation.INSERT, true);
		// DELETE_ALL empties the log table, and the streamed INSERT (the true flag) adds log.xml's
		// one row. That is why delete_log.sql must report exactly 1 deleted row.
		assertEquals(1, executeInsertOrUpdateQuery("testdb", "delete_log.sql"));
	}

	@Test
	public void pseudoPrimaryKeysAllowUpdatesOfKeylessTables() throws Exception {
		populateDatabase("testdb", "log.xml", DatabaseOperation.CLEAN_INSERT);
		// The log table has no primary key, so UPDATE can only match rows through the pseudo
		// primary keys. The dataset comparison then proves the rows were changed.
		populateDatabase("testdb", "log_update.xml", DatabaseOperation.UPDATE);
		assertDatasetEquals("log_update.xml", "testdb");
	}

	@Test
	public void datasetAssertionIgnoresKeysTimestampsAndForeignKeys() throws Exception {
		assertDatasetEquals("people_expected.xml", "testdb");
	}

	@Test
	public void datasetMismatchFailsAndWritesResult() throws Exception {
		// Mismatch reports go under a folder named after the test class. Files.walk below throws
		// if the failed assertion did not create it.
		File reports = new File("target/surefire-reports/" + getClass().getName());
		try {
			assertDatasetEquals("people_wrong.xml", "testdb");
			fail("a different dataset passed");
		} catch (AssertionError expected) {
			// the mismatch is reported
		}
		try (Stream<Path> files = Files.walk(reports.toPath())) {
			// get() fails with NoSuchElementException when no result.xml was written. The report
			// must reference a stylesheet and contain the differing value Paris.
			Path result = files.filter(p -> p.endsWith("result.xml")).findFirst().get();
			String xml = new String(Files.readAllBytes(result), StandardCharsets.UTF_8);
			assertTrue(xml.contains("id=\"stylesheet\""));
			assertTrue(xml.contains("Paris"));
		}
	}

	@Test
	public void connectionsGoBackToThePool() throws Exception {
		// pooldb: the database of testdb through a pool of one connection
		for (int i = 0; i < 2; i++) {
			// With one pooled connection, the second pass works only if every helper in the first
			// pass gave its connection back.
			populateDatabase("pooldb", "people.xml", DatabaseOperation.CLEAN_INSERT);
			getQueryResult("pooldb", "people_by_name");
			assertDatasetEquals("people_expected.xml", "pooldb");
		}
	}

	@Test
	public void sqlAssertionsInTheirFourForms() throws Exception {
		// The four overloads are: bare; message plus one positional parameter (2); named
		// parameters; and message plus named parameters.
		assertSqlTrue("testdb", "count_people");
		assertSqlTrue("two rows", "testdb", "count_by_city", 2);
		assertSqlTrue("testdb", "count_named", Collections.singletonMap("name", "Bob"));
		assertSqlTrue("one Bob", "testdb", "count_named", Collections.singletonMap("name", "Bob"));
		try {
			assertSqlTrue("no Carol", "testdb", "count_named", Collections.singletonMap("name", "Carol"));
			fail("a false assertion passed");
		} catch (AssertionError e) {
			// A false assertion's message starts with the message given by the caller.
			assertTrue(e.getMessage().startsWith("no Carol"));
		}
	}

	@Test(expected = QueryValidationException.class)
	public void assertionQueryOfTheWrongFormIsRefused() {
		// An assertion query must have the form shown in sqlFileQueriesOverHttpWithCredentials
		// (actual, expected, description). Any other form is refused before it runs.
		assertSqlTrue("testdb", "not_an_assertion");
	}

	@Test
	public void insertOrUpdateQueriesFromPropertiesAndSqlFiles() throws Exception {
		assertEquals(1, executeInsertOrUpdateQuery("testdb", "rename_bob"));
		// The query is named by a .sql file rather than a properties key, and LOCAL_ACCESS is
		// chosen explicitly.
		assertEquals(1, executeInsertOrUpdateQuery(DatabaseAccessMode.LOCAL_ACCESS, "testdb", "add_city.sql"));
		getQueryResult("testdb", "people_by_name");
		// rename_bob turned Bob into Robert, which people_by_name returns as its second row.
		assertEquals("Robert", queryResults.get(1).get("NAME"));
	}

	@Test(expected = QueryNotFoundException.class)
	public void unknownQueryIsReported() throws Exception {
		getQueryResult("testdb", "no_such_query");
	}

	@Test
	public void sqlFileQueriesOverHttpWithCredentials() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/queries/", exchange -> {
			// The body has the assertion form: actual, expected and description columns. Here it
			// expects two people, with an SQL line comment inside the query.
			byte[] body = "select count(*) as actual, 2 as expected,\n 'two people' as description -- all\n from PERSON"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}).setAuthenticator(new BasicAuthenticator("cats") {
			@Override
			public boolean checkCredentials(String user, String password) {
				return "tester".equals(user) && "secret".equals(password);
			}
		});
		server.start();
		System.setProperty("http.username", "tester");
		System.setProperty("http.password", "secret");
		try {
			// The helper fetches the .sql file over HTTP with Basic credentials taken from
			// http.username and http.password. These are cleared in finally so they do not leak
			// into other tests.
			assertSqlTrue("testdb", "http://127.0.0.1:" + server.getAddress().getPort() + "/queries/count.sql");
		} finally {
			System.clearProperty("http.username");
			System.clearProperty("http.password");
			server.stop(0);
		}
	}

	@Test
	public void cubicTestParametersFeedNamedAssertions() {
		Map<String, String> params = parametersFromCubicTest(
				Paths.get("src/test/resources/cubic/people.params").toString(), 1);
		assertEquals("Nantes", params.get("city"));
		// The map read from people.params (city Nantes) is passed as the named parameters of
		// count_named.
		assertSqlTrue("testdb", "count_named", params);
	}
}
