// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

import com.d2002.commandstationinterface.ECommandStationInterfaceState;

/** Receives the events of a DCC command station interface. */
public interface IDCCListener {

	void onDCCConfigurationVariableChange(DCCController controller, int CV, int value, int mask);

	void onDCCConsistAddressChange(DCCController controller, DCCAddressConsist consistAddress);

	void onDCCFunctionStateChange(DCCController controller, int functions);

	void onDCCModeChange(EDCCMode mode);

	void onDCCSpeedAndDirectionChange(DCCController controller, DCCSpeedAndDirection speedAndDirection);

	void onStateChange(ECommandStationInterfaceState state);

	void onInternalException(Exception e);

	void onDCCControllerStatusChange(DCCController controller, EDCCControllerStatus status);

	void onDCCNameChange(DCCController controller, String name);

	void onDCCAddressChange(DCCController controller, DCCAddress address);

	void onDCCControllerAddedDeleted(DCCController controller, boolean added);

	void onDCCHandlerAddedDeleted(DCCControllerHandler handler, boolean added);
}
