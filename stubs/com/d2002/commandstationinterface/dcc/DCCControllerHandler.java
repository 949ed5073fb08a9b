// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

/**
 * One user's hold on a controller: it may take control (optionally locked) and send commands.
 * Commands of a deleted handler throw IllegalStateException.
 */
public class DCCControllerHandler {

	private final DCCController controller;
	private boolean controlLock;
	private boolean deleted;

	DCCControllerHandler(DCCController controller) {
		this.controller = controller;
	}

	public DCCController getController() {
		return controller;
	}

	public void setControlLock(boolean lock) {
		controlLock = lock;
	}

	/** Takes control; false while another handler holds it locked, unless forced. */
	public boolean requestControl(boolean force) {
		checkLive();
		DCCControllerHandler owner = controller.owner;
		if (!force && owner != null && owner != this && owner.controlLock) {
			return false;
		}
		controller.owner = this;
		controller.getCSI().fire(l -> l.onDCCControllerStatusChange(controller, EDCCControllerStatus.CONTROLLED));
		return true;
	}

	public void setSpeedAndDirection(DCCSpeedAndDirection speedAndDirection) throws Exception {
		checkLive();
		controller.getCSI().sendSpeedAndDirection(controller, speedAndDirection);
		controller.speedAndDirection = speedAndDirection;
		controller.getCSI().fire(l -> l.onDCCSpeedAndDirectionChange(controller, speedAndDirection));
	}

	/** The speed and direction last set on the controller. */
	public DCCSpeedAndDirection getSpeedAndDirection() throws Exception {
		checkLive();
		return controller.speedAndDirection;
	}

	/** Writes the bits of value selected by mask into the CV. */
	public void setConfigurationVariable(int cv, int value, int mask) throws Exception {
		checkLive();
		controller.getCSI().sendConfigurationVariable(controller, cv, value, mask);
		controller.getCSI().fire(l -> l.onDCCConfigurationVariableChange(controller, cv, value, mask));
	}

	/** Releases control and drops the handler; later calls do nothing. */
	public void delete() {
		if (deleted) {
			return;
		}
		deleted = true;
		if (controller.owner == this) {
			controller.owner = null;
			controller.getCSI().fire(l -> l.onDCCControllerStatusChange(controller, EDCCControllerStatus.FREE));
		}
		controller.getCSI().fire(l -> l.onDCCHandlerAddedDeleted(this, false));
	}

	private void checkLive() {
		if (deleted) {
			throw new IllegalStateException("Controller handler deleted");
		}
	}
}
