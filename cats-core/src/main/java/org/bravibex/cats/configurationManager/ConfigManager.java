package org.bravibex.cats.configurationManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.bravibex.cats.configurationBean.IConfigurationBean;
import org.bravibex.cats.io.ResourceNotFoundException;
import org.bravibex.cats.io.ResourcesStreamFactory;

/**
 * The manager of the configuration.
 *
 */
@Component
public class ConfigManager {
	
	/**
	 * Starts as the shared singleton; Spring injection replaces it when the manager is
	 * container-managed.
	 */
	@Autowired
	ObjectFactory fact = ObjectFactory.getInstance();
	private Logger logger = LoggerFactory.getLogger(ConfigManager.class);

	private ConfigManager() throws ConfigManagerException{
		
	}
	
	/**
	 * Load the properties of the object using the classname of the bean. 
	 * Attempts to load the properties at the path given by the bean.
	 * @param nomClasse
	 * @throws ConfigManagerException
	 */
	public <T extends IConfigurationBean> T load(String nomClasse) throws ConfigManagerException{
		T bean = fact.createA(nomClasse);
		// Here the real name is the path itself, so log and error messages quote the path.
		bean.setRealName(bean.getPath());
		try {
			// Only a missing file falls back to the bean's defaults; conversion and setter errors
			// still propagate.
			bean.setProperties(getProperties(bean.getPath()));
		}catch(ResourceNotFoundException e) {
			// the default configuration will be used
			logger.info("Unable to load values for {} in {}. The default configuration will be used.", bean.getClass().getName(), bean.getPath());
		}
		return bean;
	}

	/**
	 * Load the properties of the object using the classname of the bean. 
	 * Attempts to load the properties in [bean path]/fileName.properties
	 * @param nomClasse
	 * @param fileName
	 * @throws ConfigManagerException
	 */
	public <T extends IConfigurationBean> T load(String nomClasse, String fileName) throws ConfigManagerException {
		T bean = fact.createA(nomClasse);
		// For path "conf" and fileName "db" this gives "conf/db.properties".
		String path = bean.getPath()+"/"+fileName+".properties";
		bean.setRealName(fileName);
		try{
		  bean.setProperties(getProperties(path));
		}catch(ResourceNotFoundException rnfe){
			// the default configuration will be used
		  logger.info("Unable to load values for {} in {}. The default configuration will be used.", bean.getClass().getName(), path);
		}
			
		return bean;
	}
	
	private Properties getProperties(String path) throws ResourceNotFoundException{
		Properties properties = new Properties();
		
		ResourcesStreamFactory factory;
		
		// Credentials are used only when http.username is set. A missing http.password is an empty one.
		if(System.getProperty("http.username") != null){
			factory = new ResourcesStreamFactory(null, path, System.getProperty("http.username"), System.getProperty("http.password", "").toCharArray());
		}else{
			factory = new ResourcesStreamFactory(null, path);
	
		}
		
		// The stream is closed once read.
		try (InputStream in = factory.createStream()) {
			properties.load(in);
		} catch (IOException e) {
			// A read error stops the loading, so no bean is filled from part of its file.
			logger.error(e.getMessage());
			throw new ConfigManagerException(e, "Unable to read {}", path);
		}
		
		return properties;
	}
}
