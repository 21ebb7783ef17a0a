/*
 * Holds the arguments of Inject, filled by args4j from the Option annotations: -i and -d are file
 * names, and -o is converted by DBOperationHandler.
 */
package org.bravibex.cats.runner.main;

import org.dbunit.operation.DatabaseOperation;
import org.kohsuke.args4j.Option;

public class InjectionOptions {

	@Option(name="-h",aliases={"--help"},usage="list of options")
    private boolean help;

	/**
	 * Each option marked required makes parseArgument throw CmdLineException when that option is
	 * absent, which Inject.main logs before printing usage.
	 */
	@Option(name="-i",aliases={"--inputDataset"}, usage="input file dataset (required)", required=true, metaVar="FILENAME")
	private String inputDataset;

	@Option(name="-d",aliases={"--datasource"}, usage="datasource file (required)", required=true, metaVar="FILENAME")
	private String inputDatasource;

	/**
	 * The words accepted for -o are clins and ins, in any case, which map to CLEAN_INSERT and
	 * INSERT; the usage text here shows the operation names.
	 */
	@Option(name="-o",aliases={"--dbOperation"},
			usage="database operation (required) \n CLEAN_INSERT \n INSERT",
			handler = DBOperationHandler.class, required=true)
	private DatabaseOperation dbOperation;	
	
	public InjectionOptions(){
	}
	//getter & setter
	public String getInputDataset(){return inputDataset;	}
	public void setInputDataset(String inputDataset){	this.inputDataset=inputDataset;	}

	public String getInputDatasource(){return inputDatasource;	}
	public void setInputDatasource(String inputDatasource){	this.inputDatasource=inputDatasource;	}

	public boolean getHelp(){return help;	}
	public void setHelp(boolean help){	this.help=help;	}

	public DatabaseOperation getDbOperation(){return dbOperation;	}
	public void setDbOperation(DatabaseOperation dbOperation){	this.dbOperation=dbOperation;	}

}
