/*
 * Opens a classpath resource through the current thread's context class loader, and fails with
 * ResourceNotFoundException when the resource is absent.
 */
package org.bravibex.cats.io;

import java.io.InputStream;

/**
 * Loads resources from the classpath of the current thread.
 *
 */
public class LoadFromClasspath implements ResourceLoader {

	@Override
	public InputStream loadResourceAsStream(String resourcePath) throws ResourceNotFoundException {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		InputStream stream = classLoader.getResourceAsStream(resourcePath);
		// getResourceAsStream reports a missing resource with null.
		if (stream == null) {
			throw new ResourceNotFoundException(resourcePath, classLoader);
		}
		return stream;
	}

}
