package org.bravibex.cats.io;

import java.io.InputStream;

/**
 * Implementations are supposed to report how to load a resource as an
 * inputstream given a path
 * 
 */
public interface ResourceLoader {
	/**
	 * Creates an inputstream on the target resource
	 * @param resourcePath the path to the resource
	 * @return an inputstream onto a resource at resourcePath
	 */
	InputStream loadResourceAsStream(String resourcePath) throws ResourceNotFoundException;
}
