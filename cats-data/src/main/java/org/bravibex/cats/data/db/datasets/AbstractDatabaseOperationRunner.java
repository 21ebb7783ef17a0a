package org.bravibex.cats.data.db.datasets;

import org.dbunit.dataset.IDataSet;
import org.dbunit.operation.DatabaseOperation;

/**
 * Base class of the {@link IDataBaseOperationRunner} implementations, holding the name of the database and the
 * dataset the operations are run with.
 *
 * @see LocalDataBaseOperationRunner
 */
public abstract class AbstractDatabaseOperationRunner implements IDataBaseOperationRunner {

	private final String dataBaseName;

	protected final  IDataSet dataset;

	/**
	 * The name and dataset are fixed at construction. getDataBaseName is final, so subclasses
	 * cannot report a different name.
	 */
	protected AbstractDatabaseOperationRunner(String pDataBaseName, IDataSet pDataset) {
		this.dataBaseName = pDataBaseName;
		this.dataset = pDataset;
	}

	@Override
	public abstract void runSetupOperation();

	@Override
	public abstract void runTeardownOperation();

	@Override
	public abstract void runGenericDbunitOperation(DatabaseOperation operation);


	@Override
	public final String getDataBaseName() {
		return dataBaseName;
	}


}
