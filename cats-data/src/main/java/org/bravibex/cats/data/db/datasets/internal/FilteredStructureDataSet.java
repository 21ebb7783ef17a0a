package org.bravibex.cats.data.db.datasets.internal;

import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.filter.IColumnFilter;

/**
 * The actual data set cut down to the structure (columns) that the filter accepts.
 */
public class FilteredStructureDataSet extends FilteredColumnsDataSet {

	public FilteredStructureDataSet(IDataSet pDataSet, IColumnFilter pStructureFilter) {
		super(pDataSet, pStructureFilter);
	}
}
