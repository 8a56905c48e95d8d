package de.velveria.OakNetLink.utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.exec.CommandLine;

/**
 * Starts subprocesses. The two exec forms differ only in the working directory, and isFailure lets
 * each launcher decide which exit values count as failure.
 */
public interface CommandLauncher {

	/**
	 * Launches the given command in a new process, using the current working
	 * directory.
	 * 
	 * @param cmdline
	 *            The command line to execute
	 * @param env
	 *            The environment for the new process. If {@code null}, the
	 *            environment of the current process is used.
	 * @return the new Process.
	 * @throws IOException
	 *             if attempting to execute a nonexistent procedure.
	 */
	Process exec(CommandLine cmdline, Map<String, String> env)
			throws IOException;

	/**
	 * Launches the given command in a new process, in the given working
	 * directory.
	 * 
	 * @param cmdline
	 *            The command line to execute
	 * @param env
	 *            The environment for the new process. If {@code null}, the
	 *            environment of the current process is used.
	 * @param workingDirectory
	 *            The directory to start the command in. If {@code null}, the
	 *            current directory is used
	 * @return the new Process.
	 * @throws IOException
	 *             if attempting to execute a nonexistent procedure.
	 */
	Process exec(CommandLine cmdline, Map<String, String> env,
			File workingDirectory) throws IOException;

	/**
	 * Tests, if the given exit value signals a failure code.
	 * 
	 * @param exitValue
	 *            Exit value of the subprocess
	 * @return true if the exit value signals a failure code, false otherwise
	 */
	boolean isFailure(int exitValue);

}
