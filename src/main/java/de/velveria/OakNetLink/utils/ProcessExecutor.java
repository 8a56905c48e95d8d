package de.velveria.OakNetLink.utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;

public class ProcessExecutor extends DefaultExecutor {

	/**
	 * Only the most recently launched process; each launch replaces it, and it is null before the
	 * first.
	 */
	Process process;

	/**
	 * Creates a process object and saves it.
	 * 
	 * @param command
	 *            cmd
	 * @param env
	 *            environment
	 * @param dir
	 *            working directory
	 * @return a new Process.
	 * @throws IOException
	 *             forwarded from the launcher
	 */
	@Override
	protected Process launch(CommandLine command, Map<String, String> env,
			File dir) throws IOException {
		System.out.println("Creating process...");

		process = super.launch(command, env, dir);

		return process;
	}

	/**
	 * Writes one newline-terminated line to the process's standard input in the platform default
	 * charset, flushing so it is delivered at once; call only after launch.
	 */
	public void writeLine(String line) throws IOException {
		if (process.getOutputStream() != null) {
			System.out.println("process debug");
			process.getOutputStream().write((line + "\n").getBytes());
			process.getOutputStream().flush();
		} else {
			throw new IllegalStateException();
		}
	}

	public Process getProcess() {
		return process;
	}

}
