package org.bravibex.cats.runner.test;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dbunit.DatabaseUnitException;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.csv.CsvURLDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSetBuilder;
import org.dbunit.operation.DatabaseOperation;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.bravibex.cats.data.db.IOperationParametersFactory;
import org.bravibex.cats.data.db.OperationParameters;
import org.bravibex.cats.data.db.OperationType;
import org.bravibex.cats.data.db.datasets.DataBaseOperationRunnerFactory;
import org.bravibex.cats.data.db.datasets.DataSetAssert;
import org.bravibex.cats.data.db.datasets.IDataBaseOperationRunner;
import org.bravibex.cats.data.db.internal.DatabaseAccessMode;
import org.bravibex.cats.data.db.queries.IQueryDefinition;
import org.bravibex.cats.data.db.queries.NoValidationQueryDefinition;
import org.bravibex.cats.data.ftp.CatsFtpClient;
import org.bravibex.cats.data.ftp.FtpConfig;
import org.bravibex.cats.io.ResourceNotFoundException;
import org.bravibex.cats.io.ResourcesStreamFactory;
import org.bravibex.cats.data.db.repository.QueryRepository;
import org.bravibex.cats.runner.verify.DataSetMatchAssertion;
import org.bravibex.cats.runner.verify.QueryAssert;
import org.bravibex.cats.data.db.queries.QueryManager;

/**
 * Classe abstraite servant de base aux TestCase unifiés
 * 
 * 
 */
public abstract class AbstractCatsTestCase {

	/**
	 * The qualifier picks one factory bean by name, so injection does not depend on how many
	 * IOperationParametersFactory beans the context holds.
	 */
	@Autowired
	@Qualifier(value = "bravibex.data.FileOperationParametersFactory")
	private IOperationParametersFactory parametersFactory ;
	@Autowired
	private QueryManager queryManager;
	
	@Autowired
	private QueryRepository queryRepository;

	@Autowired
	private CatsFtpClient ftpClient;

	/**
	 * Overwritten by every getQueryResult call, so it only ever holds the rows of the last query
	 * run.
	 */
	protected List<Map<String, Object>> queryResults;
	
	/**
	 * Maps a database key to a dataset name; calling setDataset again with the same key replaces
	 * the earlier entry.
	 */
	protected Map<String, String> datasets = new HashMap<String, String>();

	protected AbstractCatsTestCase() {
	}

	/**
	 * Enregistre le nom de la fixture de données à utiliser pour une base.
	 * 
	 * @param pDatabaseName
	 *            String -- La clé du nom de la base de données à utiliser.
	 * @param pDatasetFileName
	 *            String -- La clé du nom de la fixture de donnée à utiliser.
	 */
	@Deprecated
	protected void setDataset(String pDatabaseName, String pDatasetFileName) {
		datasets.put(pDatabaseName, pDatasetFileName);
	}

	
	/**
	 * Exécute la requête nommée sur la base donnée et stocke le résultat dans queryResults.
	 * 
	 * @throws SQLException
	 */
	@Deprecated
	protected void getQueryResult(String pDbName, String pQueryName,
			Object... pParams) throws SQLException {
		// The query is looked up by database and query name, and the positional parameters are
		// passed as given.
		IQueryDefinition definition = new NoValidationQueryDefinition(pDbName, pQueryName);
		queryResults = queryManager.getQueryResult(definition, pParams);
	}

	/**
	 * method that fire the execution of a SQL insert or update query
	 * 
	 * @param pDbName
	 * @param pQueryName
	 * @throws SQLException
	 */
	protected int executeInsertOrUpdateQuery(String pDbName, String pQueryName) throws SQLException {
		// No dataset name is needed for SQL, hence null; the query text is then fetched from the
		// repository by name.
		OperationParameters parameters = parametersFactory.createParameters(OperationType.SQL, pDbName, null);
		parameters.setQuery(queryRepository.find(pQueryName));
		
		return queryManager.executeInsertorUpdate(parameters); 
		
	}

	

    /**
     * Same as the two-argument form, except the access mode is set before the statement runs.
     */
    protected int executeInsertOrUpdateQuery(DatabaseAccessMode pDbAccessMode, String pDbName, String pQueryName) throws SQLException {
        OperationParameters parameters = parametersFactory.createParameters(OperationType.SQL, pDbName, null);
        parameters.setQuery(queryRepository.find(pQueryName));
        parameters.setAccessMode(pDbAccessMode);
        
		return queryManager.executeInsertorUpdate(parameters);
		
	}

	/**
	 * Appelle la fonction de delete du client FTP
	 * 
	 */
	protected void delete(String pFtpConfName, String pRemotePath) throws IOException {
		
		// FTP parameters never carry a dataset name here; the remote path is set afterwards on the
		// created parameters.
		OperationParameters parameters = parametersFactory.createParameters(OperationType.FTP, pFtpConfName, null);
		parameters.setFtpRemotePath(pRemotePath);
		
		ftpClient.delete(parameters);
	}

	/**
	 * Appelle la fonction de download du client FTP
	 * 
	 */
	protected void download(String pFtpConfName, String pRemotePath) throws IOException, URISyntaxException {
		OperationParameters parameters = parametersFactory.createParameters(OperationType.FTP, pFtpConfName, null);
		parameters.setFtpRemotePath(pRemotePath);
		ftpClient.download(parameters);
	}

	
	/**
	 * The local name is set on the parameters, so the downloaded file is stored under that name.
	 */
	protected void download(String pFtpConfName, String pRemotePath, String pLocalName) throws IOException, URISyntaxException {
		OperationParameters parameters = parametersFactory.createParameters(OperationType.FTP, pFtpConfName, null);
		parameters.setFtpRemotePath(pRemotePath);
		parameters.setFtpLocalName(pLocalName);
		ftpClient.download(parameters);
	}

	
	protected URL downloadToLocalFolder(String pFtpConfName, String pRemotePath) throws IOException, URISyntaxException {
		OperationParameters parameters = parametersFactory.createParameters(OperationType.FTP, pFtpConfName, null);
		// Computing ftpLocalFolderName
		Date date = new Date();
		// Two-digit year, month, day, hour, minute and second: always 12 digits. Two downloads
		// within the same second share one folder.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		String ftpLocalFolderName = sdf.format(date);
		parameters.setFtpLocalFolderName(ftpLocalFolderName);
		parameters.setFtpRemotePath(pRemotePath);
		
		ftpClient.download(parameters);
		
		// Obtaining the url of the downloaded file
		FtpConfig ftpConf = parameters.getFtpConf();
		// Resolved through the context class loader, so the download directory must be on the
		// classpath. The trailing slash marks a folder, and the result is null if nothing is found
		// there.
		URL localFolderURL = Thread.currentThread().getContextClassLoader().getResource(ftpConf.getDownloadDir() + ftpLocalFolderName + "/");
		return localFolderURL;
	}

	/**
	 * Same steps as downloadToLocalFolder, except that downloadRecentFile is used and the local
	 * file name is set.
	 */
	protected URL downloadRecentFileToLocalFolder(String pFtpConfName, String pRemotePath, String pLocalName) throws IOException,
			URISyntaxException {
		
		
		OperationParameters parameters = parametersFactory.createParameters(OperationType.FTP, pFtpConfName, null);
		// Computing ftpLocalFolderName
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		String ftpLocalFolderName = sdf.format(date);
		parameters.setFtpLocalFolderName(ftpLocalFolderName);
		parameters.setFtpRemotePath(pRemotePath);
		parameters.setFtpLocalName(pLocalName);
		
		ftpClient.downloadRecentFile(parameters);
		
		
		// Obtaining the url of the downloaded file
		FtpConfig ftpConf = parameters.getFtpConf();
		URL localFolderURL = Thread.currentThread().getContextClassLoader()
				.getResource(ftpConf.getDownloadDir() + ftpLocalFolderName + "/");
		return localFolderURL;
	}

	
	protected void empty(String pFtpConfName) throws IOException {
		// No remote path is set, so the client decides which directory is emptied.
		OperationParameters parameters = parametersFactory.createParameters(OperationType.FTP, pFtpConfName, null);
		ftpClient.empty(parameters);
	}

	
	protected void empty(String pFtpConfName, String pDirectory) throws IOException {
		OperationParameters parameters = parametersFactory.createParameters(OperationType.FTP, pFtpConfName, null);
		parameters.setFtpRemotePath(pDirectory);
		ftpClient.empty(parameters);
	}

	
	protected void emptyAll(String pFtpConfName) throws IOException {
		OperationParameters parameters = parametersFactory.createParameters(OperationType.FTP, pFtpConfName, null);
		ftpClient.emptyAll(parameters);
	}

	
	protected void emptyAll(String pFtpConfName, String pDirectory) throws IOException {
		OperationParameters parameters = parametersFactory.createParameters(OperationType.FTP, pFtpConfName, null);
		parameters.setFtpRemotePath(pDirectory);
		ftpClient.emptyAll(parameters);
	}

	
	protected void upload(String pFtpConfName, String pLocalName) throws IOException {
		// Unlike the other FTP helpers, the local file name goes into the factory call itself
		// instead of being set afterwards.
		OperationParameters parameters = parametersFactory.createParameters(OperationType.FTP, pFtpConfName, pLocalName);
		ftpClient.upload(parameters);
	}

	
	protected void upload(String pFtpConfName, String pLocalName, String pRemotePath) throws IOException {
		
		OperationParameters parameters = parametersFactory.createParameters(OperationType.FTP, pFtpConfName, pLocalName);
		parameters.setFtpRemotePath(pRemotePath);
		ftpClient.upload(parameters);
	}

	
	
	
	 /**
     * @param pExpectedDataSetFile : an xml exact file to check the contents of the database "pDataSource"
     * @param pDataSource : the name of the database (See config.xml file for database name)
     * @throws IOException 
     * @throws ResourceNotFoundException 
     * @throws DataSetException 
     */
    public void assertDatasetEquals(String pExpectedDataSetFile, String pDataSource) throws DataSetException, ResourceNotFoundException, IOException{
            // No dataset name is passed, because the expected data comes from pExpectedDataSetFile
            // instead.
            OperationParameters parameters = parametersFactory.createParameters(OperationType.DB, pDataSource, null);
            
            DataBaseOperationRunnerFactory factory = new DataBaseOperationRunnerFactory(parameters);         
            IDataBaseOperationRunner actualDBRunner = factory.getDataBaseOperationRunner();
                               
            // The factory returns null for a data source it does not know, and that case is
            // reported by name.
            if (actualDBRunner == null){
                   throw new IllegalArgumentException("La datasource " + pDataSource + " est inconnue");
            }
            
                   
            // The expected file is resolved relative to the configured datasets directory of that
            // data source.
            ResourcesStreamFactory streamFactory = new ResourcesStreamFactory(parameters.getConfiguration().getDatasetsDir(),
           pExpectedDataSetFile);
            InputStream stream = streamFactory.createStream();
            FlatXmlDataSetBuilder builder = new FlatXmlDataSetBuilder();
            // With column sensing, columns are collected from every row instead of only the first,
            // so rows that carry extra columns keep them.
            builder.setColumnSensing(true);
        IDataSet dataSet;
           try {
               dataSet = builder.build(stream);
           } finally {
               stream.close();
           }


           DataSetMatchAssertion visitor = new DataSetMatchAssertion(dataSet);
           // The comparison is made by the visitor, which the runner applies to the live database.
           actualDBRunner.accept(visitor);

              
    }
    
    public void assertSqlTrue(String pDataSourceName,
			String pSqlQueryName, 
			Object... pSqlQueryParams) {
    	QueryAssert.assertSqlTrue(pDataSourceName, pSqlQueryName, pSqlQueryParams);
    }

    public void assertSqlTrue(String pMessage, String pDataSourceName,
			String pSqlQueryName, 
			Object... pSqlQueryParams) {
    	QueryAssert.assertSqlTrue(pMessage, pDataSourceName, pSqlQueryName, pSqlQueryParams);
    }

    
	/**
	 * Use that assertion if you have to verify the return of a query with named parameters.
	 * 
	 * @param pDataSourceName String-- The name of the wanted DataSource
	 * @param pSqlQueryName String-- The name of the wanted SQL query
	 * @param pSqlQueryNamedParams String-- A Maps<String, String> containtatng name and value of named params of the query.
	 */
	public void assertSqlTrue(String pDataSourceName,
			String pSqlQueryName, 
			Map<String, String> pSqlQueryNamedParams){
		QueryAssert.assertSqlTrue(pDataSourceName, pSqlQueryName, pSqlQueryNamedParams);
	}
	
    /**
	 * Use that assertion if you have to verify the return of a query with named parameters.
	 * Call assertSqlTrue("message", pDataSourceName, pSqlQueryName, pSqlQueryNamedParams).
	 * 
     * @param pMessage String-- A custom message (to replace the default message)
     * @param pDataSourceName String-- The name of the wanted DataSource
	 * @param pSqlQueryName String-- The name of the wanted SQL query
	 * @param pSqlQueryNamedParams String-- A Maps<String, String> containtatng name and value of named params of the query.
     */
    public void assertSqlTrue(String pMessage, 
    		String pDataSourceName,
    		String pSqlQueryName, 
    		Map<String, String> pSqlQueryNamedParams) {
    	QueryAssert.assertSqlTrue(pMessage, pDataSourceName, pSqlQueryName, pSqlQueryNamedParams);
    }
 
    /**
     * Reads the parameter set at the given index from a CubicTest file, as a name-to-value map.
     */
    public Map<String, String> parametersFromCubicTest(String pTestFile, int pParametersIndex) {
        return QueryAssert.parametersFromCubicTest(pTestFile, pParametersIndex);
    }

    
    
	
	public void assertRecentCsvEquals(URL downloadLocalFolder,		 
			String resultCSVFolderName) throws URISyntaxException,
			FileNotFoundException, DatabaseUnitException {
		if (downloadLocalFolder == null) {
			throw new FileNotFoundException("Le répertoire " + downloadLocalFolder + " est introuvable.");
		} else {
			String actualFileName;
			String[] listActualFileNames;
			
			// File.list returns null when the folder is missing or unreadable, and the empty case
			// is reported the same way.
			listActualFileNames = new File(downloadLocalFolder.toURI()).list();
			
			if (listActualFileNames == null || listActualFileNames.length == 0) {
				throw new FileNotFoundException("Le répertoire " + downloadLocalFolder.getPath() + " est vide ou inexistant.");
			}
			// Only the first listed file is compared, and File.list gives no order, so the
			// download folder should hold a single file.
			actualFileName = listActualFileNames[0];

			
			// création d'un fichier de l'ordre
			File actualTableOrdering = new File(downloadLocalFolder.toURI().getPath(), "table-ordering.txt");
			// The CSV data set reads table-ordering.txt to learn its tables, so it must exist
			// before the data set is built.
			createTableOrderingFile(actualTableOrdering.toURI().getPath(), actualFileName);
			
			
			// Getting resultFile from the parameterized link
			URL dirResultsUrl = Thread.currentThread().getContextClassLoader().getResource(resultCSVFolderName);
			if(dirResultsUrl == null) {
				throw new FileNotFoundException("Le répertoire " + resultCSVFolderName + " est introuvable.");
			}
			// The expected file has the same name as the downloaded one. The folder name is simply
			// prefixed, so it needs a trailing slash.
			URL expectedCsvUrl = Thread.currentThread().getContextClassLoader().getResource(resultCSVFolderName + actualFileName);
				
			if(expectedCsvUrl == null) {
				throw new FileNotFoundException("Le fichier " + actualFileName + " est introuvable.");
			}	
			
			// création d'un fichier de l'ordre
			File expectedTableOrdering = new File(dirResultsUrl.toURI().getPath(), "table-ordering.txt");
			// A file is written into the expected results folder, so that folder must be a real
			// directory on disk.
			createTableOrderingFile(expectedTableOrdering.toURI().getPath(), actualFileName);
			
			// création du DataSet
			IDataSet dataSetActual = new CsvURLDataSet(downloadLocalFolder);
			IDataSet dataSetExpected = new CsvURLDataSet(dirResultsUrl);
			
			
			// test de la comparaison
			DataSetAssert.assertDataSetMatchesFilteredDataset(dataSetExpected, dataSetActual);
			
		}
	}
	@Deprecated
	public Map<String, String> getDatasets() {
		return datasets;
	}


	public void populateDatabase(String dbname, String datasetname, DatabaseOperation operation) throws DataSetException, IOException {
		// Defaults to non-streaming.
		populateDatabase(dbname, datasetname, operation, false);
	}


	public void populateDatabase(String dbname, String datasetname, DatabaseOperation operation, boolean streaming) throws DataSetException, IOException {
		// The dataset name goes into the parameters, and the DbUnit operation is applied through
		// the runner built from them.
		OperationParameters parameters = parametersFactory.createParameters(OperationType.DB, dbname, datasetname);
		if (parameters == null) {
			throw new FileNotFoundException("Dataset " + datasetname + " not found.");
		}
		parameters.setOperation(operation);
		parameters.setStreaming(streaming);
		
		createDatabaseRunner(parameters).runGenericDbunitOperation();
	}

	
	private IDataBaseOperationRunner createDatabaseRunner(OperationParameters parameters){
		DataBaseOperationRunnerFactory factory = new DataBaseOperationRunnerFactory(parameters);
		return factory.getDataBaseOperationRunner();
		
	}
	
	
	/**
	 * Overwrites the file with a single table name: the file name cut at its last dot, so
	 * "orders.csv" gives "orders" and "a.b.csv" gives "a.b".
	 */
	private void createTableOrderingFile(String pTableOrdFile, String pExpectedCSVFileName) throws FileNotFoundException {
		PrintWriter pWriter = new PrintWriter(pTableOrdFile);
		int index = pExpectedCSVFileName.lastIndexOf('.');
        if(index >-1){
            pWriter.println(pExpectedCSVFileName.substring(0, index));
        }
        else{
            pWriter.println(pExpectedCSVFileName);
        }
		pWriter.flush();
		pWriter.close();
	}
	
	
}
