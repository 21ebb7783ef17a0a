/*
 * Runs dbunit dataset setup and teardown through a remote database access web service rather than
 * against a local connection. The constructor converts the dataset once into a web dataset and
 * opens a service port at the URL read from the configuration. Setup, teardown and content
 * assertions then send the database name, with that dataset or an XML string, through the same
 * port.
 */
package org.bravibex.cats.data.db.datasets;

import javax.annotation.Resource;

import org.dbunit.dataset.IDataSet;
import org.dbunit.operation.DatabaseOperation;
import org.springframework.beans.factory.annotation.Configurable;
import org.bravibex.cats.configurationManager.ConfigManager;
import org.bravibex.cats.data.db.CatsDataConfiguration;
import org.bravibex.cats.data.db.ws.DbAccessServiceClient;
import org.bravibex.cats.data.db.ws.IDbAccess;
import org.bravibex.cats.data.db.ws.types.DataSetAdapter;
import org.bravibex.cats.data.db.ws.types.WebDataSet;

/**
 * Instances are built with new; this annotation lets Spring inject configManager into them before
 * the constructor body runs (preConstruction), which the constructor needs because it reads the
 * configuration, and dependencyCheck makes Spring fail if a dependency stays unset.
 */
@Configurable(dependencyCheck = true, preConstruction = true)
public class RemoteDatabaseOperationRunner extends AbstractDatabaseOperationRunner {

	private IDbAccess port;
	private WebDataSet wds;

	@Resource
	private ConfigManager configManager;

	public RemoteDatabaseOperationRunner(String pDataBaseName, IDataSet pDataset) {
		super(pDataBaseName, pDataset);
		this.wds = null;

		DataSetAdapter adapter = new DataSetAdapter();
		try {
			// A failed conversion is rethrown unchecked, so construction stops before any port is
			// created.
			this.wds = adapter.marshal(dataset);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		DbAccessServiceClient wsc = new DbAccessServiceClient();

		// The cast assumes the object stored under this key is a CatsDataConfiguration.
		CatsDataConfiguration conf = (CatsDataConfiguration) configManager
				.get("org.bravibex.cats.data.db.CatsDataConfiguration");
		String url = conf.getDbAccessServiceURL();

		this.port = wsc.getDbAccessServiceHttpPort(url);

	}

	@Override
	public void runSetupOperation() {
		port.onSetup(wds, getDataBaseName());

	}

	@Override
	public void runTeardownOperation() {
		port.onTeardown(wds, getDataBaseName());

	}

	@Override
	public void accept(IDataBaseOperationRunnerVisitor visitor) {
		visitor.visit(this);
	}

	public IDbAccess getDbAccess() {
		return this.port;
	}

	@Override
	public void runGenericDbunitOperation(DatabaseOperation dbop) {

	}

	/**
	 * The XML string is passed through unchanged, and the comparison is left to the service.
	 */
	public void assertDatabaseContentMatchesDataSet(String xmlDataSetAsString) {
		port.assertDatabaseContentMatchesDataSet(getDataBaseName(), xmlDataSetAsString);	
	}
}
