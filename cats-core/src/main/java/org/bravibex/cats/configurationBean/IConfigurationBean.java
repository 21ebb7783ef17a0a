package org.bravibex.cats.configurationBean;

import java.util.Properties;

/**
 * Implementations are filled by key from a properties file, one setter per key.
 */
public interface IConfigurationBean {
	
	/**
	 * 
	 * @return the path to the configuration file.
	 */
	String getPath();
	
	/**
	 * 
	 * @return the name of the configuration file.
	 */
	String getRealName();
	
	/**
	 * Set the name of the configuration file
	 */
	void setRealName(String realName);
	
	/**
	 *Set the properties of a bean
	 */
	void setProperties(Properties pProps);
	

}
