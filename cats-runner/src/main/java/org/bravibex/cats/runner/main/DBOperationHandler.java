/*
 * args4j handler that turns the value after -o or --dbOperation into a DbUnit DatabaseOperation
 * for InjectionOptions.
 */
package org.bravibex.cats.runner.main;

import org.dbunit.operation.DatabaseOperation;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.OptionDef;
import org.kohsuke.args4j.spi.OptionHandler;
import org.kohsuke.args4j.spi.Parameters;
import org.kohsuke.args4j.spi.Setter;

public class DBOperationHandler extends OptionHandler<DatabaseOperation> {

	
	public DBOperationHandler(CmdLineParser cmdLineParser, OptionDef option, Setter<? super DatabaseOperation> setter){
		super(cmdLineParser,option,setter);
	}
	
	@Override
	public int parseArguments(Parameters params) throws CmdLineException{
		try{
			String value=params.getParameter(0);
			if(value.equalsIgnoreCase("clins")){
				setter.addValue(DatabaseOperation.CLEAN_INSERT);
				return 1;
			}else if(value.equalsIgnoreCase("ins")){
				setter.addValue(DatabaseOperation.INSERT);
				return 1;
			}else{
				// Any other word is reported on standard error, and 0 arguments are consumed.
				System.err.println(value+" is not a legal -o | --dbOperation argument.");
				return 0;
				}
		}catch(Exception e){
			e.printStackTrace();
			throw new CmdLineException(e);
			}
	}
	@Override
    public String getDefaultMetaVariable() {
        return "ARGUMENT \n CLINS \n INS" ;
    }
}
