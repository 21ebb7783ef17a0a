/*
 * Loads datasets into databases around each test method of an AbstractCubicTestCase and ignores
 * every other test. Before a method it builds one operation runner for each entry of the test's
 * datasets map (database name to dataset resource) through the file-based parameters factory, then
 * runs each runner's setup operation. After the method it runs teardown on the same runners. The
 * runner list is shared instance state, so the teardowns always act on the runners built by the
 * latest beforeTest.
 */
package org.bravibex.cats.runner.test.listeners;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.dbunit.DatabaseUnitException;
import org.dbunit.dataset.DataSetException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.TestContext;
import org.bravibex.cats.data.db.IOperationParametersFactory;
import org.bravibex.cats.data.db.OperationParameters;
import org.bravibex.cats.data.db.OperationType;
import org.bravibex.cats.data.db.datasets.DataBaseOperationRunnerFactory;
import org.bravibex.cats.data.db.datasets.IDataBaseOperationRunner;
import org.bravibex.cats.runner.test.AbstractCatsTestCase;
import org.bravibex.cats.runner.test.AbstractCubicTestCase;

public class CleanInsertTestExecutionListener extends AbstractAutoInjectTestListener {

	private List<IDataBaseOperationRunner> dataBaseRunners = new ArrayList<IDataBaseOperationRunner>();

	@Autowired
	@Qualifier("bravibex.data.FileOperationParametersFactory")
	private IOperationParametersFactory parametersFactory;

	@Override
	public void afterTest(TestContext context) throws Exception {
		// Uses the same type check as beforeTest, so teardown only runs where runners were built
		// for this method.
		if (context.getTestInstance() instanceof AbstractCubicTestCase) {

			for (IDataBaseOperationRunner dataBaseRunner : dataBaseRunners) {
				dataBaseRunner.runTeardownOperation();
			}

		}
	}

	@Override
	public void beforeTest(TestContext context) throws Exception {

		if (context.getTestInstance() instanceof AbstractCubicTestCase) {
			AbstractCatsTestCase test = (AbstractCatsTestCase) context.getTestInstance();
			try {
				createDataBaseRunners(test);
			} catch (IOException ex) {
				// A missing dataset raises FileNotFoundException, which is an IOException, so it
				// also surfaces here as a DatabaseUnitException.
				throw new DatabaseUnitException(ex);
			}
			for (IDataBaseOperationRunner dataBaseRunner : dataBaseRunners) {
				dataBaseRunner.runSetupOperation();
			}
		}
	}

	@Override
	public void prepareTest(TestContext context) throws Exception {

	}

	private void createDataBaseRunners(AbstractCatsTestCase test) throws DataSetException, IOException {

		// Cleared so that runners from the previous method are neither set up nor torn down again.
		dataBaseRunners.clear();
		Set<String> keySet = test.getDatasets().keySet();

		for (String dbName : keySet) {
			OperationParameters parameters = this.parametersFactory.createParameters(OperationType.DB, dbName, test
					.getDatasets().get(dbName));
			// The factory returns null when the dataset resource cannot be opened.
			if (parameters == null) {
				throw new FileNotFoundException("Dataset " + test.getDatasets().get(dbName) + " not found.");
			}
			DataBaseOperationRunnerFactory factory = new DataBaseOperationRunnerFactory(parameters);
			IDataBaseOperationRunner operationRunner = factory.getDataBaseOperationRunner();
			dataBaseRunners.add(operationRunner);
		}

	}

	@Override
	public void afterTestClass(TestContext testContext) throws Exception {

	}

	@Override
	public void beforeTestClass(TestContext testContext) throws Exception {

	}

}
