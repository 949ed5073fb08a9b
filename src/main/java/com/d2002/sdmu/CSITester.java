package com.d2002.sdmu;

import com.d2002.commandstationinterface.CommandStationInterfaceManager;
import com.d2002.commandstationinterface.dcc.AbstractCommandStationInterfaceDCC;
import com.d2002.misc.Logger;

/**
 * Holds the chosen command station interface class and the one current interface.
 */
public class CSITester {
	private Class<? extends AbstractCommandStationInterfaceDCC> selectedCSIClass = CommandStationInterfaceManager
			.getRegisteredCommandStationInterfaceClass()[0];

	private AbstractCommandStationInterfaceDCC csi;

	public synchronized Class<? extends AbstractCommandStationInterfaceDCC> getSelectedCSIClass() {
		return selectedCSIClass;
	}

	public synchronized void setSelectedCSIClass(final Class<? extends AbstractCommandStationInterfaceDCC> clazz) {
		selectedCSIClass = clazz;
	}

	/**
	 * Makes a new interface of the class and makes it the current one; the previous one is closed.
	 */
	@SuppressWarnings("deprecation")
	public synchronized AbstractCommandStationInterfaceDCC buildCSI(final Class<? extends AbstractCommandStationInterfaceDCC> clazz)
			throws InstantiationException, IllegalAccessException {
		final AbstractCommandStationInterfaceDCC newCSI = clazz.newInstance();
		if (csi != null) {
			try {
				csi.close();
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		csi = newCSI;
		return csi;
	}

	/**
	 * @return the current interface, or null
	 */
	public synchronized AbstractCommandStationInterfaceDCC getCSI() {
		return csi;
	}

	/**
	 * Builds an interface of the selected class and opens it.
	 */
	public synchronized void openCSI() throws Exception {
		buildCSI(selectedCSIClass).open();
	}

	/**
	 * Closes and drops the current interface, if any.
	 */
	public synchronized void deleteCSI() throws Exception {
		final AbstractCommandStationInterfaceDCC old = csi;
		csi = null;
		if (old != null) {
			old.close();
		}
	}
}
