/*
 * Runs queries through a remote database access web service instead of a local connection. Each
 * call builds a new client port from the service URL in the configuration. It then sends the query
 * text together with the data source's real name.
 */
package org.bravibex.cats.data.db.queries;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Configurable;
import org.bravibex.cats.data.db.OperationParameters;
import org.bravibex.cats.data.db.ws.DbAccessServiceClient;
import org.bravibex.cats.data.db.ws.IDbAccess;
import org.bravibex.cats.data.db.ws.types.ResultSetAdapter;
import org.bravibex.cats.data.db.ws.types.WebResultSet;

@Configurable(dependencyCheck = true)
public class RemoteQueryRunner implements IQueryRunner {

	@Override
	public ResultSet runQuery(OperationParameters params) throws SQLException {

		IDbAccess port = new DbAccessServiceClient().getDbAccessServiceHttpPort(params.getConfiguration()
				.getDbAccessServiceURL());
		WebResultSet result = port.executeQuery(params.getQuery(), params.getDbconfig()
				.getRealName());

		ResultSetAdapter adapter = new ResultSetAdapter();

		// The adapter turns the WebResultSet received from the service back into a JDBC ResultSet.
		return adapter.unmarshal(result);
	}

	/* 
	 * @return the number of updated rows
	 */
	@Override
	public int runInsertOrUpdateQuery(OperationParameters params) throws SQLException {
		IDbAccess port = new DbAccessServiceClient().getDbAccessServiceHttpPort(params.getConfiguration()
				.getDbAccessServiceURL());

		// The int result comes straight from the service.
		return port.executeInsertOrUpdateQuery(params.getQuery(), params.getDbconfig()
				.getRealName());
	}

}
