package org.bravibex.cats.data.db.datasets;

/**
 * Implements the logic to run a valid dbunit operation on a dbunit queries queue
 */
public interface IDataBaseOperationRunner {

	/**
	 * Initializing datas.
	 */
	public void runSetupOperation();

	/**
	 * Removing track of initial datas.
	 */
	public void runTeardownOperation();

	/**
	 * Generic way to perform a valid DbUnit Operation
	 */
	public void runGenericDbunitOperation();


	/**
	 * Lets callers act on the concrete runner type without casting.
	 */
	public void accept(IDataBaseOperationRunnerVisitor visitor);
}
