package org.bravibex.cats.data.db;

import org.dbunit.Assertion;
import org.dbunit.DatabaseUnitException;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.SortedDataSet;
import org.dbunit.dataset.filter.IColumnFilter;
import org.dbunit.dataset.filter.ITableFilter;
import org.dbunit.dataset.filter.IncludeTableFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.bravibex.cats.data.db.datasets.FilteredColumnsDataSet;
import org.bravibex.cats.data.db.datasets.FilteredStructureDataSet;
import org.bravibex.cats.data.db.datasets.filter.ColumnFilterFactory;
import org.bravibex.cats.data.db.datasets.filter.CompositeColumnFilter;

/**
 * This class verifies that two datasets are similar, except that columns which hold unpredictable values (primary
 * keys and timestamps) are ignored. This protects against false positive assertion failures. This class also
 * filters actual-dataset tables and columns based on the expected dataset structure (this is for accepting actual
 * results which contain more tables or columns than the expected ones).
 */
public final class DataSetAssert {

	private DataSetAssert() {
		super();
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(DataSetAssert.class);

	/**
	 * In this method, a "predictable column" is defined as being a column which is neither a primary key column
	 * nor a timestamp column of the actual dataset.
	 * 
	 * @param pExpected
	 *            : The dataset holding the expected values, filtered on it's predictable columns only
	 * @param pActual
	 *            : The dataset holding the actual values, filtered on the expected tables and columns, and on it's predictable columns only.
	 * 
	 * @throws DatabaseUnitException
	 *             if the datasets cannot be read or compared.
	 */
	public static void assertDataSetMatchesFilteredDataset(IDataSet pExpected, IDataSet pActual) throws DatabaseUnitException {
		// The unpredictable-column filter is built from the actual dataset's primary key and
		// timestamp columns and applied to both sides, so both datasets lose the same columns.
		IColumnFilter unpredictableColumnsFilter = rejectUnpredictableColumns(pActual);
		IDataSet filteredExpected = new FilteredColumnsDataSet(pExpected, unpredictableColumnsFilter);

		// An actual column is kept only if the expected dataset has it and it is predictable, so
		// extra actual columns are dropped rather than reported as differences.
		IColumnFilter expectedDataSetStructureFilter = acceptExpectedDataSetStructureFilter(pExpected, unpredictableColumnsFilter);
		// Actual tables not named in the expected dataset are dropped, so an expected dataset with
		// no tables leaves nothing to compare.
		ITableFilter expectedTablesOnlyFilter = new IncludeTableFilter(pExpected.getTableNames());
		IDataSet filteredActual = new FilteredStructureDataSet(pActual, expectedTablesOnlyFilter, expectedDataSetStructureFilter);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("DataSet comparison will filter unpredictable columns using {}", unpredictableColumnsFilter);

			LOGGER.debug("DataSet comparison will filter actual data structure using {}", expectedDataSetStructureFilter);
		}

		// Sorting runs after filtering, so rows are ordered on the kept columns only and ignored
		// values cannot change row order.
		assertSortedEquals(filteredExpected, filteredActual);
	}

	/*************** sorted comparison ************************/

	/*
	 * Dbunit comparisons are order sensitive, while rows read from the
	 * database come in no guaranteed order, so both datasets are sorted
	 * before being compared row to row.
	 */
	private static void assertSortedEquals(IDataSet pExpected, IDataSet pActual) throws DatabaseUnitException {
		Assertion.assertEquals(new SortedDataSet(pExpected), new SortedDataSet(pActual));
	}

	/**************************************** column filters ************************************************/

	private static CompositeColumnFilter acceptExpectedDataSetStructureFilter(IDataSet pExpected, IColumnFilter pUnpredictableColumnsFilter) throws DataSetException {
		IColumnFilter expectedColumnsOnlyFilter = ColumnFilterFactory.acceptDataSetColumnsOnly(pExpected);
		CompositeColumnFilter actualColumnFilter = new CompositeColumnFilter(expectedColumnsOnlyFilter, pUnpredictableColumnsFilter);
		return actualColumnFilter;
	}

	/**
	 * Both filters read column metadata from the actual dataset, which is why the expected side is
	 * filtered with them too.
	 */
	private static CompositeColumnFilter rejectUnpredictableColumns(IDataSet pActual) throws DataSetException {
		IColumnFilter noPrimaryKeyFilter = ColumnFilterFactory.rejectDataSetPrimaryKeys(pActual);
		IColumnFilter noTimestampFilter = ColumnFilterFactory.rejectDataSetTimestampColumns(pActual);

		return new CompositeColumnFilter(noPrimaryKeyFilter, noTimestampFilter);
	}
}
