/*
 * A mutable carrier for what one data operation needs, filled in through setters: the dataset
 * stream, database configuration and pool, the DbUnit operation, the SQL text, replacement rules,
 * a key filter, and FTP details. No field is checked or given a default, so an unset field reads
 * as null or false. The access mode is not stored here but is read from and written to the
 * attached configuration.
 */
package org.bravibex.cats.data.db;

import java.io.InputStream;

import javax.sql.DataSource;

import org.dbunit.operation.DatabaseOperation;
import org.bravibex.cats.data.db.datasets.filter.PrimaryPseudosKeyFilter;
import org.bravibex.cats.data.db.internal.DatabaseAccessMode;
import org.bravibex.cats.data.db.replacement.ReplacementRules;
import org.bravibex.cats.data.ftp.FtpConfig;

public class OperationParameters {
	
	/**
	 * Nothing in this class opens or closes this stream.
	 */
	private InputStream resource;
	private DbConfig dbconfig;
	private DataSource datasource;
	private boolean streaming;
	private DatabaseOperation operation;
	private CatsDataConfiguration configuration;
	private ReplacementRules rules;
	/**
	 * The query logging aspect prints this value before each query run.
	 */
	private String query;
	private String ftpLocalFolderName;
	private PrimaryPseudosKeyFilter pkf;
	
	private String ftpRemotePath;
	private FtpConfig ftpConf;
	private String ftpLocalName;
	 

	public String getFtpLocalFolderName() {
		return ftpLocalFolderName;
	}

	public void setFtpLocalFolderName(String pFtpLocalFolderName) {
		ftpLocalFolderName = pFtpLocalFolderName;
	}

	public PrimaryPseudosKeyFilter getPkf() {
		return pkf;
	}

	public void setPkf(PrimaryPseudosKeyFilter pkf) {
		this.pkf = pkf;
	}

	public DbConfig getDbconfig() {
		return dbconfig;
	}

	public void setDbconfig(DbConfig dbconfig) {
		this.dbconfig = dbconfig;
	}

	public DataSource getDatasource() {
		return datasource;
	}

	public void setDatasource(DataSource datasource) {
		this.datasource = datasource;
	}

	public InputStream getResource() {
		return resource;
	}

	public void setResource(InputStream resource) {
		this.resource = resource;
	}

	public boolean isStreaming() {
		return streaming;
	}

	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}

	public DatabaseOperation getOperation() {
		return operation;
	}

	public void setOperation(DatabaseOperation operation) {
		this.operation = operation;
	}

	public CatsDataConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(CatsDataConfiguration configuration) {
		this.configuration = configuration;
	}

	public ReplacementRules getRules() {
		return rules;
	}

	public void setRules(ReplacementRules rules) {
		this.rules = rules;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setAccessMode(DatabaseAccessMode accessMode) {
		// Writes through to the configuration bean by passing the mode's code to its string
		// setter, so every holder that shares the same configuration object sees the change. The
		// configuration must be set before this call.
		configuration.setDbAccessMode(accessMode.getCode());
	}

	public DatabaseAccessMode getAccessMode() {
		// Reads the mode from the configuration, so it reflects the last change made through any
		// holder that shares it.
		return configuration.getDbAccessMode();
	}

	public String getFtpRemotePath() {
		return ftpRemotePath;
	}

	public void setFtpRemotePath(String ftpRemotePath) {
		this.ftpRemotePath = ftpRemotePath;
	}

	public FtpConfig getFtpConf() {
		return ftpConf;
	}

	public void setFtpConf(FtpConfig ftpConf) {
		this.ftpConf = ftpConf;
	}

	public String getFtpLocalName() {
		return ftpLocalName;
	}

	public void setFtpLocalName(String ftpLocalName) {
		this.ftpLocalName = ftpLocalName;
	}
	

}
