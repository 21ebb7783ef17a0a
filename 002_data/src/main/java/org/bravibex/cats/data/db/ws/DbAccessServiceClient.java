package org.bravibex.cats.data.db.ws;

public class DbAccessServiceClient {

	public IDbAccess getDbAccessServiceHttpPort(){return null;}

	public IDbAccess getDbAccessServiceHttpPort(String url){return null;}

}
