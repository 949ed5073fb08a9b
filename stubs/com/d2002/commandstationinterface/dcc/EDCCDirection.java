// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

/** The running direction of a locomotive. */
public enum EDCCDirection {
	FORWARD, REVERSE
}
