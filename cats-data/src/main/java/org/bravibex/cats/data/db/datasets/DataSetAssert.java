package org.bravibex.cats.data.db.datasets;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import junit.framework.ComparisonFailure;

import org.dbunit.Assertion;
import org.dbunit.DatabaseUnitException;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.FilteredDataSet;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.SortedDataSet;
import org.dbunit.dataset.filter.IColumnFilter;
import org.dbunit.dataset.filter.SequenceTableFilter;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.bravibex.cats.data.db.datasets.filter.internal.ColumnFilterFactory;
import org.bravibex.cats.data.db.datasets.filter.internal.CompositeColumnFilter;
import org.bravibex.cats.data.db.datasets.internal.FilteredColumnsDataSet;
import org.bravibex.cats.data.db.datasets.internal.FilteredStructureDataSet;

/**
 * Performs assertion with datasets with add hoc filter support
 */
public final class DataSetAssert {

	private static final Logger LOGGER = LoggerFactory.getLogger(DataSetAssert.class);

	private DataSetAssert() {
		super();
	}

	/**
	 * Asserts that the two datasets are equal. Identical to DbUnit assertion
	 * but performs a double filtering : on unpredictable columns (including primary keys) AND on the structure of
	 * the filtered expected dataset
	 * @param pExpected expected dataset
	 * @param pActual actual dataset
	 * @throws DatabaseUnitException
	 */
	@SuppressWarnings("PMD")
	public static void assertDataSetMatchesFilteredDataset(final IDataSet pExpected, final IDataSet pActual)
			throws DatabaseUnitException {
		assertDataSetMatchesFilteredDataset(pExpected, pActual, null);
	}

	/**
	 * Asserts that the two datasets are equal. Identical to DbUnit assertion
	 * but performs a double filtering : on unpredictable columns (including primary keys) AND on the structure of
	 * the filtered expected dataset
	 * @param pExpected expected dataset
	 * @param pActual actual dataset
	 * @param fkFilter An additional filter to use
	 * @throws DatabaseUnitException
	 */
	@SuppressWarnings("PMD")
	public static void assertDataSetMatchesFilteredDataset(final IDataSet pExpected, final IDataSet pActual , IColumnFilter fkFilter)
			throws DatabaseUnitException {

		// Primary key and timestamp columns are taken from the actual dataset's metadata, and the
		// resulting filter is applied to both sides.
		CompositeColumnFilter unpredictableColumnsFilter = rejectUnpredictableColumns(pActual);

		if(fkFilter != null){
			// Added before either filtered dataset is built, so the extra filter removes columns
			// from expected and actual alike.
			unpredictableColumnsFilter.addFilters(fkFilter);
		}

		IDataSet filteredExpected = new FilteredColumnsDataSet( pExpected, unpredictableColumnsFilter);

		IColumnFilter expectedDataSetStructureFilter = acceptExpectedDataSetStructureFilter(pExpected, unpredictableColumnsFilter);
		// Actual keeps only columns present in expected that are not unpredictable, so extra
		// database columns do not fail the comparison.
		IDataSet filteredActual = new FilteredStructureDataSet( pActual, expectedDataSetStructureFilter);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("DataSet comparison will filter unpredictable columns using {}",
					unpredictableColumnsFilter);
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("DataSet comparison will filter actual data structure using {}",
					expectedDataSetStructureFilter);
		}
		assertSortedEquals(filteredExpected, filteredActual);

	}

	@SuppressWarnings("PMD")
	private static void assertSortedEquals(final IDataSet pExpected, final IDataSet pActual)
			throws DatabaseUnitException {
		// Both sides are sorted so database row order does not affect equality.
		IDataSet actual = new SortedDataSet(pActual);
		IDataSet expected = new SortedDataSet(pExpected);
		try {
			// Only ComparisonFailure is reported with a dump; other DbUnit failures propagate
			// unchanged.
			Assertion.assertEquals(expected, actual);
		} catch (ComparisonFailure e) {
			/*
			 * DbUnit AssertionError message doesn't give any acceptable summary of the differences, which means you have
			 * to
			 * dump the dataset anyway.
			 */
			serializeDataset(actual, expected, e);
		}
	}

	private static void serializeDataset(final IDataSet actual, final IDataSet expected, final ComparisonFailure e) {
		LOGGER.debug("Serializing dataset ...");

		String callingMethod;
		// Stops one frame past the first frame named assertDatasetEquals, so testName is the class
		// that called it. If no frame matches, the last frame is used.
		int i = 0;
		do {
			callingMethod = e.getStackTrace()[i].getMethodName();
			if (i < (e.getStackTrace().length - 1)) {
				i++;
			}
		} while ((i < (e.getStackTrace().length - 1)) && (!"assertDatasetEquals".equals(callingMethod)));

		Reader embeddedStyleSheet = null;
		Writer resultWriter = null;

		try {
			String testName = e.getStackTrace()[i].getClassName();

			// The folder name has minute resolution, so two failures of one test class within a
			// minute share a folder, and the later result.xml overwrites the earlier one.
			String timestampFolder = new SimpleDateFormat("yyyy-MM-dd HHmm").format(new Date());
			// Relative to the working directory.
			String baseTargetFolder = new File("target").getAbsolutePath() + File.separator + "surefire-reports";
			String innerFolder = baseTargetFolder + File.separator + testName + File.separator + timestampFolder;

			// If result.xsl is not on the classpath, the reader cannot be built. The generic catch
			// logs this, and the assertion error is still thrown.
			embeddedStyleSheet = new InputStreamReader(
					Thread.currentThread().getContextClassLoader().getResourceAsStream("result.xsl"), StandardCharsets.UTF_8);

			File folder = new File(innerFolder);
			folder.mkdirs();
			resultWriter = new PrintWriter(innerFolder + File.separator + "result.xml", "UTF-8");

			resultWriter.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			// The href points at an element in this same document. The DOCTYPE declares the
			// xsl:stylesheet id attribute as type ID so that the fragment can resolve.
			resultWriter.append("<?xml-stylesheet type=\"text/xsl\" href=\"#stylesheet\"?>\n");
			resultWriter
					.append("<!DOCTYPE doc [\n<!ATTLIST xsl:stylesheet\n" + "\tid\tID\t#REQUIRED>\n" + "]>\n");

			resultWriter.append("<results>\n");

			int c;

			// The stylesheet is copied inline before the data so the report renders on its own.
			while ((c = embeddedStyleSheet.read()) != -1) {
				resultWriter.write(c);
			}

			resultWriter.append("<actual>\n");
			FlatXmlDataSet.write(actual, resultWriter);
			resultWriter.append("</actual>\n");

			resultWriter.append("<expected>\n");
			/*
			 * Here we have to hack a bit into the internals of DBUnit. Ideally, to get the structure of the original
			 * expected dataset, we should invake a FilteredDataSet wrapping the expected dataset. But since this
			 * dataset
			 * was already filtered, we will use a sequence table filter which uses only the tables names in the dataset
			 * already filtered by DBUnit (the tables whose number of rows was not 0)
			 */
			FlatXmlDataSet.write(new FilteredDataSet(new SequenceTableFilter(actual.getTableNames()), expected),
					resultWriter);
			resultWriter.append("</expected>\n");
			resultWriter.append("</results>\n");

		} catch (IOException e1) {
			LOGGER.error("Impossible to serialize Dataset", e1);
		} catch (DataSetException e1) {
			LOGGER.error("Impossible to serialize Dataset", e1);
		} catch (Exception e1) {
			LOGGER.error("Unpredictable exception", e1);
		} finally {
			if (embeddedStyleSheet != null) {
				try {
					embeddedStyleSheet.close();
					if (resultWriter != null) {
						resultWriter.close();
					}
				} catch (IOException e1) {
					LOGGER.error("Impossible to write Dataset", e1);
				}
			}
		}
		// Always thrown, even when the dump failed, so the test still fails.
		throw new AssertionError(e);

	}


	private static CompositeColumnFilter acceptExpectedDataSetStructureFilter(final IDataSet pExpected,
			IColumnFilter pUnpredictableColumnsFilter) throws DataSetException {
		// Restricts the actual dataset to the expected dataset's columns, minus the unpredictable
		// ones.
		IColumnFilter expectedColumnsOnlyFilter = ColumnFilterFactory.acceptDataSetColumnsOnly(pExpected);
		/*
		 * shall we also apply this filter to the expected dataset ?
		 */
		return new CompositeColumnFilter(expectedColumnsOnlyFilter, pUnpredictableColumnsFilter);

	}

	private static CompositeColumnFilter rejectUnpredictableColumns(final IDataSet pActual) throws DataSetException {
		// filter unpredictable columns from actual dataset
		IColumnFilter noPrimaryKeyFilter = ColumnFilterFactory.rejectDataSetPrimaryKeys(pActual);
		IColumnFilter noTimestampFilter = ColumnFilterFactory.rejectDataSetTimestampColumns(pActual);

		return new CompositeColumnFilter(noPrimaryKeyFilter, noTimestampFilter);

	}
}
