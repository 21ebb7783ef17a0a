/*
 * Keeps every table of the wrapped data set but hides the columns the filter rejects, by wrapping
 * each table in a DbUnit ColumnFilterTable when it is requested.
 */
package org.bravibex.cats.data.db.datasets.internal;

import org.dbunit.dataset.ColumnFilterTable;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.ITableMetaData;
import org.dbunit.dataset.filter.IColumnFilter;

/**
 * Data set whose tables show only the columns that the filter accepts.
 */
public class FilteredColumnsDataSet extends AbstractDataSetDecorator {

	private final IColumnFilter columnFilter;

	public FilteredColumnsDataSet(IDataSet pDataSet, IColumnFilter pColumnFilter) {
		super(pDataSet);
		this.columnFilter = pColumnFilter;
	}

	public String[] getTableNames() throws DataSetException {
		// Table names pass through unfiltered, so no table is dropped here.
		return decoratedDataSet.getTableNames();
	}

	public ITableMetaData getTableMetaData(String pTableName) throws DataSetException {
		// Metadata comes from the filtered table, so it lists only accepted columns.
		return getTable(pTableName).getTableMetaData();
	}

	public ITable getTable(String pTableName) throws DataSetException {
		return new ColumnFilterTable(decoratedDataSet.getTable(pTableName), columnFilter);
	}
}
