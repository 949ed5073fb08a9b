// Small stand-in for the maker's library (package com.d2002.misc), written from its callers.
package com.d2002.misc;

/**
 * Old-style worker: {@link #start()} runs {@link #construct()} on a new daemon thread, and
 * {@link #get()} waits for its value.
 */
public abstract class SwingWorker {
	private Thread thread;

	private volatile Object value;

	public abstract Object construct();

	public void start() {
		thread = new Thread(() -> value = construct());
		thread.setDaemon(true);
		thread.start();
	}

	public void interrupt() {
		if (thread != null) {
			thread.interrupt();
		}
	}

	/**
	 * Waits until construct() has ended and returns its value; null when the waiting thread is
	 * interrupted.
	 */
	public Object get() {
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return value;
	}
}
