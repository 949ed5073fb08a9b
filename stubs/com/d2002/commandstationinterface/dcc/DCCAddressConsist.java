// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

/** The address of a consist. */
public class DCCAddressConsist {

	private final int value;

	public DCCAddressConsist(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
