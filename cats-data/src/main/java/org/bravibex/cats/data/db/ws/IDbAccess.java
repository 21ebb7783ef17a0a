/*
 * Web service contract for a remote database. It runs a query that returns a WebResultSet, runs an
 * insert or update that returns an int, and applies or removes a WebDataSet on setup and teardown.
 * It also checks database content against an XML dataset and signals a mismatch with
 * AssertionFailedFault. Each call names its target database by dbName.
 */
package org.bravibex.cats.data.db.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import org.bravibex.cats.data.db.ws.types.WebDataSet;
import org.bravibex.cats.data.db.ws.types.WebResultSet;

@WebService(name="DbAccess", targetNamespace="http://ws.db.data.cats.fr")
public interface IDbAccess {
	
	@WebMethod
	@WebResult(name="webResultSet", targetNamespace="http://ws.db.data.cats.fr/types")
	WebResultSet executeQuery(@WebParam(name="query") String query , @WebParam(name="dbName") String dbName);
	
	@WebMethod
	int executeInsertOrUpdateQuery(@WebParam(name="query") String query , @WebParam(name="dbName") String dbName);
	
	
	@WebMethod
	boolean onSetup(@WebParam(name="data",targetNamespace="http://ws.db.data.cats.fr/types")WebDataSet data,@WebParam(name="dbName") String dbName);
	
	@WebMethod
	boolean onTeardown(@WebParam(name="data",targetNamespace="http://ws.db.data.cats.fr/types")WebDataSet data,@WebParam(name="dbName") String dbName);
	
	@WebMethod
	void assertDatabaseContentMatchesDataSet(@WebParam(name="dbName") String dbName,@WebParam(name="xmlDataSet") String xmlDataSet) throws AssertionFailedFault;
	
}
