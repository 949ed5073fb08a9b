// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

import com.d2002.commandstationinterface.ECommandStationInterfaceState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A DCC command station interface: keeps the listeners and the state (CLOSED at first) and fires
 * the events. A concrete interface (public no-arg constructor) does the device work.
 */
public abstract class AbstractCommandStationInterfaceDCC {

	private final List<IDCCListener> listeners = new CopyOnWriteArrayList<IDCCListener>();

	private volatile ECommandStationInterfaceState state = ECommandStationInterfaceState.CLOSED;

	public void addListener(IDCCListener listener) {
		listeners.add(listener);
	}

	public ECommandStationInterfaceState getState() {
		return state;
	}

	/** Sets the state and fires onStateChange. */
	protected void setState(ECommandStationInterfaceState state) {
		this.state = state;
		fire(l -> l.onStateChange(state));
	}

	/** @throws IllegalStateException when the interface is not OPEN */
	protected void checkOpen() {
		if (state != ECommandStationInterfaceState.OPEN) {
			throw new IllegalStateException("Command station interface not open");
		}
	}

	/** Sends one event to every listener. */
	protected void fire(Consumer<IDCCListener> event) {
		for (IDCCListener l : listeners) {
			event.accept(l);
		}
	}

	/** Opens the interface; does nothing when it is already open. */
	public abstract void open() throws Exception;

	public abstract void close() throws Exception;

	public abstract String getDescription(boolean html) throws Exception;

	public abstract void setDCCMode(EDCCMode mode) throws Exception;

	/** Reads an address written in the interface's own notation. */
	public abstract DCCAddress toDCCAddress(String text) throws Exception;

	/** Writes an address in the interface's own notation. */
	public abstract String toGUIAddress(DCCAddress address) throws Exception;

	public abstract DCCController[] getControllers(DCCAddress address) throws Exception;

	public abstract DCCController createNewController(DCCAddress address, String name) throws Exception;

	/** The JPanelSettings classes of the interface's settings pages, or null when it has none. */
	public abstract Class<?>[] getPanelSettingsClasses();

	/** Sends a speed and direction command for the controller to the device. */
	protected abstract void sendSpeedAndDirection(DCCController controller, DCCSpeedAndDirection speedAndDirection) throws Exception;

	/** Writes the masked bits of a CV of the controller's decoder. */
	protected abstract void sendConfigurationVariable(DCCController controller, int cv, int value, int mask) throws Exception;
}
