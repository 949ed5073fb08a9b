// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

/** The mode of the DCC track: operations (main track) or programming. */
public enum EDCCMode {
	OPERATIONS, PROGRAMMING
}
