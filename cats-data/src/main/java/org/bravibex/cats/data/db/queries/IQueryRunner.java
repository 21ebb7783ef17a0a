/*
 * Runs the query text carried by OperationParameters, giving back rows as a ResultSet or, for
 * inserts and updates, an int result.
 */
package org.bravibex.cats.data.db.queries;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bravibex.cats.data.db.OperationParameters;

public interface IQueryRunner {

	public ResultSet runQuery(OperationParameters parameters) throws SQLException;
	
	public int runInsertOrUpdateQuery(OperationParameters parameters)throws SQLException;
	
}
