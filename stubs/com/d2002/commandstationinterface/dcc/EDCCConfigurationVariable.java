// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

/** Well-known decoder configuration variables (CVs). */
public enum EDCCConfigurationVariable {
	ACCELERATION(3), DECELERATION(4);

	private final int cvIndex;

	EDCCConfigurationVariable(int cvIndex) {
		this.cvIndex = cvIndex;
	}

	public int getCvIndex() {
		return cvIndex;
	}
}
