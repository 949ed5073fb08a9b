package com.d2002.sdmu;

/**
 * Receives the connection events and the measurements of the SDMU.
 */
public interface SDMUListener {
	void onConnectionClose(SDMUTarget target);

	void onConnectionOpen(SDMUTarget target);

	void onConnectionOpening(SDMUTarget target);

	void onDataReceived(SDMUInformation information, long timeAtReceive, int fragmentIndex, String additionalInfo);

	void onException(Exception ex, boolean lostConnection);
}
