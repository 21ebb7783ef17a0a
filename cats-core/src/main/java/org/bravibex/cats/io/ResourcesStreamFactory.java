package org.bravibex.cats.io;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ResourcesStreamFactory {

	private final String location;
	private final String resourcePath;
	private final boolean resourcePathIsURL;
	private ResourceLoader loader;
	private String username;
	private char[] password;

	/**
	 * @param resourcePath
	 *            the resource path
	 * @param location
	 *            the base location.
	 */
	public ResourcesStreamFactory(String location, String resourcePath) {
		super();
		this.location = location;
		this.resourcePath = resourcePath;
		// Computed once from resourcePath alone; location plays no part in this test.
		this.resourcePathIsURL = isURL(resourcePath);
	}

	public ResourcesStreamFactory(String location, String resourcePath,	String username, char[] password) {
		super();
		this.location = location;
		this.resourcePath = resourcePath;
		this.resourcePathIsURL = isURL(resourcePath);
		this.username = username;
		this.password = password;
	}


	/**
	 * @return a stream onto the resource.
	 *         <p>
	 *         If the resource URL is absolute, it is loaded from that URL
	 *         (with credentials if a username was given); otherwise it is
	 *         loaded from the classpath.
	 *         </p>
	 * 
	 * @throws ResourceNotFoundException
	 *             is raised if the resource does not exists
	 */

	public InputStream createStream() throws ResourceNotFoundException {		

		// Only absolute URLs go to the URL loader. Relative or unparseable paths go to the
		// classpath loader.
		if (isAbsolute()) {
			if(username != null){
				loader = new LoadFromURL(username, password);
			}	
			else{
				loader = new LoadFromURL();
			}
		}else{
			loader = new LoadFromClasspath();
		}

		return loader.loadResourceAsStream(getURL());

	}

	/**
	 * @return resourcePath if it is a URL, otherwise the concatenation of
	 *         location and resourcePath.
	 */
	public String getURL() {

		if(this.resourcePathIsURL){
			return this.resourcePath;
		}
		else{
			// concat(null, "a") gives "a", ("conf", "a") gives "conf/a", and ("conf\\", "a") gives
			// "conf\\a", because a trailing backslash counts as a separator.
			return concat(this.location, this.resourcePath);
		}
	}

	private String concat(String url, String name) {

		if (null == url) {
			return name;
		}
		if (url.replace('\\', '/').endsWith("/")) {
			return url + name;
		} else {
			return url + "/" + name;
		}
	}


	private boolean isAbsolute(){

		boolean absolute = false;

		try {
			absolute = new URL(getURL()).toURI().isAbsolute();
		} catch (URISyntaxException e) {
			// A URL the URI parser rejects (a space in its path, say) still names its protocol, so
			// it is loaded as a URL.
			return true;
		} catch (MalformedURLException e) {
			// A non-URL path is not absolute, so it is loaded from the classpath.
			return absolute;
		}

		return absolute;
	}

	private boolean isURL(String path){

		try {
			new URL(path);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}

	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
