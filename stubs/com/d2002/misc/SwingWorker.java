// Small stand-in for the maker's library (package com.d2002.misc), written from its callers.
package com.d2002.misc;

/**
 * Old-style worker: {@link #start()} runs {@link #construct()} on a new daemon thread, and
 * {@link #join()} waits for its end.
 */
public abstract class SwingWorker {
	private Thread thread;

	public abstract Object construct();

	public void start() {
		thread = new Thread(this::construct);
		thread.setDaemon(true);
		thread.start();
	}

	public void interrupt() {
		if (thread != null) {
			thread.interrupt();
		}
	}

	/**
	 * Waits until construct() has ended; an interrupt of the waiting thread ends the wait.
	 */
	public void join() {
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
