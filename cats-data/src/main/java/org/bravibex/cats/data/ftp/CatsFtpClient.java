package org.bravibex.cats.data.ftp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.bravibex.cats.data.db.OperationParameters;

@Component
public final class CatsFtpClient {

	private static final Logger LOGGER = LoggerFactory
	.getLogger(CatsFtpClient.class);

	private static final String DEL_ERR_MSG = "Failed to delete file {}/{}";
	private static final String TRANSFER_ERR = "Failed to transfer file";
	private static final String CONNECTION_ERR = "Failed to connect to FTP server";
	private static final String CREATION_ERR = "Failed to create directory";
	/** the FTP client */
	private final transient FTPClient ftpClient = new FTPClient();

	/**
	 * Loads a file in the Cats server to a specified place on FTP server.
	 * @param parameters
	 * @throws IOException
	 */
	public void upload(final OperationParameters parameters)
	throws IOException {
		final FtpConfig ftpConf = parameters.getFtpConf();
		final InputStream uploadFileStream = parameters.getResource();
		// The stream and the connection are closed whether the transfer succeeds or not.
		try {
			connectAndLogIn(ftpConf);

			if (uploadFileStream == null) {
				throw new FileNotFoundException(
				"Impossible d'accéder au fichier ");
			}
			final String lRemotePath;
			if (parameters.getFtpRemotePath() == null) {
				lRemotePath = parameters.getFtpLocalName();
			} else {
				if (parameters.getFtpRemotePath().endsWith("/")) {
					lRemotePath = (parameters.getFtpRemotePath())
					+ (parameters.getFtpLocalName());
				} else {
					lRemotePath = parameters.getFtpRemotePath();
				}
			}
			final boolean success = ftpClient.storeFile(lRemotePath,
					uploadFileStream);
			if (!success) {
				throw new RuntimeException(TRANSFER_ERR);
			}
			ftpClient.logout();
		} finally {
			IOUtils.closeQuietly(uploadFileStream);
			ftpClient.disconnect();
		}
	}

	/**
	 * Loads a file in the distant FTP server to a specified place in the Cats
	 * server.<br>
	 * The destination place is in the Cats downloads directory in the Cats
	 * server.
	 * @param parameters
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public void download(final OperationParameters parameters)
	throws IOException, URISyntaxException {

		final FtpConfig ftpConf = parameters.getFtpConf();

		connectAndLogIn(ftpConf);
		File dir = null;

		final URL dirUrl = Thread
		.currentThread()
		.getContextClassLoader()
		.getResource(
				ftpConf
				.getDownloadDir());
		if (dirUrl == null) {
			throw new FileNotFoundException("Le répertoire "
					+ ftpConf.getDownloadDir()
					+ " est introuvable.");
		}

		if (parameters.getFtpLocalFolderName() != null) {
			dir = new File(new URL(dirUrl
					+ "/"
					+ parameters.getFtpLocalFolderName()).toURI());
			if (dir.exists()) {
				for (final File fileInDir : dir.listFiles()) {
					fileInDir.delete();
				}
				dir.delete();
			}
			final boolean createSuccess = dir.mkdir();
			if (!createSuccess) {
				throw new RuntimeException(CREATION_ERR);
			}
		} else {
			dir = new File(dirUrl.toURI());
		}
		if (parameters.getFtpRemotePath().endsWith("/")) {
			final FTPFile[] listFiles = ftpClient
			.listFiles(parameters.getFtpRemotePath());
			if (listFiles.length == 0) {
				throw new FileNotFoundException("Le répertoire "
						+ parameters.getFtpRemotePath()
						+ " est vide ou inexistant.");
			} else {
				for (final FTPFile ftpFile : listFiles) {
					final File file = new File(dir,
							getRemoteName(ftpFile.getName()));
					createLocalFile(
							file,
							parameters.getFtpRemotePath()
							+ ftpFile.getName());
				}
			}
		} else {
			final File file;
			if (parameters.getFtpLocalName() == null) {
				file = new File(dir,
						getRemoteName(parameters.getFtpRemotePath()));
			} else {
				file = new File(dir, parameters.getFtpLocalName());
			}
			createLocalFile(file,
					parameters.getFtpRemotePath());
		}

		ftpClient.logout();
		ftpClient.disconnect();
	}

	/**
	 * Loads the most recent file in the distant directory FTP server to a
	 * specified place in the Cats server.<br>
	 * The destination place is in the Cats downloads directory in the Cats
	 * server .
	 * @param parameters
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public void downloadRecentFile(final OperationParameters parameters)
	throws IOException, URISyntaxException {
		// configuration du client
		final FtpConfig ftpConf = parameters.getFtpConf();

		// connexion FTP
		connectAndLogIn(ftpConf);

		final URL dirUrl = Thread
		.currentThread()
		.getContextClassLoader()
		.getResource(ftpConf.getDownloadDir());
		if (dirUrl == null) {
			throw new FileNotFoundException("Le répertoire "
					+ ftpConf.getDownloadDir()
					+ " est introuvable.");
		}
		if (parameters.getFtpLocalFolderName() == null) {
			throw new FileNotFoundException(
			"Le répertoire local de téléchargement n'a pas été renseigné. Ce champ est obligatoire.");
		}
		final File dir = new File(new URL(dirUrl + "/"
				+ parameters.getFtpLocalFolderName()).toURI());
		if (dir.exists()) {
			for (final File fileInDir : dir.listFiles()) {
				fileInDir.delete();
			}
			dir.delete();
		}
		final boolean createSuccess = dir.mkdir();
		if (!createSuccess) {
			throw new RuntimeException(CREATION_ERR);
		}
		final FTPFile[] listFTPFiles = ftpClient.listFiles(parameters
				.getFtpRemotePath());
		if (listFTPFiles.length == 0) {
			throw new FileNotFoundException("Le répertoire "
					+ parameters.getFtpRemotePath()
					+ " est vide ou inexistant.");
		}
		Arrays.sort(listFTPFiles, new TimestampComparator());

		final String recentFileName = listFTPFiles[0].getName();

		// Pour transférer le fichier en question, sous son nom distant si aucun nom local n'est donné
		final File file = new File(dir, parameters.getFtpLocalName() == null ? recentFileName
				: parameters.getFtpLocalName());
		final String remoteDir = parameters.getFtpRemotePath();
		createLocalFile(
				file,
				(remoteDir.endsWith("/") ? remoteDir : remoteDir + "/")
				+ recentFileName);

		ftpClient.logout();
		ftpClient.disconnect();
	}


	/**
	 * Empties a distant directory of the FTP server of all the files it
	 * contains.<br>
	 * The subdirectories are left as is.
	 * @param parameters
	 * @throws IOException
	 */
	public void empty(final OperationParameters parameters) throws IOException {
		connectAndLogIn(parameters.getFtpConf());
		changeDirectory(parameters.getFtpRemotePath());
		empty(ftpClient);
		ftpClient.logout();
		ftpClient.disconnect();
	}

	private void empty(final FTPClient pFtpClient) throws IOException {
		final FTPFile[] ftpFiles = pFtpClient.listFiles();
		for (int i = 0; i < ftpFiles.length; i++) {
			final FTPFile ftpFile = ftpFiles[i];
			if (ftpFile.isFile() && !pFtpClient.deleteFile(ftpFile.getName())) {
				LOGGER.warn(DEL_ERR_MSG, pFtpClient.printWorkingDirectory(),
						ftpFile.getName());
			}
		}
	}

	/**
	 * Empties a distant directory of the FTP server of all the files it
	 * contains.<br>
	 * The subdirectories are emptied recursively.
	 * @param parameters
	 * @throws IOException
	 */
	public void emptyAll(final OperationParameters parameters)
	throws IOException {
		connectAndLogIn(parameters.getFtpConf());
		changeDirectory(parameters.getFtpRemotePath());
		emptyAll(ftpClient);
		ftpClient.logout();
		ftpClient.disconnect();
	}

	private void emptyAll(final FTPClient pFtpClient) throws IOException {
		final FTPFile[] ftpFiles = pFtpClient.listFiles();
		for (int i = 0; i < ftpFiles.length; i++) {
			final FTPFile ftpFile = ftpFiles[i];
			if (ftpFile.isDirectory()) {
				pFtpClient.changeWorkingDirectory(ftpFile.getName());
				emptyAll(pFtpClient);
				pFtpClient.changeToParentDirectory();
			} else if (!pFtpClient.deleteFile(ftpFile.getName())) {
				LOGGER.warn(DEL_ERR_MSG, pFtpClient.printWorkingDirectory(),
						ftpFile.getName());
			}
		}
	}

	/**
	 * Deletes a distant file in the FTP server.
	 * @param parameters
	 * @throws IOException
	 * @throws FtpOperationException
	 */
	public void delete(final OperationParameters parameters)
	throws IOException {
		connectAndLogIn(parameters.getFtpConf());
		if (!ftpClient.deleteFile(parameters.getFtpRemotePath())) {
			throw new FtpOperationException(
					"Impossible de supprimer le fichier \"{}\" du serveur FTP.", parameters.getFtpRemotePath());
		}
		ftpClient.logout();
		ftpClient.disconnect();
	}

	/**
	 * Gets the name of the distant file from its (possibly absolute) remote
	 * path. In case the file is absolute then the parent directories are
	 * stripped.
	 * @param pRemotePath
	 * @return
	 */
	private String getRemoteName(final String pRemotePath) {
		String remoteName = null;
		if (pRemotePath != null) {
			final int index = pRemotePath.lastIndexOf('/');
			if (index > -1) {
				remoteName = pRemotePath.substring(index + 1);
			} else {
				remoteName = pRemotePath;
			}
		}
		return remoteName;
	}

	/**
	 * Gets the directory part of the remote path, up to and including the
	 * last '/'. A path without any '/' is returned as is.
	 * @param pRemotePath
	 * @return
	 */
	private String getAbsoluteRemotePath(final String pRemotePath) {
		String remoteAbsolutePath = null;
		if (pRemotePath != null) {
			final int index = pRemotePath.lastIndexOf('/');
			if (index > -1) {
				remoteAbsolutePath = pRemotePath.substring(0, index + 1);
			} else {
				remoteAbsolutePath = pRemotePath;
			}
		}
		return remoteAbsolutePath;
	}

	private void createLocalFile(final File pLocalFile, final String pRetrieveRemoteFileName)
	throws IOException {
		if (pLocalFile.exists()) {
			pLocalFile.delete();
		}
		pLocalFile.createNewFile();
		final FileOutputStream fos = new FileOutputStream(pLocalFile);

		try {
			final boolean success = ftpClient.retrieveFile(
					pRetrieveRemoteFileName, fos);
			if (!success) {
				throw new RuntimeException(TRANSFER_ERR);
			}
			fos.flush();
		} finally {
			fos.close();
		}
	}


	private void connectAndLogIn(final FtpConfig pFtpConfig) throws IOException {

		// 1. choose a non-standard OS if one is configured
		final String system = pFtpConfig.getSystem();
		if (system != null) {
			final FTPClientConfig conf = new FTPClientConfig(system);
			ftpClient.configure(conf);
		}

		// 2. connecting
		final String hostname = pFtpConfig.getHostname();
		final int port = pFtpConfig.getPort();
		if (port == -1) {
			ftpClient.connect(hostname);
		} else {
			ftpClient.connect(hostname, port);
		}
		// 3. log in
		final boolean success = ftpClient.login(pFtpConfig.getUser(),
				pFtpConfig.getPassword());
		if (!success) {
			throw new RuntimeException(CONNECTION_ERR);
		}

		// 4. choose the file type
		ftpClient.setFileType(pFtpConfig.getFileTypeCode());

	}

	private void changeDirectory(final String pDirectory) throws IOException {
		String directory = pDirectory;
		if (directory != null) {
			boolean successful = ftpClient.changeWorkingDirectory(directory);

			if(!successful){
				throw new FtpOperationException(
						"Impossible de se déplacer dans le répertoire \"{}\".",
						pDirectory);
			}
		}
	}

	private class TimestampComparator implements Comparator<Object> {

		@Override
		public int compare(final Object csv1, final Object csv2) {

			final Calendar csv1Tstamp = ((FTPFile) csv1).getTimestamp();
			final Calendar csv2Tstamp = ((FTPFile) csv2).getTimestamp();

			if (csv1Tstamp.before(csv2Tstamp))
			 {
				return 1;
			} else if (csv1Tstamp.after(csv2Tstamp))
			 {
				return -1;
			} else {
				return 0;
			}
		}

	}

}
