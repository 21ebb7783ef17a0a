/*
 * Checks that a database's contents match an expected DbUnit dataset, picking the check by runner
 * type through the visitor callbacks. A local runner's connection is read into a dataset and
 * compared directly. For a remote runner, the expected dataset is marshalled by the injected
 * adapter and its data is passed to the runner's own assertion. Checked failures surface as
 * RuntimeException.
 */
package org.bravibex.cats.runner.test;

import java.sql.SQLException;

import javax.annotation.Resource;

import org.dbunit.DatabaseUnitException;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.IDataSet;
import org.springframework.beans.factory.annotation.Configurable;
import org.bravibex.cats.data.db.DataSetAssert;
import org.bravibex.cats.data.db.datasets.IDataBaseOperationRunnerVisitor;
import org.bravibex.cats.data.db.datasets.LocalDataBaseOperationRunner;
import org.bravibex.cats.data.db.datasets.RemoteDatabaseOperationRunner;
import org.bravibex.cats.data.db.ws.types.DataSetAdapter;
import org.bravibex.cats.data.db.ws.types.WebDataSet;

@Configurable(dependencyCheck = true, preConstruction = true)
public class DataSetMatchAssertion implements IDataBaseOperationRunnerVisitor {

	private final IDataSet expectedDataSet;

	@Resource
	private DataSetAdapter adapter;

	public DataSetMatchAssertion(IDataSet expectedDataSet) {
		if (expectedDataSet == null) {
			throw new IllegalArgumentException("expectedDataSetUrl is null");
		}
		this.expectedDataSet = expectedDataSet;

	}

	public void visit(LocalDataBaseOperationRunner runner) {
		try {
			doLocalAssert(runner);
		} catch (DatabaseUnitException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

	}

	private void doLocalAssert(LocalDataBaseOperationRunner runner)
			throws DataSetException, SQLException, DatabaseUnitException {
		// Reads the database behind the runner's connection into a dataset for the comparison.
		IDataSet actualDataSet = runner.getConnection().createDataSet();
		DataSetAssert.assertDataSetMatchesFilteredDataset(expectedDataSet, actualDataSet);
	}

	public void visit(RemoteDatabaseOperationRunner runner) {
		try {
			doRemoteAssert(runner);

		} catch (Exception e) {
			// Every failure, including marshalling errors, is rethrown unchecked because visit
			// declares no exceptions.
			throw new RuntimeException(e);
		}

	}

	private void doRemoteAssert(RemoteDatabaseOperationRunner runner) throws Exception {
		runner.assertDatabaseContentMatchesDataSet(fileAsString(expectedDataSet).getData());
	}

	WebDataSet fileAsString(IDataSet dataSet) throws Exception {
		WebDataSet webDataSet = null;
		// Only the remote path uses the adapter.
		webDataSet = adapter.marshal(dataSet);
		return webDataSet;
	}
}
