package com.d2002.sdmu;

import com.d2002.sdmu.resources.Library;

import javax.swing.SwingUtilities;

/**
 * Starts the SDMU program and holds its two shared objects: the SDMU and the saved data.
 */
public final class Main {
	private static SDMU sdmu;

	private static SDMUData sdmuData;

	private Main() {
	}

	public static void main(final String[] args) {
		// The saved data is read here, on its first use.
		getSdmuData();
		new Library();
		SwingUtilities.invokeLater(() -> new JSDMUFrame().setVisible(true));
	}

	public static synchronized SDMU getSdmu() {
		if (sdmu == null) {
			sdmu = new SDMU();
		}
		return sdmu;
	}

	public static synchronized SDMUData getSdmuData() {
		if (sdmuData == null) {
			sdmuData = new SDMUData();
		}
		return sdmuData;
	}
}
