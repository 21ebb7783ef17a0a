package org.bravibex.cats.data.db.datasets.filter;

import org.aspectj.lang.SoftException;
import org.dbunit.dataset.Column;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITableMetaData;
import org.dbunit.dataset.datatype.DataType;
import org.dbunit.dataset.filter.IColumnFilter;
import org.bravibex.cats.data.foundation.exception.SoftenExceptions;

/**
 * Facility for general column filters.
 */
public class ColumnFilterFactory {

	/**
	 * Only the static factory methods are meant to be used, so no instances are created.
	 */
	private ColumnFilterFactory() {}
	
	/**
	 * Return column filter that rejects all columns that are part of a primary key as defined in the corresponding meta data of the given dataset.
	 * <p>
	 * The result is intended to be used in methods like
	 * {@link DefaultDataSet#getTable(String, IColumnFilter)} or as a filter in an IFilteredDataSet. 
	 * 
	 * @param pDataSet the dataset from which the primary keys are read
	 * @return a filter that rejects all primary key columns as defined for the given dataset.
	 */
	@SoftenExceptions
	public static IColumnFilter rejectDataSetPrimaryKeys(IDataSet pDataSet){

		// Metadata lookups throw checked exceptions. The catch rethrows runtime exceptions
		// unchanged and wraps the rest in SoftException, so callers need no throws clause.
		try{
			ColumnsFilter filter = new ColumnsFilter(ColumnsFilter.FilterStrategy.EXCLUDING);

			// Only tables listed by the dataset are registered. A dataset with no tables gives a
			// filter with no registered columns.
			for (String tableName : pDataSet.getTableNames()){
				ITableMetaData metaData = pDataSet.getTableMetaData(tableName);
				for (Column column : metaData.getPrimaryKeys()){
					// Each column is registered together with its table name, so a key column of
					// one table is not tied to a like-named column of another table.
					filter.addFilteredColumn(tableName, column.getColumnName());
				}
			}

			return filter;
		}catch(Exception ex){
			if (ex instanceof RuntimeException){
				throw (RuntimeException)ex;
			}
			throw new SoftException(ex);
		}
	}
	
	/**
	 * Return column filter that accepts all columns as defined in the corresponding meta data of the given dataset while ignoring other columns. It is guaranteed that every column of given dataset will be included in the created filter and that no other columns are included.
	 * <p>
	 * The result is intended to be used in methods like
	 * {@link DefaultDataSet#getTable(String, IColumnFilter)} or as a filter in an IFilteredDataSet. 
	 * 
	 * @param pDataSet the dataset from which the columns are read
	 * @return a filter that accepts all columns as defined in the given dataset's meta data, and no other column.
	 */
	@SoftenExceptions
	public static IColumnFilter acceptDataSetColumnsOnly(IDataSet pDataSet){

		try{
			ColumnsFilter filter = new ColumnsFilter(ColumnsFilter.FilterStrategy.INCLUDING);

			for (String tableName : pDataSet.getTableNames()){
				ITableMetaData metaData = pDataSet.getTableMetaData(tableName);
				for (Column column : metaData.getColumns()){
					filter.addFilteredColumn(tableName, column.getColumnName());
				}
			}

			return filter;
		}catch(Exception ex){
			if (ex instanceof RuntimeException){
				throw (RuntimeException)ex;
			}
			throw new SoftException(ex);
		}
	}
	
	
	/**
	 * Return column filter that rejects all columns whose data type is TIMESTAMP in the corresponding meta data of the given dataset.
	 * <p>
	 * The result is intended to be used in methods like
	 * {@link DefaultDataSet#getTable(String, IColumnFilter)} or as a filter in an IFilteredDataSet. 
	 * 
	 * @param pDataSet the dataset from which the TIMESTAMP columns are read
	 * @return a filter that rejects all columns whose data type is TIMESTAMP in the corresponding meta data of the given dataset.
	 */
	@SoftenExceptions
	public static IColumnFilter rejectDataSetTimestampColumns(IDataSet pDataSet){

		try{
			ColumnsFilter filter = new ColumnsFilter(ColumnsFilter.FilterStrategy.EXCLUDING);

			for (String tableName : pDataSet.getTableNames()){
				ITableMetaData metaData = pDataSet.getTableMetaData(tableName);
				for (Column column : metaData.getColumns()){
					// Only an exact TIMESTAMP type matches, so DATE or TIME columns are not added
					// to the filter.
					if(column.getDataType().equals(DataType.TIMESTAMP)) {
						filter.addFilteredColumn(tableName, column.getColumnName());						
					}
				}
			}

			return filter;
		}catch(Exception ex){
			if (ex instanceof RuntimeException){
				throw (RuntimeException)ex;
			}
			throw new SoftException(ex);
		}
	}
}
