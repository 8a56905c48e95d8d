package de.velveria.OakNetLink.utils;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.launcher.CommandLauncherImpl;

/**
 * Forwards the two-argument exec to the wrapped launcher; nothing else is forwarded here.
 */
public abstract class CommandLauncherProxy extends CommandLauncherImpl {

	private final CommandLauncher myLauncher;

	/**
	 * The launcher is kept as given; a null one only fails when exec is called.
	 */
	public CommandLauncherProxy(CommandLauncher launcher) {
		myLauncher = launcher;
	}

	/**
	 * Launches the given command in a new process, using the current working
	 * directory.
	 * 
	 * @param cmd
	 *            the command line to execute
	 * @param env
	 *            The environment for the new process. If {@code null}, the
	 *            environment of the current process is inherited.
	 * 
	 * @return the new Process.
	 * @throws IOException
	 *             if attempting to execute a nonexistent procedure.
	 */
	@Override
	public Process exec(CommandLine cmd, Map<String, String> env)
			throws IOException {
		return myLauncher.exec(cmd, env);
	}

}
