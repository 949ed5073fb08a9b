// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface), written from its callers.
package com.d2002.commandstationinterface;

import com.d2002.commandstationinterface.dcc.AbstractCommandStationInterfaceDCC;
import com.d2002.commandstationinterface.dcc.demo.DemoCommandStationInterface;

/** Knows the registered command station interface classes. */
public final class CommandStationInterfaceManager {

	private CommandStationInterfaceManager() {
	}

	/** The registered classes: here only the demo station. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Class<? extends AbstractCommandStationInterfaceDCC>[] getRegisteredCommandStationInterfaceClass() {
		return new Class[] { DemoCommandStationInterface.class };
	}
}
