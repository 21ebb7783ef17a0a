package com.eviware.soapui.model.testsuite;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStepResult;

/**
 * Stand-in for SoapUI (not served): a request step that posts its request to its endpoint, then checks that the response
 * answers with a 2xx status and contains each of its assertions' texts.
 */
public class TestStep {

	private final String name;
	private final String endpoint;
	private final String request;
	private final List<String> contains;

	public TestStep(String name, String endpoint, String request, List<String> contains) {
		this.name = name;
		this.endpoint = endpoint;
		this.request = request;
		this.contains = contains;
	}

	public String getName() {
		return name;
	}

	/**
	 * SoapUI's TestStep is an interface whose run takes a test runner and a run context; here run
	 * takes no arguments and only posts the request over HttpURLConnection, then checks the
	 * response.
	 */
	public TestStepResult run() {
		List<String> messages = new ArrayList<String>();
		String response = "";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(request.getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (body != null) {
				try (InputStream in = body) {
					response = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			if (status / 100 != 2) {
				messages.add("HTTP status " + status);
			}
			for (String text : contains) {
				if (!response.contains(text)) {
					messages.add("Response does not contain [" + text + "]");
				}
			}
		} catch (IOException e) {
			messages.add(e.toString());
		}
		return new WsdlTestRequestStepResult(this, messages.toArray(new String[0]), response);
	}
}
