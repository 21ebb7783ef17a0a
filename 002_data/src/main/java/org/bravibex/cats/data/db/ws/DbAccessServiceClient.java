package org.bravibex.cats.data.db.ws;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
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
	 * @return a port on the DbAccess service at that URL, sending the HTTP basic-auth credentials of
	 *         the http.username and http.password system properties when they are set.
	 */
	public IDbAccess getDbAccessServiceHttpPort(String url){
		IDbAccess port;
		try {
			port = Service.create(new URL(url + "?wsdl"), SERVICE).getPort(PORT, IDbAccess.class);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
		CatsDataConfiguration conf = new CatsDataConfiguration();
		if (conf.getHttpUsername() != null) {
			Map<String, Object> context = ((BindingProvider) port).getRequestContext();
			context.put(BindingProvider.USERNAME_PROPERTY, conf.getHttpUsername());
			context.put(BindingProvider.PASSWORD_PROPERTY, new String(conf.getHttpPassword()));
		}
		return port;
	}

}
