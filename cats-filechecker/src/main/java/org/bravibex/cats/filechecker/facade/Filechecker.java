package org.bravibex.cats.filechecker.facade;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.slf4j.helpers.MessageFormatter;
import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecordsBuilder;
import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractRecordsTemplate;
import org.bravibex.cats.filechecker.internal.bo.common.iface.Records;
import org.bravibex.cats.filechecker.internal.bo.common.records.validation.syntax.InvalidSyntaxException;
import org.bravibex.cats.filechecker.internal.bo.common.template.InvalidFileException;
import org.bravibex.cats.filechecker.internal.dao.DatasourceFactory;
import org.bravibex.cats.filechecker.internal.dao.IDatasource;
import org.bravibex.cats.filechecker.internal.utils.ConfigurationException;
import org.bravibex.cats.filechecker.internal.utils.StringUtil;
import org.bravibex.cats.filechecker.internal.utils.xpath.XpathAssertion;
import org.bravibex.cats.filechecker.internal.utils.xpath.XpathAssertions;
import org.xml.sax.SAXException;

/**
 * Facade for file checker.<br>
 * 
 * Usage :
 * <ol>
 * <li>Create a new instance of Filechecker.</li>
 * <li>Load the file using {@link #loadFile(String, String)}.</li>
 * <li>Perform validation ({@link #validateStructureAndSyntax()}, {@link #validateSequences()},
 * {@link #validateSemantics(String)}).</li>
 * </ol>
 */
public class Filechecker {

	/**
	 * This message is used when an XPath query runs before any file has been loaded.
	 */
	private static final String NO_RECORD_ERR = "Pas d'enregistrements en m\u00e9moire.";
	private static final String CONTENT_ASSERTION_ERROR = "Query '{}' returned {} record(s) instead of {}.";

	/**
	 * These three fields stay null until a loadFile call succeeds, and each later call replaces
	 * them.
	 */
	private IDatasource datasource;
	private AbstractRecordsTemplate template;
	private Records records;

	/**
	 * Load the given file and create records objects.
	 * 
	 * @param pFileUri
	 *            The URI of the input file to parse.
	 * @param pDescriptorFileName
	 *            The name of the descriptor file in the classpath.
	 * 
	 * @throws FileNotFoundException
	 *             If the input file cannot be found.
	 * @throws IOException
	 *             If the descriptor file cannot be read.
	 * @throws SAXException
	 *             If the descriptor file cannot be parsed.
	 */
	public void loadFile(final URI pFileUri, final String pDescriptorFileName) throws FileNotFoundException, IOException,
			SAXException {
		// The template is built first because the datasource and the builder both depend on it.
		template = TemplateFactory.createTemplate(pDescriptorFileName);
		datasource = DatasourceFactory.createLocalDatasource(pFileUri, template);
		AbstractRecordsBuilder builder = RecordsBuilderFactory.createBuilder(datasource, template);
		records = builder.buildRecords();
	}

	/**
	 * Load the given file and create records objects. See {@link #loadFile(URI, String)}.
	 * 
	 */
	public void loadFile(final String pString, final String pDescriptorFileName) throws FileNotFoundException,
			IOException, SAXException, URISyntaxException {
		// The name is resolved on the context classpath under "data/ftp/download/", not on the
		// filesystem.
		URL url = Thread.currentThread().getContextClassLoader().getResource("data/ftp/download/" + pString);

		// A missing resource becomes FileNotFoundException, so callers see the same exception as
		// for a missing file.
		if (url == null) {
			throw new FileNotFoundException("Fichier " + pString + " introuvable.");
		}
		loadFile(url.toURI(), pDescriptorFileName);
	}

	public void loadFile(final URI pFileUri, final String pDescriptorFileName, final int pMaxRecordNb)
			throws FileNotFoundException, IOException, SAXException {
		template = TemplateFactory.createTemplate(pDescriptorFileName);
		// Only the first pMaxRecordNb lines of the file are built into records.
		final List<String> lines = DatasourceFactory.createLocalDatasource(pFileUri, template).getLines();
		datasource = () -> lines.subList(0, Math.min(pMaxRecordNb, lines.size()));
		AbstractRecordsBuilder builder = RecordsBuilderFactory.createBuilder(datasource, template);
		records = builder.buildRecords();
	}

	public void loadFile(final String pString, final String pDescriptorFileName, final int pMaxRecordNb)
			throws FileNotFoundException, IOException, SAXException, URISyntaxException {
		URL url = Thread.currentThread().getContextClassLoader().getResource("data/ftp/download/" + pString);

		if (url == null) {
			throw new FileNotFoundException("Fichier " + pString + " introuvable.");
		}
		loadFile(url.toURI(), pDescriptorFileName, pMaxRecordNb);
	}

	/**
	 * Perform the sequence validation of the records.
	 * 
	 * @throws InvalidSyntaxException
	 */
	public void validateSequences() throws InvalidSyntaxException {
		// When nothing is loaded, this method does nothing and throws nothing, unlike
		// executeXpathQuery.
		if (records != null) {
			records.validateSequences();
		}
	}

	/**
	 * Perform the structure and syntax validation of the records.
	 * 
	 * @throws InvalidSyntaxException
	 *             if an errors is reported by a field during validation.
	 */
	public void validateStructureAndSyntax() throws InvalidSyntaxException {
		if (records != null) {
			records.validate();
		}
	}

	/**
	 * Perform the semantics validation of the records. Use the given XPath queries configuration file to perform the
	 * search.
	 * 
	 * @param pXpathQueriesFile
	 *            the XPath queries configuration file name in the classpath.
	 * @return a success message.
	 * @throws IOException
	 *             If <code>pXpathQueriesFile</code> cannot be read.
	 * @throws InvalidFileException
	 *             If <code>pXpathQueriesFile</code> is not a valid XPath queries configuration file.
	 * @throws InvalidSyntaxException
	 */
	public String validateSemantics(final String pXpathQueriesFile) throws IOException, InvalidFileException,
			URISyntaxException, InvalidSyntaxException {
		// query is declared outside the loop so the ClassCastException handler can name the query
		// that failed.
		String query = null;
		try {
			XpathAssertions assertions = new XpathAssertions(pXpathQueriesFile);
			for (XpathAssertion xpathAssertion : assertions) {
				query = xpathAssertion.getQuery();
				// Separators are removed from each query before it runs.
				Object obj = executeXpathQuery(StringUtil.removeSeparators(query));
				// The result must be a Double, as an XPath count() returns. intValue truncates it,
				// e.g. 3.0 becomes 3. Any other result type falls to the ClassCastException
				// handler.
				int actual = ((Double) obj).intValue();
				int expected = xpathAssertion.getResult();
				// The first mismatch throws AssertionError and the remaining assertions are not
				// checked.
				if (actual != expected) {
					Object[] args = { xpathAssertion.getQueryName(), actual, expected };
					throw new AssertionError(
							MessageFormatter.arrayFormat(CONTENT_ASSERTION_ERROR, args).getMessage());
				}
			}

		} catch (SAXException e) {
			// A malformed queries file is rethrown as ConfigurationException with the file name.
			throw new ConfigurationException("Le fichier {} est incorrect.", pXpathQueriesFile);
		} catch (ClassCastException e) {
			throw new ConfigurationException("Query '{}' should return an integer.", query);
		}
		// "success" is returned only when every assertion matched.
		return "success";
	}

	/**
	 * Return the records previously built after file validation and parsing.
	 * 
	 * @see {@link #loadFile(String, String)}
	 * @see {@link #executeXpathQuery(String)}
	 * @see {@link #executeXpathQuery(String, String)}
	 * 
	 * @return The currently loaded Records.
	 */
	public Records getRecords() {
		// Returns null until a file has been loaded.
		return records;
	}

	/**
	 * Execute XPath query on records if records are loaded.
	 * 
	 * @param pXpath
	 *            xpath query
	 * @return {@link java.lang.Object Object} object type returned is dependent of XPath query.
	 * @throws IOException
	 *             <ul>
	 *             <li>The descriptor file cannot be accessed</li>
	 *             <li>The input file cannot be accessed</li>
	 *             </ul>
	 * @throws InvalidSyntaxException
	 *             If a syntax error has been detected in the input file.
	 * @throws URISyntaxException
	 * @throws InvalidFileException
	 * @throws UnsupportedOperationException
	 *             If no records are in memory.
	 */
	public Object executeXpathQuery(final String pXpath) throws FileNotFoundException, InvalidFileException, IOException,
			SAXException, URISyntaxException, InvalidSyntaxException {
		// Unlike the validate methods, queries fail when no records are loaded.
		if (records == null) {
			throw new UnsupportedOperationException(NO_RECORD_ERR);
		}

		return records.executeXpathQuery(pXpath);
	}

	/**
	 * Execute XPath query on records if records are loaded. The query name must match one XPath query define in the
	 * given XPath query configuration file.
	 * 
	 * @param pQueryFile
	 *            xpath query file
	 * @param pQueryName
	 *            The name of the XPath query to parse.
	 * @return {@link java.lang.Object Object} object type returned is dependent of XPath query.
	 * @throws IOException
	 *             <ul>
	 *             <li>The XPath query file cannot be found</li>
	 *             <li>The descriptor file cannot be accessed</li>
	 *             <li>The input file cannot be accessed</li>
	 *             </ul>
	 * @throws SAXException
	 *             If the descriptor or the XPath query file is not valid.
	 * @throws InvalidFileException
	 *             If XPath query name does not exist.
	 * @throws InvalidSyntaxException
	 *             If a syntax error has been detected in the input file.
	 * @throws URISyntaxException
	 * @throws UnsupportedOperationException
	 *             If no records are in memory.
	 */
	public Object executeXpathQuery(final String pQueryFile, final String pQueryName) throws FileNotFoundException,
			IOException, SAXException, URISyntaxException, InvalidFileException, InvalidSyntaxException {
		if (records == null) {
			throw new UnsupportedOperationException(NO_RECORD_ERR);
		}

		return records.executeXpathQuery(pQueryFile, pQueryName);
	}

}
