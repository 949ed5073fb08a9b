// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

/** The DCC address types with their value range: short (MF7) and long (MF14). */
public enum EDCCAddressType {
	MF7(1, 127), MF14(1, 10239);

	private final int min;
	private final int max;

	EDCCAddressType(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
