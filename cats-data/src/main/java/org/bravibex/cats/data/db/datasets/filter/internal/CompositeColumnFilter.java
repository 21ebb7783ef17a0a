/*
 * Filters can be added after construction through addFilters. The list only grows, and toString
 * lists the filters for debug logging.
 */
package org.bravibex.cats.data.db.datasets.filter.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dbunit.dataset.Column;
import org.dbunit.dataset.filter.IColumnFilter;

/**
 * Accepts a column only when each of its filters accepts it.
 */
public class CompositeColumnFilter implements IColumnFilter {

	private final List<IColumnFilter> filters = new ArrayList<IColumnFilter>();

	public CompositeColumnFilter(IColumnFilter... pFilters) {
		addFilters(pFilters);
	}

	public void addFilters(IColumnFilter... pFilters) {
		// Filters are appended, so they are consulted in the order they were added.
		filters.addAll(Arrays.asList(pFilters));
	}

	@Override
	public boolean accept(String pTableName, Column pColumn) {
		// Stops at the first rejection, so later filters are not called. With no filters, every
		// column is accepted.
		for (IColumnFilter filter : filters) {
			if (!filter.accept(pTableName, pColumn)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return filters.toString();
	}
}
