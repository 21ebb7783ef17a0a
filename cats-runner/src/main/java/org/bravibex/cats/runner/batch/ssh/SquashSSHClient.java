package org.bravibex.cats.runner.batch.ssh;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.IOUtils;
import net.schmizz.sshj.connection.channel.direct.Session;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.bravibex.cats.configurationManager.ConfigManager;

/**
 * This class connects to a linux system using SSH and runs command on it.
 */
@Component
@Lazy
public class SquashSSHClient {

	@Autowired
	private ConfigManager manager;

	private static final Logger LOGGER = LoggerFactory.getLogger(SquashSSHClient.class);

	/**
	 * The SSH client
	 */
	private SSHClient sshClient;

	/**
	 * Runs a command on a remote linux system.
	 * 
	 * @param commandFileName
	 *            The SSH configuration file name, as found in the configuration directory. Must include the .xml
	 *            extension if there is one.
	 * @param command	The command to run on the host.
	 * @param stdOutExpectedPattern	A Regex string. If not blank, the normal output stream of the executed 
	 * 								command will be searched for it. If it is not found, a 
	 * 								{@link SSHCommandException} will be thrown.
	 * @param stdErrorExpectedPattern A Regex string. If not blank, the error stream of the executed 
	 * 								command will be searched for it. If it is not found, a {@link SSHCommandException} 
	 * 								will be thrown.
	 * @throws IOException
	 */
	public void runSSHCommand(String commandFileName, String command, String stdOutExpectedPattern, String stdErrorExpectedPattern)
			throws IOException {
		// A new client replaces the field on every call, so calls on this bean must not overlap.
		sshClient = new SSHClient();
		// Host keys are checked against the known hosts loaded here, so this must come before
		// connect.
		sshClient.loadKnownHosts();

		SSHConfiguration config = manager.<SSHConfiguration> load(SSHConfiguration.class.getName(), commandFileName);

		try {
			connect(config, commandFileName);
		} catch (IOException e) {
			// A connection that failed half way (an unknown host key, say) is closed too.
			sshClient.disconnect();
			throw e;
		}
		authAndRunCommand(config, command, stdOutExpectedPattern, stdErrorExpectedPattern);
	}

	private void connect(SSHConfiguration config, String configFileName) throws IOException {
		String sPort = config.getPort();

		// A blank or missing port connects on the library's default SSH port.
		if (StringUtils.isBlank(sPort)) {
			sshClient.connect(config.getHostname());
		} else {
			try {
				int iPort = Integer.parseInt(config.getPort());
				sshClient.connect(config.getHostname(), iPort);
			} catch (NumberFormatException e) {
				throw new SSHConfigurationException("Error in SSH configuration file \"{}\" : port must be an integer", configFileName);
			}
		}
	}

	private void authAndRunCommand(SSHConfiguration config, String command, String outputStreamPattern, String errorStreamPattern) throws IOException {
		
		try {
			sshClient.authPassword(config.getUsername(), config.getPassword());

			Session session = sshClient.startSession();
			try {
				final Session.Command cmd = session.exec(command);
				// This waits at most 5 seconds. If the command is still running, the exit status
				// below is null and the call fails.
				cmd.join(5, TimeUnit.SECONDS);

				Integer exitStatus = cmd.getExitStatus();
				if (exitStatus == null) {
					throw new SSHCommandException("Could not retrieve exit status for command {}", command);
				}
				// Both streams are read before the status check so the error output can go into
				// the failure message.
				String outputStream = IOUtils.readFully(cmd.getInputStream()).toString();
				String errorStream = IOUtils.readFully(cmd.getErrorStream()).toString();

				if (exitStatus != 0) {
					throw new SSHCommandException("Command \"{}\" exited with status \"{}\". Error stream = \"{}\"", command, exitStatus, errorStream);
				}

				LOGGER.info("Output stream = " + outputStream);
				LOGGER.info("Error stream = " + errorStream);

				// A blank pattern skips the check for that stream.
				if(StringUtils.isNotBlank(outputStreamPattern)){
					checkStream(outputStreamPattern, outputStream, "output stream", command);
				}
				if(StringUtils.isNotBlank(errorStreamPattern)){
					checkStream(errorStreamPattern, errorStream, "error stream", command);
				}
			} finally {
				session.close();
			}
		} finally {
			// Runs even when authentication or session start fails, and only after the session is
			// closed.
			sshClient.disconnect();
		}
	}

	private void checkStream(String pattern, String stream, String streamName, String command) {
		try {
			Pattern stdPattern = Pattern.compile(pattern);
			Matcher stdMatcher = stdPattern.matcher(stream);
			// find() matches anywhere in the stream. Pattern "OK" passes on "status: OK\n" without
			// matching the whole text.
			if (!stdMatcher.find()) {
				throw new SSHCommandException("SSH command \"{}\" failed : {} did not contain pattern \"{}\"", command, streamName, pattern);
			}
		} catch (PatternSyntaxException e) {
			// A malformed regex raises InvalidParameterException instead of SSHCommandException.
			throw new InvalidParameterException(streamName + " pattern \"" + pattern + "\" is not valid.");
		}
	}

}
