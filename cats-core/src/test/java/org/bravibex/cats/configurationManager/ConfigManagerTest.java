/*
 * Tests that ConfigManager fills configuration beans from a classpath file, from a path with no
 * file, and from an HTTP endpoint behind basic authentication. One Spring context holding
 * ConfigManager and ObjectFactory is shared by all tests through static fields. Each test first
 * sets SampleConfig's static location, which getPath returns, so each test picks its own source.
 */
package org.bravibex.cats.configurationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.bravibex.cats.configurationBean.AbstractConfigurationBean;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

public class ConfigManagerTest {

	public static class SampleConfig extends AbstractConfigurationBean {
		/**
		 * Each test assigns this before loading, since JUnit does not promise a test order.
		 */
		static String location = "conf";
		private String host = "localhost";
		private int port = 21;
		/**
		 * Defaults to false, so assertTrue on it shows that the file set the value.
		 */
		private boolean secure;

		@Override
		public String getPath() {
			return location;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public void setPort(int port) {
			this.port = port;
		}

		public void setSecure(boolean secure) {
			this.secure = secure;
		}
	}

	public static class HostNameConfig extends AbstractConfigurationBean {
		private String hostName = "none";

		@Override
		public String getPath() {
			return "conf";
		}

		public void setHostName(String hostName) {
			this.hostName = hostName;
		}
	}

	private static AnnotationConfigApplicationContext context;
	private static ConfigManager manager;

	@BeforeClass
	public static void startContext() {
		// Created once for the class and closed in stopContext.
		context = new AnnotationConfigApplicationContext(ConfigManager.class, ObjectFactory.class);
		manager = context.getBean(ConfigManager.class);
	}

	@AfterClass
	public static void stopContext() {
		context.close();
	}

	@Test
	public void loadsBeanFromClasspathFile() {
		SampleConfig.location = "conf";
		SampleConfig config = manager.load(SampleConfig.class.getName(), "sample");
		assertEquals("db.example", config.host);
		// The test expects the file's text value to reach the int setter as 2121.
		assertEquals(2121, config.port);
		assertTrue(config.secure);
		assertEquals("sample", config.getRealName());
		// the file's "host" is no hostName: a setter is found by its whole name
		assertEquals("none", manager.<HostNameConfig>load(HostNameConfig.class.getName(), "sample").hostName);
	}

	@Test
	public void missingFileKeepsDefaults() {
		// There is no file behind this location. The test expects load to return a bean that keeps
		// its field defaults rather than fail.
		SampleConfig.location = "conf/sample.none";
		SampleConfig config = manager.load(SampleConfig.class.getName());
		assertEquals("localhost", config.host);
		assertEquals(21, config.port);
	}

	@Test
	public void loadsBeanFromHttpWithBasicAuth() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when building the location.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/conf/remote.properties", exchange -> {
			byte[] body = "host=remote.example\n".getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}).setAuthenticator(new BasicAuthenticator("cats") {
			@Override
			public boolean checkCredentials(String user, String password) {
				return "tester".equals(user) && "secret".equals(password);
			}
		});
		server.start();
		// These are set only around this load and cleared in finally, so the credentials do not
		// leak into other tests.
		System.setProperty("http.username", "tester");
		System.setProperty("http.password", "secret");
		try {
			SampleConfig.location = "http://127.0.0.1:" + server.getAddress().getPort() + "/conf";
			SampleConfig config = manager.load(SampleConfig.class.getName(), "remote");
			assertEquals("remote.example", config.host);
		} finally {
			System.clearProperty("http.username");
			System.clearProperty("http.password");
			server.stop(0);
		}
	}
}
