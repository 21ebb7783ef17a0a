package org.bravibex.cats.data.db.datasets.internal;

import java.util.ArrayList;
import java.util.List;

import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.DefaultTableIterator;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.ITableIterator;

/**
 * Helper class to ease IDataSet filtering
 */
public abstract class AbstractDataSetDecorator implements IDataSet {

	/**
	 * The wrapped data set. Case sensitivity comes straight from it.
	 */
	protected final IDataSet decoratedDataSet;

	public AbstractDataSetDecorator(IDataSet decoratedDataSet) {
		this.decoratedDataSet = decoratedDataSet;
	}

	/**
	 * Built through this class's getTableNames and getTable, so a subclass's filtering applies
	 * here and in both iterators. Order follows getTableNames.
	 */
	public ITable[] getTables() throws DataSetException {
		List<ITable> tables = new ArrayList<ITable>();
		for (String tableName : getTableNames()) {
			tables.add(getTable(tableName));
		}
		return tables.toArray(new ITable[tables.size()]);
	}

	public boolean isCaseSensitiveTableNames() {
		return decoratedDataSet.isCaseSensitiveTableNames();
	}

	public ITableIterator iterator() throws DataSetException {
		return new DefaultTableIterator(getTables());
	}

	public ITableIterator reverseIterator() throws DataSetException {
		return new DefaultTableIterator(getTables(), true);
	}

}
