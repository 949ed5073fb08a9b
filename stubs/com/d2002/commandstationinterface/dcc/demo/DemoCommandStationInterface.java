// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc.demo), written from its callers. It stands in for a real
// command station (a device), kept in memory.
package com.d2002.commandstationinterface.dcc.demo;

import com.d2002.commandstationinterface.ECommandStationInterfaceState;
import com.d2002.commandstationinterface.dcc.AbstractCommandStationInterfaceDCC;
import com.d2002.commandstationinterface.dcc.DCCAddress;
import com.d2002.commandstationinterface.dcc.DCCController;
import com.d2002.commandstationinterface.dcc.DCCSpeedAndDirection;
import com.d2002.commandstationinterface.dcc.EDCCAddressType;
import com.d2002.commandstationinterface.dcc.EDCCMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory demo command station. Its address notation is a plain number: 1..127 short (MF7),
 * above that long (MF14). Each address's decoder CVs are kept for the class, across interface
 * objects, as a locomotive keeps them.
 */
public class DemoCommandStationInterface extends AbstractCommandStationInterfaceDCC {

	public static final String DISPLAYNAME = "Demo command station";

	/** The station name, kept for the class (edited on the settings page). */
	private static String stationName = "Demo";

	/** Decoder CVs by address, index = CV number (1..1024). */
	private static final Map<DCCAddress, int[]> CVS = new HashMap<DCCAddress, int[]>();

	private final List<DCCController> controllers = new ArrayList<DCCController>();

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String name) {
		stationName = name;
	}

	/** The CV value stored for the address's decoder (0 when never written). */
	public static synchronized int getConfigurationVariable(DCCAddress address, int cv) {
		return CVS.computeIfAbsent(address, a -> new int[1025])[cv];
	}

	private static synchronized void writeConfigurationVariable(DCCAddress address, int cv, int value, int mask) {
		int[] cvs = CVS.computeIfAbsent(address, a -> new int[1025]);
		cvs[cv] = (cvs[cv] & ~mask) | (value & mask);
	}

	@Override
	public void open() {
		if (getState() != ECommandStationInterfaceState.OPEN) {
			setState(ECommandStationInterfaceState.OPEN);
		}
	}

	@Override
	public void close() {
		setState(ECommandStationInterfaceState.CLOSED);
	}

	@Override
	public String getDescription(boolean html) {
		return "Station " + stationName + (html ? "<br>" : "\n") + "A demo command station (in memory, no device)";
	}

	@Override
	public void setDCCMode(EDCCMode mode) {
		checkOpen();
		fire(l -> l.onDCCModeChange(mode));
	}

	@Override
	public DCCAddress toDCCAddress(String text) {
		int value = Integer.parseInt(text);
		return DCCAddress.newInstance(value <= EDCCAddressType.MF7.getMax() ? EDCCAddressType.MF7 : EDCCAddressType.MF14, value);
	}

	@Override
	public String toGUIAddress(DCCAddress address) {
		return Integer.toString(address.getAddressValue());
	}

	@Override
	public DCCController[] getControllers(DCCAddress address) {
		checkOpen();
		return controllers.stream().filter(c -> c.getAddress().equals(address)).toArray(DCCController[]::new);
	}

	@Override
	public DCCController createNewController(DCCAddress address, String name) {
		checkOpen();
		DCCController controller = new DCCController(this, address, name);
		controllers.add(controller);
		fire(l -> l.onDCCControllerAddedDeleted(controller, true));
		return controller;
	}

	@Override
	public Class<?>[] getPanelSettingsClasses() {
		return new Class<?>[] { JPanelSettingsDemo.class };
	}

	@Override
	protected void sendSpeedAndDirection(DCCController controller, DCCSpeedAndDirection speedAndDirection) {
		checkOpen();
	}

	@Override
	protected void sendConfigurationVariable(DCCController controller, int cv, int value, int mask) {
		checkOpen();
		writeConfigurationVariable(controller.getAddress(), cv, value, mask);
	}
}
