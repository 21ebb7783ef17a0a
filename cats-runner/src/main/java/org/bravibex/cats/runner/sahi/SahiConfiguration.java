package org.bravibex.cats.runner.sahi;

import org.bravibex.cats.configurationBean.AbstractConfigurationBean;

/**
 * The browser and base URL that Sahi suites run with when a test names neither.
 */
public class SahiConfiguration extends AbstractConfigurationBean {

	private static final String DEFAULT_FILE = "data/sahi/sahi.properties";

	private String browserType = "firefox";
	private String baseUrl = "http://localhost:8080/";

	public String getBrowserType() {
		return browserType;
	}

	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public String getPath() {
		// The sahi.config system property overrides the default file location.
		return System.getProperty("sahi.config", DEFAULT_FILE);
	}
}
