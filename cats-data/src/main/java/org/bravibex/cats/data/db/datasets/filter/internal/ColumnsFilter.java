package org.bravibex.cats.data.db.datasets.filter.internal;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.dbunit.dataset.Column;
import org.dbunit.dataset.filter.IColumnFilter;

/**
 * Column filter over a set of table and column names, compared ignoring case: with the INCLUDING
 * strategy it accepts only the registered columns, with EXCLUDING all but them.
 */
public class ColumnsFilter implements IColumnFilter {

	public enum FilterStrategy {
		INCLUDING, EXCLUDING
	}

	private final FilterStrategy strategy;
	private final Set<String> columns = new HashSet<String>();

	public ColumnsFilter(FilterStrategy pStrategy) {
		this.strategy = pStrategy;
	}

	public void addFilteredColumn(String pTableName, String pColumnName) {
		columns.add(key(pTableName, pColumnName));
	}

	@Override
	public boolean accept(String pTableName, Column pColumn) {
		boolean registered = columns.contains(key(pTableName, pColumn.getColumnName()));
		return strategy == FilterStrategy.INCLUDING ? registered : !registered;
	}

	private static String key(String pTableName, String pColumnName) {
		return (pTableName + "." + pColumnName).toUpperCase(Locale.ROOT);
	}

	@Override
	public String toString() {
		return strategy + " " + columns;
	}
}
