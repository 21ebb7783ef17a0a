package org.bravibex.cats.data.db.datasets;

import javax.annotation.Resource;

import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;
import org.dbunit.operation.DatabaseOperation;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * preConstruction makes Spring inject tester before the constructor body runs, which the
 * constructor needs because it calls tester.init.
 */
@Configurable(dependencyCheck=true, preConstruction = true)
/**
 *
 * Prepares a new DbUnit tester with a dataset and runs operations on the named database
 * through it.
 * It also provides getConnection()
 *
 */
public class LocalDataBaseOperationRunner extends AbstractDatabaseOperationRunner {

	@Resource
	private DbTester tester;


	public LocalDataBaseOperationRunner(String pDataBaseName, IDataSet pDataset) {
		super(pDataBaseName, pDataset);
		// init loads the database configuration that every later connection uses.
		tester.init(getDataBaseName());
		tester.setDataSet(dataset);

	}

	@Override
	public void runSetupOperation() {
		try {
			tester.onSetup();
		} catch (Exception e) {
			// DbUnit's checked exceptions are rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void runTeardownOperation() {
		try {
			tester.onTearDown();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}


	@Override
	public void accept(IDataBaseOperationRunnerVisitor visitor) {
		visitor.visit(this);
	}


	@Override
	public IDatabaseConnection getConnection(){
		return tester.getConnection();
	}

	@Override
	public void runGenericDbunitOperation(DatabaseOperation operation){
		try {
			// Runs on a new connection with the dataset given at construction, closed afterwards.
			IDatabaseConnection connection = getConnection();
			try {
				operation.execute(connection, dataset);
			} finally {
				connection.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
