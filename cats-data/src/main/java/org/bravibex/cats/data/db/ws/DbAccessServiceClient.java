package org.bravibex.cats.data.db.ws;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.bravibex.cats.data.db.CatsDataConfiguration;

public class DbAccessServiceClient {

	private static final String NAMESPACE = "http://ws.db.data.cats.fr";
	private static final QName SERVICE = new QName(NAMESPACE, "DbAccessService");
	private static final QName PORT = new QName(NAMESPACE, "DbAccessServiceHttpPort");

	/**
	 * @return a port on the configuration's default service URL.
	 */
	public IDbAccess getDbAccessServiceHttpPort(){
		return getDbAccessServiceHttpPort(new CatsDataConfiguration().getDbAccessServiceURL());
	}

	/**
	 * @return a port on the DbAccess service at that URL.
	 */
	public IDbAccess getDbAccessServiceHttpPort(String url){
		try {
			return Service.create(new URL(url + "?wsdl"), SERVICE).getPort(PORT, IDbAccess.class);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

}
