/*
 * Declares one visit overload for each concrete runner class, local and remote, for use with the
 * runners' accept method.
 */
package org.bravibex.cats.data.db.datasets;

import org.bravibex.cats.data.db.datasets.internal.LocalDataBaseOperationRunner;
import org.bravibex.cats.data.db.datasets.internal.RemoteDatabaseOperationRunner;

public interface IDataBaseOperationRunnerVisitor {

	public void visit(LocalDataBaseOperationRunner localDataBaseOperationRunner);

	public void visit(RemoteDatabaseOperationRunner remoteDatabaseOperationRunner);
}
