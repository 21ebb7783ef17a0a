/*
 * Builds DbUnit column filters from a data set's metadata, each a ColumnsFilter with an EXCLUDING
 * or INCLUDING strategy filled with table and column pairs. Three factories read only the data
 * set; the last also reads exported-key metadata over the JDBC connection. Every factory rethrows
 * runtime exceptions unchanged and wraps checked ones in an AspectJ SoftException, so callers need
 * not declare them.
 */
package org.bravibex.cats.data.db.datasets.filter.internal;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

import org.aspectj.lang.SoftException;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.Column;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITableMetaData;
import org.dbunit.dataset.datatype.DataType;
import org.dbunit.dataset.filter.IColumnFilter;
import org.bravibex.cats.data.foundation.exception.SoftenExceptions;

public class ColumnFilterFactory {

	/**
	 * Private constructor, as the class offers only static factories.
	 */
	private ColumnFilterFactory() {
	};

	@SoftenExceptions
	public static IColumnFilter rejectDataSetPrimaryKeys(IDataSet pDataSet) {
		try {
			ColumnsFilter filter = new ColumnsFilter(ColumnsFilter.FilterStrategy.EXCLUDING);
			for (String tableName : pDataSet.getTableNames()) {
				ITableMetaData tmd = pDataSet.getTableMetaData(tableName);
				// Keys come from the data set's own table metadata, so a table declaring no
				// primary key adds no pair.
				for (Column column : tmd.getPrimaryKeys()) {
					filter.addFilteredColumn(tableName, column.getColumnName());
				}
			}
			return filter;
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new SoftException(e);
		}

	}

	@SoftenExceptions
	public static IColumnFilter acceptDataSetColumnsOnly(IDataSet pDataSet) {
		try {
			ColumnsFilter filter = new ColumnsFilter(ColumnsFilter.FilterStrategy.INCLUDING);
			for (String tableName : pDataSet.getTableNames()) {
				ITableMetaData tmd = pDataSet.getTableMetaData(tableName);
				// Every column of every data set table is registered under the INCLUDING strategy.
				for (Column column : tmd.getColumns()) {
					filter.addFilteredColumn(tableName, column.getColumnName());
				}
			}
			return filter;
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new SoftException(e);
		}
	}

	@SoftenExceptions
	public static IColumnFilter rejectDataSetTimestampColumns(IDataSet pDataSet) {
		try {
			ColumnsFilter filter = new ColumnsFilter(ColumnsFilter.FilterStrategy.EXCLUDING);
			for (String tableName : pDataSet.getTableNames()) {
				ITableMetaData tmd = pDataSet.getTableMetaData(tableName);
				for (Column column : tmd.getColumns()) {
					// Only columns whose DbUnit type equals DataType.TIMESTAMP are registered;
					// DATE or TIME columns are not.
					if (column.getDataType().equals(DataType.TIMESTAMP)) {
						filter.addFilteredColumn(tableName, column.getColumnName());
					}
				}
			}
			return filter;
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new SoftException(e);
		}
	}

	@SoftenExceptions
	public static IColumnFilter rejectDatabaseForeignKeysColumns(
	    final IDatabaseConnection connection, final IDataSet pDataSet) {
		try {
			ColumnsFilter filter = new ColumnsFilter(ColumnsFilter.FilterStrategy.EXCLUDING);
			String[] tableNames = pDataSet.getTableNames();
			DatabaseMetaData metadata = connection.getConnection().getMetaData();
			for (String tableName : tableNames) {
				// getExportedKeys lists the foreign key columns in other tables that reference
				// this table's primary key; the null catalog leaves the catalog out of the search,
				// and the schema comes from the connection.
				ResultSet rs = metadata.getExportedKeys(null, connection.getSchema(), tableName);
				try {
					while (rs.next()) {
						// The pair registered is the referencing table and column, not the table
						// being iterated, so the filter can name tables outside the data set.
						filter.addFilteredColumn(rs.getString("FKTABLE_NAME"), rs
										.getString("FKCOLUMN_NAME"));
					}
				} finally {
					// Closed in finally so each per-table result set is released even when reading
					// a row fails.
					rs.close();
				}
			}
			return filter;
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new SoftException(e);
		}
	}
}
