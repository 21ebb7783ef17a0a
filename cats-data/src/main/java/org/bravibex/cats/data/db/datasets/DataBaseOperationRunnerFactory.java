/*
 * Chooses and builds the database operation runner for the configured access mode. The constructor
 * keeps the parameters and the configuration they carry. Each call to getDataBaseOperationRunner
 * reads the access mode again and returns a new runner built from those same parameters.
 */
package org.bravibex.cats.data.db.datasets;

import org.springframework.beans.factory.annotation.Configurable;
import org.bravibex.cats.data.db.CatsDataConfiguration;
import org.bravibex.cats.data.db.OperationParameters;
import org.bravibex.cats.data.db.datasets.internal.LocalDataBaseOperationRunner;
import org.bravibex.cats.data.db.datasets.internal.RemoteDatabaseOperationRunner;
import org.bravibex.cats.data.db.internal.DatabaseAccessMode;

@Configurable(preConstruction=true,dependencyCheck=true)
public class DataBaseOperationRunnerFactory {

	private CatsDataConfiguration conf;

	private OperationParameters parameters;

	public DataBaseOperationRunnerFactory(OperationParameters pParameters) {
		super();
		this.parameters = pParameters;
		// This dereferences pParameters, so a null argument fails here rather than when a runner
		// is created.
		this.conf = pParameters.getConfiguration();
	}


	private IDataBaseOperationRunner instantiateRunner(DatabaseAccessMode pAccesMode){
		IDataBaseOperationRunner operationRunner = null;
		// Only LOCAL_ACCESS selects the local runner; every other mode, null included, gets the
		// remote one.
		if (DatabaseAccessMode.LOCAL_ACCESS == pAccesMode){
			try {
				operationRunner =  new LocalDataBaseOperationRunner(parameters);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}else{
			operationRunner =  new RemoteDatabaseOperationRunner(parameters);
		}
		return operationRunner;
	}


	public IDataBaseOperationRunner getDataBaseOperationRunner(){
		return instantiateRunner(conf.getDbAccessMode());
	}
}
