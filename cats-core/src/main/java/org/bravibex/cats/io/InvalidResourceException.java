/*
 * Unchecked exception for a resource load that fails other than by absence; keeps the cause.
 */
package org.bravibex.cats.io;

public class InvalidResourceException extends RuntimeException {

	private static final long serialVersionUID = -6778440173521550413L;
	
	public InvalidResourceException(String resourcePath, Exception e){
		super("Invalid  resource for "+ resourcePath,e);
	}

}
