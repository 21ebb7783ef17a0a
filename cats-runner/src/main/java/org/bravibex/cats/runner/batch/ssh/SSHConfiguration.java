package org.bravibex.cats.runner.batch.ssh;

import org.bravibex.cats.configurationBean.AbstractConfigurationBean;

/**
 * The SSH host of one configuration file, [path]/[name].properties.
 */
public class SSHConfiguration extends AbstractConfigurationBean {

	private String hostname;
	/**
	 * Kept as text; a blank port connects on the default SSH port.
	 */
	private String port;
	private String username;
	private String password;

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getPath() {
		// The ssh.config.dir system property overrides the default directory.
		return System.getProperty("ssh.config.dir", "data/ssh/config");
	}
}
