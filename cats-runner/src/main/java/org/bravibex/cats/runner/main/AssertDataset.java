/*
 * Command-line entry point that checks a database against an expected dataset. main parses the
 * arguments into the shared static options, builds the Spring context from Test-context.xml,
 * fetches this class as a bean and runs the comparison inherited from AbstractCatsTestCase.
 * Parsing must come first, because the bean's run reads the same static options.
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
import org.bravibex.cats.io.ResourceNotFoundException;
import org.bravibex.cats.runner.test.AbstractCatsTestCase;

//parent = abstractCatsTestCase
@Component
public class AssertDataset extends AbstractCatsTestCase{

	private static final Logger LOGGER = LoggerFactory.getLogger(AssertDataset.class);
	public static AssertOptions options= new AssertOptions();

	public static void main (String[] args) throws DataSetException, IOException, ResourceNotFoundException{
		//Set arguments on options
		CmdLineParser parser=new CmdLineParser(options);
		try{
			parser.parseArgument(args);
			ApplicationContext catsContext =new ClassPathXmlApplicationContext("Test-context.xml");
			AssertDataset main = catsContext.getBean(AssertDataset.class);
			main.run();
			LOGGER.info("AssertDatasetEquals successful.");
		}catch(CmdLineException e){
			// A parse failure, such as a missing -e or -d, lands here. The message is logged only
			// when the help flag is not set, and usage is printed in every case.
			if(!options.getHelp()){
				LOGGER.error(e.getMessage());
			}
			parser.printUsage(System.out);
		}
	}
	
	private void run() throws DataSetException, IOException, ResourceNotFoundException{
		assertDatasetEquals(options.getExpectedDataset(),options.getDatasource());
	}
}
