/*
 * Wraps another IDataSet, held in decoratedDataSet, and passes its table-name case sensitivity
 * through unchanged.
 */
package org.bravibex.cats.data.db.datasets;

import java.util.ArrayList;
import java.util.List;

import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.DefaultTableIterator;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.ITableIterator;

/**
 * Subclasses supply getTableNames and getTable. getTables and both iterators are built from them,
 * so they return the tables in getTableNames order.
 */
public abstract class AbstractDataSetDecorator implements IDataSet {

	protected final IDataSet decoratedDataSet;

	public AbstractDataSetDecorator(IDataSet decoratedDataSet) {
		super();
		this.decoratedDataSet = decoratedDataSet;
	}

	@Override
	public ITable[] getTables() throws DataSetException {
		// The list is rebuilt through getTable on every call, so the array shows the subclass's
		// current view. An empty name list gives an empty array.
		List<ITable> tables = new ArrayList<ITable>();
		for (String tableName : getTableNames()) {
			tables.add(getTable(tableName));
		}
		return tables.toArray(new ITable[tables.size()]);
	}

	@Override
	public boolean isCaseSensitiveTableNames() {
		return decoratedDataSet.isCaseSensitiveTableNames();
	}

	@Override
	public ITableIterator iterator() throws DataSetException {
		// Each iterator call rebuilds the tables through getTables.
		return new DefaultTableIterator(getTables());
	}

	@Override
	public ITableIterator reverseIterator() throws DataSetException {
		// Holds the same tables as getTables, walked from last to first.
		return new DefaultTableIterator(getTables(), true);
	}

}
