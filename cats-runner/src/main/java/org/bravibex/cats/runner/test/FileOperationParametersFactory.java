/*
 * Builds the OperationParameters for one DB, SQL or FTP operation, loading each piece of
 * configuration from ConfigManager by class name. The general data configuration is loaded for
 * every type, and its access mode is copied onto the parameters. DB and SQL then load the DbConfig
 * for the target name and attach a datasource only in local access mode. DB and FTP open the named
 * resource as a stream when a name is given, and the whole call returns null when that resource
 * cannot be found, so callers must check for null.
 */
package org.bravibex.cats.runner.test;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.bravibex.cats.configurationManager.ConfigManager;
import org.bravibex.cats.data.db.CatsDataConfiguration;
import org.bravibex.cats.data.db.DatasourceManager;
import org.bravibex.cats.data.db.DbConfig;
import org.bravibex.cats.data.db.IOperationParametersFactory;
import org.bravibex.cats.data.db.OperationParameters;
import org.bravibex.cats.data.db.OperationType;
import org.bravibex.cats.data.db.datasets.filter.PrimaryPseudosKeyFilter;
import org.bravibex.cats.data.db.internal.DatabaseAccessMode;
import org.bravibex.cats.data.db.replacement.ReplacementRules;
import org.bravibex.cats.data.ftp.FtpConfig;
import org.bravibex.cats.io.ResourceNotFoundException;
import org.bravibex.cats.io.ResourcesStreamFactory;

/**
 * This factory creates {@link OperationParameters} and loads their configuration through the {@link ConfigManager}.
 */
@Component("bravibex.data.FileOperationParametersFactory")
public class FileOperationParametersFactory implements IOperationParametersFactory {
	
	@Autowired
	private ConfigManager manager;
	
	@Autowired
	DatasourceManager dsManager;

	@Override
	public OperationParameters createParameters(OperationType type,
			String pTargetName, String pResourceName) {
		OperationParameters parameters = new OperationParameters();
		
		// Loaded before the switch because every type needs the access mode, and DB reads the
		// datasets directory and HTTP credentials from it.
		CatsDataConfiguration config = manager.load("org.bravibex.cats.data.db.CatsDataConfiguration");
		parameters.setConfiguration(config);
		parameters.setAccessMode(config.getDbAccessMode());
		
		switch (type) {
		case DB :	
			parameters.setDbconfig( manager.<DbConfig>load("org.bravibex.cats.data.db.DbConfig",pTargetName) );
			parameters.setPkf( manager.<PrimaryPseudosKeyFilter>load("org.bravibex.cats.data.db.datasets.filter.PrimaryPseudosKeyFilter"));
			parameters.setRules(manager.<ReplacementRules>load("org.bravibex.cats.data.db.replacement.ReplacementRules"));
			
			// In any other access mode the parameters carry no datasource, only the DbConfig.
			if (DatabaseAccessMode.LOCAL_ACCESS.equals(config.getDbAccessMode())){
				parameters.setDatasource( dsManager.getDatasource(parameters.getDbconfig()) );
			}
				
			// A null resource name is not an error: the parameters are returned without a resource
			// stream.
			if (pResourceName != null){
					
				ResourcesStreamFactory factory = null;
				
				// Only the username decides whether credentials are used; the password is passed
				// as it is, even if null.
				if (parameters.getConfiguration().getHttpUsername()!=null){
					factory = new ResourcesStreamFactory(config.getDatasetsDir(), pResourceName, 
							parameters.getConfiguration().getHttpUsername(), parameters.getConfiguration().getHttpPassword());
				}else{
					factory = new ResourcesStreamFactory(config.getDatasetsDir(), pResourceName);	
				}
				
					
				try {
					parameters.setResource(factory.createStream());
				} catch (ResourceNotFoundException e) {
					// A missing dataset discards the configuration already loaded and yields null
					// instead of parameters.
					return null;
				}
			}	
			break;
			
		case SQL:
			parameters.setDbconfig( manager.<DbConfig>load("org.bravibex.cats.data.db.DbConfig",pTargetName) );
	
			if (DatabaseAccessMode.LOCAL_ACCESS.equals(config.getDbAccessMode())){
				parameters.setDatasource( dsManager.getDatasource(parameters.getDbconfig()) );
			}
			break;
			
		case FTP	:
			
			// For FTP the resource is resolved against the FTP configuration's upload directory,
			// not the datasets directory, and the resource name is also kept as the local file
			// name.
			FtpConfig ftpConfig = manager.load("org.bravibex.cats.data.ftp.FtpConfig",pTargetName);
			parameters.setFtpConf( ftpConfig	);		
			
			if (pResourceName != null){
				parameters.setFtpLocalName(pResourceName);
				
				ResourcesStreamFactory factory = new ResourcesStreamFactory(ftpConfig.getUploadDir(), pResourceName );
				try {
					parameters.setResource(factory.createStream());
				} catch (ResourceNotFoundException e) {
					return null;
				}
			}
			break;
		}
		
		return parameters;
	}

	
	
}
