/*
 * Acts as a DbUnit column filter driven by a Properties map from table name to one pseudo primary
 * key column, accepting a column only when its name matches its table's entry, ignoring case.
 * setProperties replaces the whole map.
 */
package org.bravibex.cats.data.db.datasets.filter;

import java.util.Properties;

import org.dbunit.dataset.Column;
import org.dbunit.dataset.filter.IColumnFilter;
import org.bravibex.cats.configurationBean.IConfigurationBean;

public class PrimaryPseudosKeyFilter implements IConfigurationBean,IColumnFilter{

	private Properties pseudoKeys=new Properties();
	private String realName;
	
	public static String DEFAULTDIRECTORY = "data/db/variables/primarykeys.properties";
	
	@Override
	public void setProperties(Properties props) {
		pseudoKeys=props;
	}

	public Properties getPseudoKeys() {
		return pseudoKeys;
	}

	@Override
	public boolean accept(String pTableName, Column pColumn) {
		String pseudoKey=null;
			// With an empty map pseudoKey stays null and equalsIgnoreCase(null) is false, so no
			// column is accepted; with a non-empty map, a table missing from it throws instead of
			// returning false.
			if(!pseudoKeys.isEmpty()){
				pseudoKey = (String) pseudoKeys.get(pTableName);
				if (pseudoKey == null) {
					throw new IllegalArgumentException("table "+pTableName+" non reconnue.");
				}
			}	
		return  pColumn.getColumnName().equalsIgnoreCase(pseudoKey);
	}
	
	public String getPath() {
		// The primary.keys.filter.file system property, when set, overrides the default relative
		// path.
		return System.getProperty("primary.keys.filter.file", DEFAULTDIRECTORY);
	}

	@Override
	public String getRealName() {
		return realName;
	}

	@Override
	public void setRealName(String name) {
		this.realName=name;
	}
	
	

}
