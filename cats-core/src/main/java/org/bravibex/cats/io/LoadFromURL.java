package org.bravibex.cats.io;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.URL;

/**
 * Loads resources from URLs.
 *
 */
public class LoadFromURL implements ResourceLoader {
	
	private String username;
	private char[] password;
	
	public LoadFromURL(){
		super();
	}

	public LoadFromURL(String username, char[] password){
		super();
		this.username = username;
		this.password = password;
	}

	@Override
	public InputStream loadResourceAsStream(String resourcePath) throws ResourceNotFoundException {
		try {		
			if(username != null){
				// Authenticator.setDefault is JVM-wide, so these credentials apply to all later
				// URL connections in the process.
				Authenticator.setDefault(new HttpAuthenticator(username, password));
			}	
			
			URL url = new URL(resourcePath);
			return  url.openStream();
		
		}catch (FileNotFoundException e) {
			// A missing resource is reported as such, as on the classpath.
			throw new ResourceNotFoundException(resourcePath, e);
		}catch (Exception e) {
			// Every other failure becomes InvalidResourceException.
			throw new InvalidResourceException(resourcePath,e);
		}
	}

}
