/*
 * Checked exception for a missing resource; ConfigManager catches it and keeps the bean's
 * defaults.
 */
package org.bravibex.cats.io;

public class ResourceNotFoundException extends Exception {
	
	/**
	 * Names the class loader that searched for the path.
	 */
	public ResourceNotFoundException(String resourcePath, ClassLoader classLoader){
		super("resource path '" + resourcePath + "' not found by class loader " + classLoader);
	}

	public ResourceNotFoundException(String resourcePath, Exception cause){
		super("resource '" + resourcePath + "' not found", cause);
	}

}
