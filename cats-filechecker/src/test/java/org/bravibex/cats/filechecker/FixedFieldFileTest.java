/*
 * Checks the file checker on fixed-field files read with the orders.xml descriptor. A valid file
 * must pass structure, sequence and semantic validation and answer XPath queries. Broken files
 * must be reported with the line, record or field at fault. A failing semantic assertion must
 * raise an AssertionError, and a descriptor without a schema must be refused. Most cases write
 * their lines to a temporary file through load.
 */
package org.bravibex.cats.filechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bravibex.cats.filechecker.facade.Filechecker;
import org.bravibex.cats.filechecker.internal.bo.common.descriptor.checker.InvalidDescriptorException;
import org.bravibex.cats.filechecker.internal.bo.common.records.validation.syntax.InvalidSyntaxException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FixedFieldFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The lines are joined with "\n" and no trailing line break, written in UTF-8, and loaded by
	 * URI.
	 */
	private Filechecker load(String... lines) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		Filechecker checker = new Filechecker();
		checker.loadFile(file.toURI(), "orders.xml");
		return checker;
	}

	/**
	 * Runs either sequence validation or structure and syntax validation, and returns the
	 * InvalidSyntaxException message. Because fail throws, the final return is only there because
	 * the method must return a value.
	 */
	private static String syntaxError(Filechecker checker, boolean sequences) {
		try {
			if (sequences) {
				checker.validateSequences();
			} else {
				checker.validateStructureAndSyntax();
			}
		} catch (InvalidSyntaxException e) {
			return e.getMessage();
		}
		fail("no error reported");
		return null;
	}

	@Test
	public void validFilePassesEveryValidationAndAnswersQueries() throws Exception {
		Filechecker checker = new Filechecker();
		checker.loadFile("orders.txt", "orders.xml");
		checker.validateStructureAndSyntax();
		checker.validateSequences();
		assertEquals("success", checker.validateSemantics("filechecker/queries/orders.xml"));
		assertEquals(2.0, checker.executeXpathQuery("count(records[libelle='detail'])"));
		assertEquals(1.0, checker.executeXpathQuery("filechecker/queries/orders.xml", "big orders"));
		checker.loadFile("orders.txt", "orders.xml", 2);
		assertEquals(2, checker.getRecords().size());
	}

	@Test
	public void syntaxErrorsNameLineAndField() throws Exception {
		// The second line's amount holds an X, so '00015X' fails the [0-9]{6} form of its field.
		assertEquals("Line 2, field 'amount': '00015X' does not match [0-9]{6}.",
				syntaxError(load("0020241231", "01ALICE 00015X", "990001"), false));
		assertEquals("Line 2: unknown record.", syntaxError(load("0020241231", "05ALICE 000150"), false));
		// The trailer "99001" is 5 characters, one short of the 6 its record type takes.
		assertEquals("Line 3, record 'trailer': length 5 instead of 6.",
				syntaxError(load("0020241231", "01ALICE 000150", "99001"), false));
	}

	@Test
	public void recordsOutOfOrderAreReported() throws Exception {
		// A detail record is not among the record types a file may start with.
		assertEquals("Line 1: record 'detail' cannot start the file.",
				syntaxError(load("01ALICE 000150", "990001"), true));
		// The fourth line puts a detail record after the trailer, which the sequence rules refuse.
		assertEquals("Line 4: record 'detail' cannot follow record 'trailer'.",
				syntaxError(load("0020241231", "01ALICE 000150", "990001", "01BOB   000020"), true));
	}

	@Test
	public void failingSemanticAssertionIsReported() throws Exception {
		try {
			load("0020241231", "01ALICE 000150", "01BOB   000020", "990002")
					.validateSemantics("filechecker/queries/orders-wrong.xml");
			fail("a wrong count passed");
		} catch (AssertionError e) {
			// The file holds two detail lines, so the query named 'three details' returns 2 where
			// its expected count is 3.
			assertEquals("Query 'three details' returned 2 record(s) instead of 3.", e.getMessage());
		}
	}

	@Test(expected = InvalidDescriptorException.class)
	public void descriptorWithoutSchemaIsRefused() throws Exception {
		// noschema.xml names no schema, so loading throws; the temporary data file is empty and
		// never matters.
		new Filechecker().loadFile(folder.newFile().toURI(), "noschema.xml");
	}
}
