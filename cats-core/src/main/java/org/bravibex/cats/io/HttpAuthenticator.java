/*
 * Answers every authentication request with one fixed username and password, set at construction.
 */
package org.bravibex.cats.io;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers HTTP authentication requests with the given credentials.
 *
 */
public class HttpAuthenticator extends Authenticator {

	private final String username;
	private final char[] password;

	public HttpAuthenticator(String username, char[] password) {
		super();
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// A new PasswordAuthentication is built per request, and the requesting host, scheme and
		// prompt are not checked.
		return new PasswordAuthentication(username, password);
	}

}
