package net.sf.sahi.test;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for Sahi's suite runner. Sahi is not served and is a server that drives browsers; this
 * plays no script in a browser. It computes the suite's result from what it is given: the suite file
 * (one script path a line, relative to the suite's folder; blank lines and '#' lines skipped) and its
 * scripts must exist, a browser type must be named, and the base URL must answer with a status under
 * 400.
 */
public class TestRunner {

	private final String suitePath;
	private final String browserType;
	private final String base;

	public TestRunner(String suitePath, String browserType, String base) {
		this.suitePath = suitePath;
		this.browserType = browserType;
		this.base = base;
	}

	/**
	 * @return "SUCCESS" or "FAILURE"
	 */
	public String execute() throws IOException {
		File suite = new File(suitePath);
		boolean success = suite.isFile() && browserType != null && !browserType.trim().isEmpty();
		if (success) {
			for (String line : Files.readAllLines(suite.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
					success &= new File(suite.getParentFile(), line.trim()).isFile();
				}
			}
		}
		return success && answers() ? "SUCCESS" : "FAILURE";
	}

	private boolean answers() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(base).openConnection();
			return connection.getResponseCode() < 400;
		} catch (IOException e) {
			return false;
		}
	}
}
