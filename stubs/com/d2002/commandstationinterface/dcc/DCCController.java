// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

/** A controller of one address on an interface: its name, current speed and the handler in control. */
public class DCCController {

	private final AbstractCommandStationInterfaceDCC csi;
	private final DCCAddress address;
	private final String name;

	DCCSpeedAndDirection speedAndDirection = DCCSpeedAndDirection.build(EDCCSpeedStepMode.STEP28, EDCCDirection.FORWARD, 0);

	/** The handler in control, or null. */
	DCCControllerHandler owner;

	public DCCController(AbstractCommandStationInterfaceDCC csi, DCCAddress address, String name) {
		this.csi = csi;
		this.address = address;
		this.name = name;
	}

	/** Makes a new handler for this controller (fires onDCCHandlerAddedDeleted). */
	public DCCControllerHandler provideHandler() {
		DCCControllerHandler handler = new DCCControllerHandler(this);
		csi.fire(l -> l.onDCCHandlerAddedDeleted(handler, true));
		return handler;
	}

	public AbstractCommandStationInterfaceDCC getCSI() {
		return csi;
	}

	public DCCAddress getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}
}
