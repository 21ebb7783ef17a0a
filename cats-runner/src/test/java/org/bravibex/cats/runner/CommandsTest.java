/*
 * Drives the Inject and AssertDataset command-line entry points against the in-memory H2 database
 * testdb and checks their effect by counting rows. The count helper opens its own connection for
 * each call and is also used by CubicJobsTest and RemoteJobsTest to look into the same database.
 * usageOf captures whatever Inject prints by swapping System.out around the call.
 */
package org.bravibex.cats.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.bravibex.cats.runner.main.AssertDataset;
import org.bravibex.cats.runner.main.Inject;
import org.junit.Test;

/**
 * The Inject and AssertDataset commands, started through their main methods.
 */
public class CommandsTest {

	/**
	 * Returns the single count(*) value of the table. The name is concatenated into the SQL, so it
	 * must be a plain table name.
	 */
	static int count(String table) throws Exception {
		try (Connection cnx = DriverManager.getConnection("jdbc:h2:mem:testdb", "sa", "");
				ResultSet rs = cnx.createStatement().executeQuery("select count(*) from " + table)) {
			// A count(*) query yields exactly one row, so the result of next() is not checked.
			rs.next();
			return rs.getInt(1);
		}
	}

	private static String usageOf(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes text printed with println reach the buffer before it is read at the
		// return.
		System.setOut(new PrintStream(buffer, true));
		try {
			Inject.main(args);
		} finally {
			// Restoring in finally keeps a throwing main from leaving later output captured.
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void injectCleanInsertsAndInserts() throws Exception {
		Inject.main(new String[] { "-d", "testdb", "-i", "log.xml", "-o", "clins" });
		Inject.main(new String[] { "-d", "testdb", "-i", "log.xml", "-o", "INS" });
		// Trace: clins leaves log.xml's single row, and INS adds a second, giving 2. The operation
		// names work in lower and upper case.
		assertEquals(2, count("LOG_ENTRY"));
		Inject.main(new String[] { "-d", "testdb", "-i", "log.xml", "-o", "clins" });
		// A second clins empties the table before inserting, so the count drops back to 1.
		assertEquals(1, count("LOG_ENTRY"));
	}

	@Test
	public void injectPrintsUsageForHelpAndBadOptions() throws Exception {
		Inject.main(new String[] { "-d", "testdb", "-i", "log.xml", "-o", "clins" });
		assertTrue(usageOf("-h").contains("--dbOperation"));
		assertTrue(usageOf("-d", "testdb", "-i", "log.xml").contains("--dbOperation"));
		assertTrue(usageOf("-d", "testdb", "-i", "log.xml", "-o", "merge").contains("--dbOperation"));
		// The count is still 1 from the first call. This shows that help, a missing -o and the
		// unknown operation merge each printed usage without injecting.
		assertEquals(1, count("LOG_ENTRY"));
	}

	@Test
	public void assertDatasetPassesOnMatchAndFailsOnDifference() throws Exception {
		Inject.main(new String[] { "-d", "testdb", "-i", "people.xml", "-o", "clins" });
		AssertDataset.main(new String[] { "-e", "people_expected.xml", "-d", "testdb" });
		try {
			AssertDataset.main(new String[] { "-e", "people_wrong.xml", "-d", "testdb" });
			fail("a different dataset passed");
		} catch (AssertionError expected) {
			// the difference is reported
		}
	}
}
