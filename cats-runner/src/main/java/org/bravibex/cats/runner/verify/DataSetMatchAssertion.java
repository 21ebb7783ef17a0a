/*
 * Checks a database's content against an expected DbUnit dataset by dispatching on the runner
 * type. For a local runner it reads the actual tables over the runner's connection, limited to the
 * expected table names, applies a column filter, and closes the connection afterwards. For a
 * remote runner it marshals the expected dataset with the injected DataSetAdapter and passes the
 * data to the runner, which performs the check. Checked exceptions from either path are rethrown
 * as RuntimeException.
 */
package org.bravibex.cats.runner.verify;

import java.sql.SQLException;

import org.dbunit.DatabaseUnitException;
import org.dbunit.database.DatabaseDataSet;
import org.dbunit.database.DatabaseSequenceFilter;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.filter.IColumnFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.bravibex.cats.data.db.datasets.DataSetAssert;
import org.bravibex.cats.data.db.datasets.IDataBaseOperationRunnerVisitor;
import org.bravibex.cats.data.db.datasets.filter.internal.ColumnFilterFactory;
import org.bravibex.cats.data.db.datasets.internal.LocalDataBaseOperationRunner;
import org.bravibex.cats.data.db.datasets.internal.RemoteDatabaseOperationRunner;
import org.bravibex.cats.data.db.ws.types.DataSetAdapter;
import org.bravibex.cats.data.db.ws.types.WebDataSet;

/**
 * Visitor asserting that the content of the visited database matches an expected dataset,
 * either locally or through the remote runner.
 */
@Configurable(dependencyCheck=true, preConstruction=true)
public class DataSetMatchAssertion implements IDataBaseOperationRunnerVisitor {

	private final IDataSet expectedDataSet;
	
	@Autowired
	private DataSetAdapter adapter;
	
	public DataSetMatchAssertion(IDataSet expectedDataSet) {
		super();
		// Rejected at construction so that neither visit has to check for a missing expected
		// dataset.
		if (expectedDataSet == null){
			throw new IllegalArgumentException("expectedDataSetUrl is null");
		}
		this.expectedDataSet = expectedDataSet;
	}

	@Override
	public void visit(LocalDataBaseOperationRunner runner) {
		try {
			doLocalAssert(runner);
		} catch (DatabaseUnitException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private void doLocalAssert(LocalDataBaseOperationRunner runner) throws DataSetException, SQLException, DatabaseUnitException{
		IDatabaseConnection cnx = runner.getConnection();
		try {
			// Only the tables named in the expected dataset are read from the database.
			DatabaseSequenceFilter filter = new DatabaseSequenceFilter(cnx, expectedDataSet.getTableNames());
			IDataSet actual = new DatabaseDataSet(cnx, false, filter);
			// The column filter is derived from the live connection and the actual dataset, and it
			// restricts which columns are compared.
			IColumnFilter noPkFilter = ColumnFilterFactory.rejectDatabaseForeignKeysColumns(cnx, actual);
			DataSetAssert.assertDataSetMatchesFilteredDataset(expectedDataSet, actual, noPkFilter);			
		} finally {
			// Closed in finally so the connection is released even when the assertion fails.
			cnx.close();
		}
	}		
	
	@Override
	public void visit(RemoteDatabaseOperationRunner runner) {
		try {
			doRemoteAssert(runner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private void doRemoteAssert(RemoteDatabaseOperationRunner runner) throws Exception{
		// Only the data part of the marshalled WebDataSet is sent to the remote runner.
		runner.assertDatabaseContentMatchesDataSet(fileAsString(expectedDataSet).getData());
	}
	
	public WebDataSet fileAsString(IDataSet ds) throws Exception{
		return adapter.marshal(ds);
	}
}
