package org.bravibex.cats.data.db.ws.types;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    	
	 /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: org.bravibex.cats.data.db.ws.types
     * 
     */
    public ObjectFactory() {
    }
 
    public WebDataSet createWebDataSet() {
        return new WebDataSet();
    }


    /**
     * Create an instance of {@link WebResultSet}
     * 
     */
    public WebResultSet createWebResultSet() {
        return new WebResultSet();
    }


   
}
