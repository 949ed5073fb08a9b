// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface), written from its callers.
package com.d2002.commandstationinterface;

/** The state of a command station interface. */
public enum ECommandStationInterfaceState {
	CLOSED, OPEN
}
