/*
 * Builds one connection pool for each database and keeps it, keyed by the database's real name. A
 * DbConfig names a JNDI ObjectFactory class and carries a Reference. The factory class is loaded
 * by reflection and asked to build an object from that reference, and the object must be a
 * DataSource. Both getDatasource and getConnection create the pool on the first request for a name
 * and reuse it afterwards.
 */
package org.bravibex.cats.data.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;
import javax.sql.DataSource;

import org.springframework.stereotype.Component;

/**
 * Cette classe est déclarée en tant que singleton.
 * Elle permet de créer et stocker en cache les DataSources associées
 * à chaque BDD déclarée.
 */
@Component
public final class DatasourceManager {
	
	private static final String MSG = "Pas de datasource pour la BDD \"{}\"";
	
	/**
	 * Cache keyed by the database name: every operation loads its DbConfig anew, so one pool
	 * serves them all. Only successfully created datasources are stored.
	 */
	private Map<String, DataSource> datasources;
	
	
	public DatasourceManager() {
		datasources = new HashMap<String, DataSource>();
	}
	
	/**
	 * Every failure (class not found, not instantiable, wrong type, factory error or null result)
	 * throws an unchecked exception that names the database, so this method never returns null and
	 * never caches a failed attempt.
	 */
	@SuppressWarnings("rawtypes")
	private DataSource createDatasource(DbConfig pDbConfig) {
		
		DataSource datasource = null;
		String factoryClassName = pDbConfig.getDatasourceFactoryClassName();
		ObjectFactory factory = null;
		
		Object obj = null;
		
		try {
			// newInstance needs a public no-argument constructor on the factory class.
			Class<?> factoryClass = Class.forName(factoryClassName);
			obj = factoryClass.newInstance();
			
		} catch (ClassNotFoundException e) {
			throw new DatasourceException(e, "BDD \"{}\" : la classe \"{}\" est introuvable.", pDbConfig.getRealName(), factoryClassName);
			
		} catch (InstantiationException e) {
			throw new DatasourceException(e, "BDD \"{}\" : impossible d'instancier la classe \"{}\".",pDbConfig.getRealName(), factoryClassName);
			
		} catch (IllegalAccessException e) {
			throw new DatasourceException(e, 
				"BDD \"{}\" : la classe \"{}\" ou son constructeur est inaccessible.", pDbConfig.getRealName(), factoryClassName);
		}		
		
		if (obj instanceof ObjectFactory) {
			factory = (ObjectFactory) obj;
		
		} else {
			throw new DbConfigException("BDD \"{}\" : la propriété \"{}\" doit désigner une sous-classe de "+
				"\"javax.naming.spi.ObjectFactory\".", pDbConfig.getRealName(), DbConfig.FACTORY_CLASS);
		}
		
		Reference ref = pDbConfig.getRef();
		
		try {
			// The name, context and environment arguments are null, so the factory must build the
			// pool from the reference's class name and address entries alone.
			obj = factory.getObjectInstance(ref, null, null, null);
			
		} catch (Exception e) {
			throw new DatasourceException(e, "BDD \"{}\" : Impossible de créer le pool de connexions.", pDbConfig.getRealName());
		}
		
		
		if (obj == null) {
			
			throw new DatasourceException(
				"BDD \"{}\" : Impossible de créer le pool de connexions (\"null\" retourné).", pDbConfig.getRealName());
			
		} else if (obj instanceof DataSource) {
			datasource = (DataSource) obj;
			// The pool is cached only after the type check passes, so a failed creation is tried
			// again on the next request.
			this.datasources.put(pDbConfig.getRealName(), datasource);
			
		} else {
			throw new DatasourceException(
				"BDD \"{}\" : la propriété \"{}\" doit désigner une sous-classe de \"javax.sql.Datasource\".", 
				pDbConfig.getRealName(), DbConfig.DATASOURCE_CLASS);
		}
		
		return datasource;
	}
	
	public DataSource getDatasource(DbConfig pDbConfig) {
		
		// The lookup uses only the real name, so two configurations with the same name share the
		// first pool created, even if their other properties differ.
		DataSource datasource = this.datasources.get(pDbConfig.getRealName());
		
		if (datasource == null) {
			return createDatasource(pDbConfig);
		}
		return datasource;
	}
	
	public Connection getConnection(DbConfig pDbConfig) throws SQLException {
		
		DataSource datasource = this.getDatasource(pDbConfig);
		
		if (datasource == null) {
			throw new DatasourceException(MSG, pDbConfig.getRealName());
		}
		// Each call asks the cached pool for a connection, and closing it is up to the caller.
		return datasource.getConnection();
	}
}
