/*
 * Checks the file checker on CRE files with the cards.xml descriptor. It loads and validates
 * cards.cre and queries one of its zones. It exports that file to XML and checks the record, zone
 * and field elements, and that an export to an unwritable path fails. It also checks that a zone
 * whose declared length is wrong is reported.
 */
package org.bravibex.cats.filechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bravibex.cats.filechecker.export.XStreamXMLOutput;
import org.bravibex.cats.filechecker.facade.Filechecker;
import org.bravibex.cats.filechecker.internal.bo.common.records.validation.syntax.InvalidSyntaxException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreFileTest {

	/**
	 * Relative to the module directory; the export reads the file through this path rather than by
	 * its bare name.
	 */
	private static final String CARDS = "src/test/resources/data/ftp/download/cards.cre";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void creFileLoadsValidatesAndAnswersQueries() throws Exception {
		Filechecker checker = new Filechecker();
		checker.loadFile("cards.cre", "cards.xml");
		checker.validateStructureAndSyntax();
		checker.validateSequences();
		assertEquals(2, checker.getRecords().size());
		// XPath count gives a number, so 1.0 is expected: only one zone labelled Validity has an
		// End date field of 202801, while the exported file also holds one with 202712.
		assertEquals(1.0, checker.executeXpathQuery(
				"count(records/children[libelle='Validity'][fields[libelle='End date']/content='202801'])"));
	}

	@Test
	public void exportHoldsRecordsWithNumbersZonesAndFields() throws Exception {
		XStreamXMLOutput.createXMLFile(CARDS, "cards.xml", "cards-export.xml");
		// The export is given a bare file name and is expected under output/ in the working
		// directory.
		String xml = new String(Files.readAllBytes(new File("output/cards-export.xml").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CPS_CARDS"));
		assertTrue(xml.contains("<RECORDS entries=\"2\" arrayElement=\"RECORD\">"));
		assertTrue(xml.contains("<RECORD number=\"1\" arrayElement=\"ZONE\">"));
		assertTrue(xml.contains("<RECORD number=\"2\" arrayElement=\"ZONE\">"));
		assertTrue(xml.contains("<ZONE name=\"Holder\" number=\"1\" arrayElement=\"FIELD\">"));
		// Field content keeps its padding spaces up to the field's width.
		assertTrue(xml.contains("<FIELD name=\"Name\">BOB     </FIELD>"));
		assertTrue(xml.contains("<FIELD name=\"End date\">202712</FIELD>"));
		try {
			// folder.newFile() is a regular file, so no file can be created beneath it, and the
			// export must throw FileNotFoundException.
			XStreamXMLOutput.createXMLFile(CARDS, "cards.xml", new File(folder.newFile(), "export.xml").getPath());
			fail("an export that could not be written passed");
		} catch (FileNotFoundException e) {
			// the caller is told that no XML was written
		}
	}

	@Test
	public void wrongZoneLengthIsReported() throws Exception {
		File file = folder.newFile();
		// The line declares its Holder zone with length 015, while the descriptor's Holder zone is
		// 16 long, so syntax validation throws with the length quoted as written.
		Files.write(file.toPath(), "CR000301015ALICE   1990010".getBytes(StandardCharsets.UTF_8));
		Filechecker checker = new Filechecker();
		checker.loadFile(file.toURI(), "cards.xml");
		try {
			checker.validateStructureAndSyntax();
			fail("a wrong zone length passed");
		} catch (InvalidSyntaxException e) {
			assertEquals("Line 1, zone 'Holder': length '015' instead of 16.", e.getMessage());
		}
	}
}
