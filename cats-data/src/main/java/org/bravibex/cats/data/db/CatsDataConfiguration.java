/*
 * Holds the data module's settings, each with a built-in default: the remote database access
 * service URL, the access mode, and the folders for queries, datasets and replacement variables. A
 * system property can move the location of its properties file. The HTTP basic credentials are not
 * held in fields but in JVM-wide system properties, where a value that is already set is kept.
 */
package org.bravibex.cats.data.db;

import org.bravibex.cats.configurationBean.AbstractConfigurationBean;
import org.bravibex.cats.data.db.internal.DatabaseAccessMode;

public class CatsDataConfiguration extends AbstractConfigurationBean {
	private static final String DEFAULT_FILE = "data/cats-data.properties";

	private String dbAccessServiceURL = "http://localhost:8080/cats-webapp/services/DbAccessService";
	private DatabaseAccessMode dbAccessMode = DatabaseAccessMode.LOCAL_ACCESS;
	private String queriesPath = "data/db/queries/";
	public String datasetsDir = "data/db/datasets/";
	private String replacementUrl = "data/db/variables/replacement.properties";

	public String getDbAccessServiceURL() {
		return dbAccessServiceURL;
	}

	public void setDbAccessServiceURL(String dbAccessServiceURL) {
		this.dbAccessServiceURL = dbAccessServiceURL;
	}

	public DatabaseAccessMode getDbAccessMode() {
		return dbAccessMode;
	}

	/**
	 * Takes the textual code and stores whatever DatabaseAccessMode.findByCode returns for it.
	 */
	public void setDbAccessMode(String dbAccessMode) {
		this.dbAccessMode = DatabaseAccessMode.findByCode(dbAccessMode);
	}

	public String getQueriesPath() {
		return queriesPath;
	}

	public void setQueriesPath(String queriesPath) {
		this.queriesPath = queriesPath;
	}

	public String getReplacementUrl() {
		return replacementUrl;
	}

	public void setReplacementUrl(String replacementUrl) {
		this.replacementUrl = replacementUrl;
	}

	public String getDatasetsDir() {
		return datasetsDir;
	}

	public void setDatasetsDir(String datasetsDir) {
		this.datasetsDir = datasetsDir;
	}

	/**
	 * Returns null when the http.username system property is unset.
	 */
	public String getHttpUsername() {
		return System.getProperty("http.username", null);
	}

	/**
	 * Define the username to use to authenticate to the database access
	 * service via HTTP basic authentication.
	 * @param httpUsername
	 */
	public void setHttpUsername(String httpUsername) {
		// A value already present, for instance one given on the JVM command line, wins: the
		// setter writes only when none exists, so a second call with another name changes nothing.
		// Passing null when the property is unset makes System.setProperty throw
		// NullPointerException.
		if (System.getProperty("http.username") == null) {
			System.setProperty("http.username", httpUsername);
		}
	}

	/**
	 * Returns the password to use to authenticate to the database access
	 * service via HTTP basic authentication.
	 */
	public char[] getHttpPassword() {
		// An unset password gives an empty array, never null, while the username getter returns
		// null in the same case.
		return System.getProperty("http.password", "").toCharArray();
	}

	public void setHttpPassword(String httpPassword) {
		// Same first-value-wins rule as the username setter.
		if (System.getProperty("http.password") == null) {
			System.setProperty("http.password", httpPassword);
		}
	}

	@Override
	public String getPath() {
		// When the cats.data.config system property is set, it replaces the default location of
		// this bean's file.
		return System.getProperty("cats.data.config", DEFAULT_FILE);
	}

}
