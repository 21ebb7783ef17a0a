/*
 * Runs queries directly against the JDBC data source carried by OperationParameters. A select is
 * read into a WebRowSet, which is also held in a field, so each call replaces the previous one.
 * Inserts and updates go through a plain Statement and are committed before their row count is
 * returned.
 */
package org.bravibex.cats.data.db.queries;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.RowSetProvider;
import javax.sql.rowset.WebRowSet;

import org.springframework.beans.factory.annotation.Configurable;
import org.bravibex.cats.data.db.DbConfig;
import org.bravibex.cats.data.db.OperationParameters;

@Configurable(dependencyCheck = true)
public class LocalQueryRunner implements IQueryRunner {

	private WebRowSet result;

	@Override
	public ResultSet runQuery(OperationParameters params) throws SQLException {
		Connection con = params.getDatasource().getConnection();
		// The rows are read into the row set, so the connection is closed once it is filled.
		try {
			DbConfig config = params.getDbconfig();
			
			// The dialect is compared by name, ignoring case, and a null dialect gets the default
			// row set. The Oracle class is loaded by name, so it is needed on the classpath only
			// for that dialect. Any failure to create it becomes a RuntimeException, and the
			// finally block still closes the connection.
			if (config.getDialect()!= null && DbConfig.Dialect.Oracle.toString().equalsIgnoreCase(config.getDialect().toString())){
				try {
					result = (WebRowSet) Class.forName("oracle.jdbc.rowset.OracleWebRowSet").newInstance();
				} catch (InstantiationException e) {
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				} 
			}else{
				result =RowSetProvider.newFactory().createWebRowSet();			
			}
			
			result.setCommand(params.getQuery());
			result.execute(con);	
		} finally {
			con.close();
		}
		return result;
	}

	@Override
	public int runInsertOrUpdateQuery(OperationParameters parameters)
			throws SQLException {
		Connection con = parameters.getDatasource().getConnection();
		try {
			Statement stmt = con.createStatement();		
			try {
				int rows = stmt.executeUpdate(parameters.getQuery());
				
				// The commit comes before the return, so if the commit fails, an exception is
				// thrown and no count is returned. The nested finally blocks close the statement
				// before the connection.
				con.commit();	
				return rows;
			} finally {
				stmt.close();
			}
		} finally {
			con.close();
		}
	}

}
