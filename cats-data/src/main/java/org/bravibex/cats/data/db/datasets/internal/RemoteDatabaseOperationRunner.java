/*
 * Runs DbUnit setup, teardown and content assertions on a database through a remote web service
 * instead of a local connection. The constructor does all the preparation: it reads the flat XML
 * resource of the operation parameters into a data set, converts it to its web form, and opens the
 * service port at the configured URL. Later calls only pass that web data set, or an XML string,
 * to the port along with the database's real name.
 */
package org.bravibex.cats.data.db.datasets.internal;

import java.io.InputStream;

import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.springframework.beans.factory.annotation.Configurable;
import org.bravibex.cats.data.db.CatsDataConfiguration;
import org.bravibex.cats.data.db.DbConfig;
import org.bravibex.cats.data.db.OperationParameters;
import org.bravibex.cats.data.db.datasets.IDataBaseOperationRunner;
import org.bravibex.cats.data.db.datasets.IDataBaseOperationRunnerVisitor;
import org.bravibex.cats.data.db.ws.DbAccessServiceClient;
import org.bravibex.cats.data.db.ws.IDbAccess;
import org.bravibex.cats.data.db.ws.types.DataSetAdapter;
import org.bravibex.cats.data.db.ws.types.WebDataSet;

@Configurable(dependencyCheck = true)
public class RemoteDatabaseOperationRunner implements IDataBaseOperationRunner {

	private IDbAccess port;
	/**
	 * Stays null when the parameters carry no resource, and is then passed as null to onSetup and
	 * onTeardown.
	 */
	private WebDataSet wds;
	private DbConfig databaseConfig;
	private CatsDataConfiguration conf;
	private InputStream stream;
	private IDataSet dataSet;

	public RemoteDatabaseOperationRunner(final OperationParameters parameters) {
		wds = null;
		databaseConfig = parameters.getDbconfig();
		conf = parameters.getConfiguration();

		stream = parameters.getResource();

		DataSetAdapter adapter = new DataSetAdapter();

		// Without a resource stream (a dataset assertion) there is no data set to send.
		if (stream != null) {
			try {
				dataSet = new FlatXmlDataSet(stream);

				wds = adapter.marshal(dataSet);

			} catch (Exception e) {
				// Parse or conversion failures become unchecked, so the constructor fails instead
				// of leaving a half-read data set.
				throw new RuntimeException(e);
			}
		}

		DbAccessServiceClient wsc = new DbAccessServiceClient();
		String url = conf.getDbAccessServiceURL();
		// The port is opened even without a data set, since assertions use it too.
		port = wsc.getDbAccessServiceHttpPort(url);

	}

	@Override
	public void runSetupOperation() {
		port.onSetup(wds, databaseConfig.getRealName());
	}

	@Override
	public void runTeardownOperation() {
		port.onTeardown(wds, databaseConfig.getRealName());
	}

	@Override
	public void accept(IDataBaseOperationRunnerVisitor visitor) {
		visitor.visit(this);

	}

	public IDbAccess getDbAccess() {
		return port;
	}

	public void assertDatabaseContentMatchesDataSet(String xmlDataSetAsString) {
		port.assertDatabaseContentMatchesDataSet(databaseConfig.getRealName(),
				xmlDataSetAsString);
	}

	@Override
	public void runGenericDbunitOperation() {
		throw new UnsupportedOperationException();
	}

}
