/*
 * Checks three rules the database jobs rely on. DbConfig rejects properties lacking a datasource
 * class and names the missing key in its error. An AbstractDataSetDecorator's iterator walks only
 * the table names the decorator reports, not those of the wrapped set. QueryRepository, built in a
 * small Spring context, still finds a query when the configured queries file is malformed.
 */
package org.bravibex.cats.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.bravibex.cats.configurationManager.ConfigManager;
import org.bravibex.cats.configurationManager.ObjectFactory;
import org.bravibex.cats.data.db.datasets.AbstractDataSetDecorator;
import org.bravibex.cats.data.db.repository.QueryRepository;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.DefaultDataSet;
import org.dbunit.dataset.DefaultTable;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.ITableIterator;
import org.dbunit.dataset.ITableMetaData;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Rules that the database jobs rest on: a database's configuration, decorated data sets, the query repository.
 */
public class DatabaseRulesTest {

	@Test
	public void aDatabaseWithoutDatasourceClassIsRefused() {
		Properties properties = new Properties();
		// Only a URL is set, so the datasource class key is missing.
		properties.setProperty("url", "jdbc:h2:mem:none");
		try {
			new DbConfig().setProperties(properties);
			fail("a database without datasource class was taken");
		} catch (DbConfigException e) {
			assertTrue(e.getMessage().contains(DbConfig.DATASOURCE_CLASS));
		}
	}

	@Test
	public void operationsIterateTheDecoratedTables() throws Exception {
		// The wrapped set holds PERSON and CITY, but the decorator reports only CITY.
		IDataSet cities = new AbstractDataSetDecorator(new DefaultDataSet(new DefaultTable("PERSON"), new DefaultTable("CITY"))) {
			public String[] getTableNames() {
				return new String[] { "CITY" };
			}

			public ITableMetaData getTableMetaData(String pTableName) throws DataSetException {
				return decoratedDataSet.getTableMetaData(pTableName);
			}

			public ITable getTable(String pTableName) throws DataSetException {
				return decoratedDataSet.getTable(pTableName);
			}
		};
		// The iterator comes from the decorator base and follows getTableNames, so one next()
		// yields CITY and a second returns false.
		ITableIterator tables = cities.iterator();
		assertTrue(tables.next());
		assertEquals("CITY", tables.getTableMetaData().getTableName());
		assertFalse(tables.next());
	}

	@Test
	public void queryFilesServeWhenTheQueriesFileCannotBeRead() {
		// Points the repository at a malformed file; the finally block clears the property so
		// later tests see the default.
		System.setProperty("queries.file", "data/db/queries/malformed.properties");
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ConfigManager.class,
				ObjectFactory.class, QueryRepository.class)) {
			// one.sql must still resolve to 'select 1' from the query files although the queries
			// file failed.
			assertEquals("select 1", context.getBean(QueryRepository.class).find("one.sql"));
		} finally {
			System.clearProperty("queries.file");
		}
	}
}
