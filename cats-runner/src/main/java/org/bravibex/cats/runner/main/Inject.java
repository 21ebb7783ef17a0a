/*
 * Command-line entry point that loads a dataset into a database. main parses the arguments into
 * the shared static InjectionOptions, starts the Spring context from Test-context.xml, takes this
 * class as a bean and calls the inherited populateDatabase. The options are static because the
 * bean's run reads what main parsed.
 */
package org.bravibex.cats.runner.main;

import java.io.IOException;

import org.dbunit.dataset.DataSetException;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Component;
import org.bravibex.cats.runner.test.AbstractCatsTestCase;

//parent = abstractCatsTestCase
@Component
public class Inject extends AbstractCatsTestCase{

	private static final Logger LOGGER = LoggerFactory.getLogger(Inject.class);
	public static InjectionOptions options = new InjectionOptions();

	public static void main (String[] args) throws DataSetException, IOException{
		//Set arguments on options
		CmdLineParser parser=new CmdLineParser(options);
		try{
			parser.parseArgument(args);
			ApplicationContext catsContext =new ClassPathXmlApplicationContext("Test-context.xml");
			Inject main = catsContext.getBean(Inject.class);
			main.run();
			LOGGER.info("Database successfully populated.");
		}catch(CmdLineException e){
			if(!options.getHelp()){
				LOGGER.error(e.getMessage());
			}
			parser.printUsage(System.out);
		}
	}
	
	private void run() throws DataSetException, IOException{
		// The datasource file comes first, then the dataset file, then the operation chosen by
		// DBOperationHandler.
		populateDatabase(options.getInputDatasource(),options.getInputDataset(),options.getDbOperation());
	}
}
