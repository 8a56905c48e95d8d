package de.velveria.OakNetLink.utils;

import org.apache.commons.exec.ExecuteException;

/**
 * Callbacks for the end of a process: one with the exit value, one with the failure.
 */
public interface ExecuteResultHandler {

	/**
	 * Called when the process is successfully completed.
	 * 
	 * @param exitValue
	 *            the value the process returned
	 */
	void onProcessComplete(int exitValue);

	/**
	 * Called when the process fails to complete normally.
	 * 
	 * @param e
	 *            the exception thrown by the process
	 */
	void onProcessFailed(ExecuteException e);

}
