/*
 * Holds the arguments of AssertDataset. args4j fills the private fields from the command line
 * through the Option annotations, and main reads them back through the getters.
 */
package org.bravibex.cats.runner.main;

import org.kohsuke.args4j.Option;

public class AssertOptions {

	@Option(name="-h",aliases={"--help"},usage="list of options")
    private boolean help;

	/**
	 * Marked required, so parseArgument throws CmdLineException when -e or -d is absent, and
	 * AssertDataset.main then prints usage.
	 */
	@Option(name="-e",aliases={"--expectedDataset"}, usage="expected dataset file (required)", required=true, metaVar="FILENAME")
	private String expectedDataset;

	@Option(name="-d",aliases={"--datasource"}, usage="datasource file (required)", required=true, metaVar="FILENAME")
	private String datasource;

	public AssertOptions(){
	}
	//getter & setter
	public String getExpectedDataset(){return expectedDataset;	}
	public void setExpectedDataset(String expectedDataset){	this.expectedDataset=expectedDataset;	}

	public String getDatasource(){return datasource;	}
	public void setDatasource(String datasource){	this.datasource=datasource;	}

	public boolean getHelp(){return help;	}
	public void setHelp(boolean help){	this.help=help;	}

}
