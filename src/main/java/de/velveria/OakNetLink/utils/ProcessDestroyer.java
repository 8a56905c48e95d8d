package de.velveria.OakNetLink.utils;

/**
 * Tracks processes to destroy when the virtual machine exits; add and remove report whether the
 * call took effect.
 */
public interface ProcessDestroyer {

	/**
	 * Add a Process to be destroyed if the virtual machine exits.
	 * 
	 * @param process
	 *            Process to destroy.
	 * 
	 * @return true if the process was added
	 */
	boolean add(Process process);

	/**
	 * Remove a Process to be destroyed if the virtual machine exits.
	 * 
	 * @param process
	 *            Process to be removed.
	 * 
	 * @return true if the process was removed
	 */
	boolean remove(Process process);

	/**
	 * Return the number of processes to be destroyed.
	 * 
	 * @return the number of processes to be destroyed
	 */
	int size();

}
