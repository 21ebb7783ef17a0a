/*
 * Configuration bean that copies loaded properties into itself as a raw map. Its file path comes
 * from the system property queries.file and falls back to a fixed relative path.
 */
package org.bravibex.cats.data.db.queries;

import java.util.HashMap;
import java.util.Properties;

import org.bravibex.cats.configurationBean.IConfigurationBean;

public class QueriesMap extends HashMap  implements IConfigurationBean{

	private String realName;
	
	private static final String  DEFAULTDIRECTORY = "data/db/queries/queries.properties";
	
	@Override
	public String getPath() {				
		return System.getProperty("queries.file", DEFAULTDIRECTORY );
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setProperties(Properties pProps) {
		// Entries are added over existing ones, and keys missing from the new properties are kept.
		this.putAll(pProps);
		
	}

	@Override
	public String getRealName() {
		return realName;
	}

	@Override
	public void setRealName(String name) {
		this.realName = name;		
	}

}
