package de.velveria.OakNetLink.utils;

import org.apache.commons.exec.Watchdog;

/**
 * Implemented by code that must react when a Watchdog expires.
 */
public interface TimeoutObserver {

	/**
	 * Called when a Watchdog times out
	 * 
	 * @param w
	 *            the Watchdog which called this observer
	 */
	void timeoutOccured(Watchdog w);

}
