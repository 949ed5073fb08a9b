package com.d2002.sdmu;

import com.d2002.sdmu.connector.DemoConnector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection to an SDMU target. Here it runs in demo mode: a DemoConnector stands in for the
 * measuring device. Each measurement goes to every listener.
 */
public class SDMU {
	private final List<SDMUListener> listeners = new CopyOnWriteArrayList<SDMUListener>();

	private volatile DemoConnector connector;

	private volatile SDMUTarget currentTarget;

	public void addListener(final SDMUListener listener) {
		listeners.add(listener);
	}

	public void removeListener(final SDMUListener listener) {
		listeners.remove(listener);
	}

	public synchronized void open(final SDMUTarget target) throws Exception {
		for (SDMUListener l : listeners) {
			l.onConnectionOpening(target);
		}
		final DemoConnector c = new DemoConnector(this);
		c.start();
		connector = c;
		currentTarget = target;
		for (SDMUListener l : listeners) {
			l.onConnectionOpen(target);
		}
	}

	public synchronized void close() throws Exception {
		final SDMUTarget target = currentTarget;
		connector.stop();
		connector = null;
		currentTarget = null;
		for (SDMUListener l : listeners) {
			l.onConnectionClose(target);
		}
	}

	public boolean isOpen() {
		return connector != null;
	}

	public SDMUTarget getCurrentTarget() {
		return currentTarget;
	}

	/**
	 * @return the connector, or null when closed
	 */
	public DemoConnector getConnector() {
		return connector;
	}

	/**
	 * Called by the connector for each measurement.
	 */
	public void onInformation(final SDMUInformation information) {
		for (SDMUListener l : listeners) {
			l.onDataReceived(information, System.currentTimeMillis(), 0, null);
		}
	}
}
