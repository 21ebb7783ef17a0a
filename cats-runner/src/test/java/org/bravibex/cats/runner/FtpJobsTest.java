/*
 * Exercises the FTP helpers of AbstractCatsTestCase against an embedded Apache FtpServer bound to
 * the loopback address. The helpers cover upload, download, downloads into a new local folder,
 * most-recent-file download, CSV comparison, emptying and deleting. startServer creates a user
 * cats with write permission whose home is a temporary folder, then starts the server on a free
 * port. It writes testftp.properties with that port and points ftp.config.dir at its folder; the
 * name testftp passed to each helper selects that file. fillServer rebuilds the home tree before
 * each test with files of known ages. Tests check the server side directly on disk in home and the
 * local side in downloads.
 */
package org.bravibex.cats.runner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.bravibex.cats.data.ftp.FtpOperationException;
import org.bravibex.cats.runner.test.AbstractCatsTestCase;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * A user's test: the FTP helpers of AbstractCatsTestCase against an Apache FtpServer on localhost.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath*:Test-context.xml" })
public class FtpJobsTest extends AbstractCatsTestCase {

	@ClassRule
	public static TemporaryFolder folders = new TemporaryFolder();

	private static FtpServer server;
	private static File home;
	private static File downloads;

	@BeforeClass
	public static void startServer() throws Exception {
		home = folders.newFolder("home");
		BaseUser user = new BaseUser();
		user.setName("cats");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// Write permission lets the user store and delete files, which the upload, empty and
		// delete tests need.
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		FtpServerFactory serverFactory = new FtpServerFactory();
		serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		// The user is saved to the manager so the server accepts the cats login from
		// testftp.properties.
		serverFactory.getUserManager().save(user);
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 asks for a free port. The real port is known only after start, so it is read back
		// from the started listener.
		listener.setPort(0);
		serverFactory.addListener("default", listener.createListener());
		server = serverFactory.createServer();
		server.start();
		int port = ((org.apache.ftpserver.impl.DefaultFtpServer) server).getListener("default").getPort();

		File config = folders.newFolder("config");
		// ISO-8859-1 is the encoding Properties files are read in by default.
		Files.write(new File(config, "testftp.properties").toPath(), ("hostname=127.0.0.1\nport=" + port
				+ "\nuser=cats\npassword=secret\nfileType=binary\n").getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("ftp.config.dir", config.toURI().toString());
		// the download folder is a classpath folder
		downloads = new File(new File(FtpJobsTest.class.getResource("/").toURI()), "data/ftp/download");
		downloads.mkdirs();
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("ftp.config.dir");
		server.stop();
	}

	@Before
	public void fillServer() throws Exception {
		new File(home, "in").mkdirs();
		new File(home, "out").mkdirs();
		new File(home, "arch/old").mkdirs();
		// The ages make report.csv (2 days) the newest file in out/ and older.csv (5 days) older.
		// Recent-file selection relies on this.
		write(new File(home, "out/report.csv"), "ID,NAME,AMOUNT\n1,ALICE,150\n2,BOB,20\n", 2);
		write(new File(home, "out/older.csv"), "ID\n9\n", 5);
		write(new File(home, "arch/old/archive.csv"), "ID\n8\n", 9);
	}

	private static void write(File file, String content, int daysAgo) throws Exception {
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		// The long literal keeps the product in long arithmetic. In int, 25 days (2,160,000,000
		// ms) would already overflow.
		file.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void uploadsToHomeAndToFolder() throws Exception {
		// With no target the file goes to home. A target ending in / is a folder that keeps the
		// file name, and any other target is the new name.
		upload("testftp", "orders.csv");
		upload("testftp", "orders.csv", "in/");
		upload("testftp", "orders.csv", "in/renamed.csv");
		assertTrue(read(new File(home, "orders.csv")).startsWith("ID,NAME,AMOUNT"));
		assertTrue(new File(home, "in/orders.csv").isFile());
		assertTrue(new File(home, "in/renamed.csv").isFile());
	}

	@Test
	public void downloadsFileFolderAndUnderLocalName() throws Exception {
		download("testftp", "out/report.csv");
		assertTrue(read(new File(downloads, "report.csv")).contains("ALICE"));
		download("testftp", "out/older.csv", "local.csv");
		assertEquals("ID\n9\n", read(new File(downloads, "local.csv")));
		new File(downloads, "older.csv").delete();
		// A target ending in / downloads the whole folder. That is why older.csv, deleted locally
		// above, comes back.
		download("testftp", "out/");
		assertTrue(new File(downloads, "older.csv").isFile());
	}

	@Test
	public void downloadsToDatedFolderAndComparesCsv() throws Exception {
		// Removing older.csv leaves report.csv as the only file, so the new local folder must list
		// just that name.
		new File(home, "out/older.csv").delete();
		URL folder = downloadToLocalFolder("testftp", "out/");
		assertArrayEquals(new String[] { "report.csv" }, new File(folder.toURI()).list());
		assertRecentCsvEquals(folder, "csv/expected/");
	}

	@Test
	public void downloadsMostRecentFileAndFailsOnDifferentCsv() throws Exception {
		// The most recent file in out/ is report.csv (2 days old), stored locally as orders.csv.
		// That is why its content holds BOB,20.
		URL folder = downloadRecentFileToLocalFolder("testftp", "out/", "orders.csv");
		assertTrue(read(new File(new File(folder.toURI()), "orders.csv")).contains("BOB,20"));
		try {
			assertRecentCsvEquals(folder, "csv/different/");
			fail("a different CSV passed");
		} catch (AssertionError expected) {
			// the difference is reported
		}
	}

	@Test
	public void emptiesFilesOfFolderAndRecursively() throws Exception {
		write(new File(home, "top.csv"), "x", 0);
		write(new File(home, "arch/file.csv"), "x", 0);
		empty("testftp", "arch");
		// empty removes only the files directly in arch: the subfolder old and its archive.csv
		// survive. Called without a folder, it clears home's own files.
		assertArrayEquals(new String[] { "old" }, new File(home, "arch").list());
		assertTrue(new File(home, "arch/old/archive.csv").isFile());
		empty("testftp");
		assertFalse(new File(home, "top.csv").exists());
		emptyAll("testftp", "arch");
		// emptyAll works recursively, removing files in subfolders such as arch/old while keeping
		// the folders themselves (in and out remain).
		assertEquals(0, new File(home, "arch/old").list().length);
		write(new File(home, "arch/old/again.csv"), "x", 0);
		emptyAll("testftp");
		assertEquals(0, new File(home, "arch/old").list().length);
		assertEquals(0, new File(home, "out").list().length);
		assertTrue(Arrays.asList(home.list()).contains("in"));
	}

	@Test
	public void deletesFileAndReportsMissingOne() throws Exception {
		delete("testftp", "out/report.csv");
		assertFalse(new File(home, "out/report.csv").exists());
		try {
			delete("testftp", "out/report.csv");
			fail("deleting a missing file passed");
		} catch (FtpOperationException e) {
			// Deleting a missing file raises FtpOperationException whose message names the remote
			// path.
			assertTrue(e.getMessage().contains("out/report.csv"));
		}
	}
}
