package org.bravibex.cats.data.db.repository;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.bravibex.cats.configurationManager.ConfigManager;
import org.bravibex.cats.data.db.CatsDataConfiguration;
import org.bravibex.cats.data.db.exception.FileAccessException;
import org.bravibex.cats.data.db.queries.QueriesMap;
import org.bravibex.cats.data.db.queries.QueryNotFoundException;
import org.bravibex.cats.io.ResourceNotFoundException;
import org.bravibex.cats.io.ResourcesStreamFactory;

/**
 * This is responsible for finding the queries to be used. It can use both the standard queries
 * file and query-per-file strategies depending on how the queries names are made, provided that the standard queries
 * file is available. 
 * 
 *  It is also responsible for throwing {@link QueryNotFoundException} if the Query can
 *  not be found
 */
@Component("queryRepository")
public class QueryRepository {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(QueryRepository.class);
	private ConfigManager manager;
	

	private static final String QUERY_PER_FILE_EXTENSION = ".sql";
	
	private QueriesMap standardFileQueries;
	
	private CatsDataConfiguration config;
	
	private boolean singleFileExists = false;

	
	/**
	 * Spring constructor injection. 
	 * 
	 * @param manager
	 */
	@Autowired
	public QueryRepository(ConfigManager manager) {
		this.manager = manager;
		
		// Loaded once here. It supplies the queries path and HTTP credentials for every
		// query-per-file lookup.
		config = manager.<CatsDataConfiguration>load(CatsDataConfiguration.class.getName());
		//If the query file can't be found, the query-per-file strategy may still work so just let it be
		try{
			// The flag is set only if loading returns normally. Query-per-file lookups still work
			// without the standard file.
			loadStandardQueriesFile();
			singleFileExists = true;
		}catch(IOException e){
			LOGGER.info("Could not find {}, only single file queries allowed.", standardFileQueries.getPath());
		}
		
	}

	public String find(String name) throws QueryNotFoundException {
		String query = null;

		// A name ending in ".sql" always goes to its own file and is never looked up in the
		// standard map.
		if (useQueryPerFileStrategy(name)) {
			query = findQueryPerFile(name);
		} else if(singleFileExists){
			query = (String) standardFileQueries.get(name);
		} else{	
			LOGGER.warn("Could not find {}, only single file queries allowed.", standardFileQueries.getPath());
		}
		
		// Every lookup that yields null, whichever branch ran, becomes a QueryNotFoundException.
		if(query==null){
			throw new QueryNotFoundException(name);
		}
		
		return query;

	}


	/**
	 * Strategy : query per file. The standard location is configured in the CATS org.bravibex.cats.data.db.CatsDataConfiguration
	 * 
	 *  - if these files are located on an HTTP server, these resources can be downloaded using the username 
	 *    and password supplied by the configuration.
	 *
	 * @param name
	 * @return the query, or null if the file could not be found
	 * @throws FileAccessException
	 */
	private String findQueryPerFile(String name) throws FileAccessException{
		
		LOGGER.trace("Looking up query from file '{}'", name);
			
		ResourcesStreamFactory factory;
		// Credentials are sent whenever a username is set, even an empty one.
		if (config.getHttpUsername() != null) {
			factory = new ResourcesStreamFactory(config.getQueriesPath(), name, config.getHttpUsername(),
					config.getHttpPassword());
		} else {
			factory = new ResourcesStreamFactory(config.getQueriesPath(), name);
		}
		
		InputStream is = null;
		try{
			is = factory.createStream();
		}catch(ResourceNotFoundException e){
			// A missing file returns null so find() reports QueryNotFoundException. Read errors
			// become FileAccessException instead.
			LOGGER.warn("Query-per-file '" + name + "' could not be found");
			return null;
		}
		
		BufferedReader reader = null;
		String query;
		try {
			// The file is decoded with the platform default charset.
			reader = new BufferedReader(new InputStreamReader(is));
			query = buildQueryPerFile(reader);
			LOGGER.trace("Obtained query after cleanup : [{}]", query);
		} catch (IOException e) {
			throw new FileAccessException(name, e);
		} finally {
			// Closing the reader also closes the underlying stream.
			IOUtils.closeQuietly(reader);
		}

		return query;
	}
	
	
	/**
	 * Builds a query per file.
	 * 
	 * <p>
	 * 	The final query conforms to these directives : 
	 * </p>
	 * 
	 * <ul>
	 *   <li> the content after two dashes and a space '-- ' will be considered a comment and be striped;</li>
	 *   <li> the text of the final query is contained within a one-liner, with one space separator;</li>
	 *   <li> multi-line comments are removed, but nested comments won't work.</li>
	 * </ul>
	 * 
	 * @param queryPerFileReader a reader to read the SQL query  
	 * @return the cleaned query in a one-liner
	 * @throws IOException
	 */
	private String buildQueryPerFile(BufferedReader queryPerFileReader) throws IOException {

		StringBuilder sb = new StringBuilder();
		String currentLine = queryPerFileReader.readLine();
		while (currentLine != null) {
			appendSqlFragment(sb, currentLine);
			currentLine = queryPerFileReader.readLine();
		}

		// Comments are stripped after all lines are joined, so a comment spread over several lines
		// is removed in one pass.
		return stripMultiLineComments(sb.toString());
	}
	
	/**
	 * Removes the multi line comments (typically starting with /* and ending with * / ).
	 * @param sql
	 * @return the sql without multi line comments
	 */
	private String stripMultiLineComments(String sql){
		return sql.replaceAll("/\\*.*?\\*/", "");
	}
	
	/**
	 * Auxiliary for {@link #buildQueryPerFile(BufferedReader)}. Strips a SQL fragment of single line comment chars
	 * and leading and trailing whitespaces, then append the result to the query in the StringBuilder.  
	 * 
	 * @param sb the StringBuilder that incrementally collects the query
	 * @param currentLine the current line of text read
	 */
	private void appendSqlFragment(StringBuilder sb, String currentLine) {
		// This trims the line and drops "-- " with everything after it. "  SELECT a -- note" gives
		// "SELECT a", and a comment-only line gives "". A "--" without a following space is kept.
		String sqlFragment = currentLine.replaceFirst("^\\s*(.*?)(?:\\s*-- .*+)?\\s*$", "$1");

		//append to StringBuilder, inserting a whitespace before if current query is not empty
		if (sb.length() > 0 && sqlFragment.length() > 0) {
			sb.append(' ');
		}
		sb.append(sqlFragment);
	}



	private boolean useQueryPerFileStrategy(String name) {
		// The check is case-sensitive, so ".SQL" names go to the standard map.
		return name.endsWith(QUERY_PER_FILE_EXTENSION);

	}
	
	private void loadStandardQueriesFile() throws IOException{
		try{
			standardFileQueries = manager.<QueriesMap>load(QueriesMap.class.getName());
		}catch(IllegalArgumentException e){
			standardFileQueries = new QueriesMap();
			LOGGER.warn("Standard queries file '" + standardFileQueries.getPath() + "' could not be found");
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(e.getMessage(), e);
			}
		}
	}

}
