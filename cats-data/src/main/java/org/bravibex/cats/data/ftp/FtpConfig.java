package org.bravibex.cats.data.ftp;

import org.apache.commons.net.ftp.FTP;
import org.bravibex.cats.configurationBean.AbstractConfigurationBean;

/**
 * The FTP server of one configuration file, [path]/[name].properties.
 */
public class FtpConfig extends AbstractConfigurationBean {

	private String hostname = "localhost";
	/**
	 * -1 connects on the default FTP port.
	 */
	private int port = -1;
	private String user;
	private String password;
	/**
	 * A commons-net system type such as "UNIX" or "WINDOWS"; null keeps the client's default.
	 */
	private String system;
	private int fileTypeCode = FTP.BINARY_FILE_TYPE;
	private String downloadDir = "data/ftp/download/";
	private String uploadDir = "data/ftp/upload/";

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public int getFileTypeCode() {
		return fileTypeCode;
	}

	/**
	 * "ascii" selects the ASCII file type; any other value, binary.
	 */
	public void setFileType(String fileType) {
		this.fileTypeCode = "ascii".equalsIgnoreCase(fileType) ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE;
	}

	public String getDownloadDir() {
		return downloadDir;
	}

	public void setDownloadDir(String downloadDir) {
		this.downloadDir = downloadDir;
	}

	public String getUploadDir() {
		return uploadDir;
	}

	public void setUploadDir(String uploadDir) {
		this.uploadDir = uploadDir;
	}

	@Override
	public String getPath() {
		// The ftp.config.dir system property overrides the default directory.
		return System.getProperty("ftp.config.dir", "data/ftp/config");
	}
}
