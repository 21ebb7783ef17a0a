/*
 * Runs DbUnit setup, teardown and generic operations for one OperationParameters set by delegating
 * to an injected DbTester. @Configurable with preConstruction lets Spring inject the tester before
 * the constructor body, which calls init on it at once. Checked exceptions from the tester are
 * wrapped in SoftException, and runtime ones pass through.
 */
package org.bravibex.cats.data.db.datasets.internal;

import java.io.IOException;

import org.aspectj.lang.SoftException;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.DataSetException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.bravibex.cats.data.db.OperationParameters;
import org.bravibex.cats.data.db.datasets.IDataBaseOperationRunner;
import org.bravibex.cats.data.db.datasets.IDataBaseOperationRunnerVisitor;
import org.bravibex.cats.data.foundation.exception.SoftenExceptions;

@Configurable(dependencyCheck = true, preConstruction = true)
public class LocalDataBaseOperationRunner implements IDataBaseOperationRunner {

	@Autowired
	private DbTester tester;
	
	public LocalDataBaseOperationRunner(OperationParameters parameters) throws DataSetException, IOException {
		tester.init(parameters);
	}
	
	@SoftenExceptions
	@Override
	public void runSetupOperation() {
		try {
			// onSetup applies the CLEAN_INSERT set by init to the loaded data set.
			tester.onSetup();
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new SoftException(e);
		}
	}
	
	@SoftenExceptions
	@Override
	public void runTeardownOperation() {
		try {
			// onTearDown applies the DELETE_ALL set by init.
			tester.onTearDown();
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new SoftException(e);
		}
	}

	@Override
	public void accept(IDataBaseOperationRunnerVisitor visitor) {
		// Double dispatch: the visitor receives this concrete runner type.
		visitor.visit(this);
	}
	
	public IDatabaseConnection getConnection() {
		// Each call opens a new connection through DbTester, which the caller must close.
		return tester.getConnection();
	}

	@SoftenExceptions
	@Override
	public void runGenericDbunitOperation() {
		try {
			tester.runOperation();
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new SoftException(e);
		}
	}
}
