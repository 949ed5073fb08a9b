// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

/** Whether a controller is driven by a handler. */
public enum EDCCControllerStatus {
	FREE, CONTROLLED
}
