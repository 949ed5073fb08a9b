/*
 * Calibrator commander that drives the calibration over the SDMU connection and a DCC command
 * station interface. attach keeps the calibrator weakly and registers an SDMU listener; together
 * with a DCC listener added to each CSI built or opened here, it forwards connection events,
 * received SDMU data, CV, mode and speed changes to the calibrator's calibration. Speed and CV
 * writes go through the controller handler from createDCCControllerHandler, with up to three
 * attempts. With the demo connector, these writes also set its simulated speed, acceleration and
 * deceleration. detach deletes the CSI, closes the connection, saves data and removes the
 * listener.
 */
package com.d2002.sdmu.calibrator.commander.sdmu;

import com.d2002.commandstationinterface.ECommandStationInterfaceState;
import com.d2002.commandstationinterface.dcc.AbstractCommandStationInterfaceDCC;
import com.d2002.commandstationinterface.dcc.DCCAddress;
import com.d2002.commandstationinterface.dcc.DCCAddressConsist;
import com.d2002.commandstationinterface.dcc.DCCController;
import com.d2002.commandstationinterface.dcc.DCCControllerHandler;
import com.d2002.commandstationinterface.dcc.DCCSpeedAndDirection;
import com.d2002.commandstationinterface.dcc.EDCCAddressType;
import com.d2002.commandstationinterface.dcc.EDCCConfigurationVariable;
import com.d2002.commandstationinterface.dcc.EDCCControllerStatus;
import com.d2002.commandstationinterface.dcc.EDCCDirection;
import com.d2002.commandstationinterface.dcc.EDCCMode;
import com.d2002.commandstationinterface.dcc.EDCCSpeedStepMode;
import com.d2002.commandstationinterface.dcc.IDCCListener;
import com.d2002.misc.ErrorBox;
import com.d2002.misc.IMetaDataProvider;
import com.d2002.misc.Logger;
import com.d2002.misc.Misc;
import com.d2002.misc.swing2.wizard.JPanelWizard;
import com.d2002.sdmu.Main;
import com.d2002.sdmu.SDMUInformation;
import com.d2002.sdmu.SDMUListener;
import com.d2002.sdmu.SDMUTarget;
import com.d2002.sdmu.calibrator.ICalibrator;
import com.d2002.sdmu.calibrator.ICalibratorCommander;
import com.d2002.sdmu.connector.DemoConnector;
import com.d2002.sdmu.resources.Messages;

import java.awt.Color;
import java.lang.ref.WeakReference;

public class CalibratorCommanderSDMU2 implements
		ICalibratorCommander {

	/**
	 * Key used to store/retrieve "selected csi" meta data.
	 */
	public static final String METASELECTEDCSI = CalibratorCommanderSDMU2.class
			.getCanonicalName()
			+ ".selectedcsi"; //$NON-NLS-1$

	/**
	 * Key used to store/retrieve "all csi settings map" meta data.
	 */
	public static final String METACSISETTINGSMAP = CalibratorCommanderSDMU2.class
			.getCanonicalName()
			+ ".csisettingsmap"; //$NON-NLS-1$

	/**
	 * Key used to store/retrieve "selected address" meta data.
	 */
	public static final String METASELECTEDADDRESS = CalibratorCommanderSDMU2.class
			.getCanonicalName()
			+ ".selectedaddress"; //$NON-NLS-1$

	/**
	 * Total number of attempts, not extra retries: the third failure is rethrown.
	 */
	private static final int RETRY = 3;

	/**
	 * Set by attach, then read by getCalibrator and both listeners. Once the calibrator is garbage
	 * collected, get() returns null.
	 */
	private WeakReference<ICalibrator> calibratorWR;

	/**
	 * Taken from Main when the commander is constructed, and every meta data overload delegates to
	 * it.
	 */
	private IMetaDataProvider metaDataProvider = Main.getSdmuData();

	/**
	 * Null until createDCCControllerHandler succeeds. setDCCMode, setSpeedStep and
	 * setDCCConfigurationVariable dereference it directly.
	 */
	private DCCControllerHandler handler;

	/**
	 * Built lazily once, so repeated calls return the same three page instances with their state.
	 */
	private JPanelWizard[] jPanelWizardArray;

	/**
	 * Relays the connection lifecycle and each received SDMU information to the calibration. The
	 * timestamp, fragment index and extra text are dropped.
	 */
	private SDMUListener sdmuListener = new SDMUListener() {

		@Override
		public void onConnectionClose(SDMUTarget target) {
			getCalibrator().getCalibration().onConnectionLost();
		}

		@Override
		public void onConnectionOpen(SDMUTarget target) {
			getCalibrator().getCalibration().onConnectionRestored();
		}

		@Override
		public void onConnectionOpening(SDMUTarget target) {
			getCalibrator().getCalibration().onConnectionOpening();
		}

		@Override
		public void onDataReceived(SDMUInformation information,
				long timeAtReceive, int fragmentIndex, String additionalInfo) {
			getCalibrator().getCalibration().onSDMUInformationReceived(
					information);
		}

		@Override
		public void onException(Exception ex, boolean lostConnection) {
			// Exceptions are only logged in orange, and the lostConnection flag is not used.
			Logger
					.logln("calibrator", Messages.getString("CalibratorCommanderSDMU2.3") + ex.toString(), Misc.createSimpleAttributeSet(Color.orange, false, false)); //$NON-NLS-1$ //$NON-NLS-2$
		}

	};

	/**
	 * Only CV, mode and speed changes reach the calibration; all other DCC callbacks are empty.
	 */
	private IDCCListener dccListener = new IDCCListener() {

		public void onDCCConfigurationVariableChange(DCCController controller,
				int CV, int value, int mask) {
			getCalibrator().getCalibration().onDCCConfigurationVariableChanged(
					CV, value, mask);
		}

		public void onDCCConsistAddressChange(DCCController controller,
				DCCAddressConsist consistAddress) {
		}

		public void onDCCFunctionStateChange(DCCController controller,
				int functions) {
		}

		public void onDCCModeChange(EDCCMode mode) {
			getCalibrator().getCalibration().onDCCModeChanged(mode);
		}

		public void onDCCSpeedAndDirectionChange(DCCController controller,
				DCCSpeedAndDirection speedAndDirection) {
			getCalibrator().getCalibration().onSpeedStepChanged(
					speedAndDirection);
		}

		public void onStateChange(ECommandStationInterfaceState state) {
		}

		public void onInternalException(Exception e) {
			Logger
					.logln("calibrator", Messages.getString("CalibratorCommanderSDMU2.4") + e.toString(), Misc.createSimpleAttributeSet(Color.orange, false, false)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public void onDCCControllerStatusChange(DCCController controller,
				EDCCControllerStatus status) {
		}

		public void onDCCNameChange(DCCController controller, String name) {
		}

		public void onDCCAddressChange(DCCController controller,
				DCCAddress address) {
		}

		public void onDCCControllerAddedDeleted(DCCController controller,
				boolean added) {
		}

		public void onDCCHandlerAddedDeleted(DCCControllerHandler handler,
				boolean added) {
		}

	};

	@Override
	public void attach(ICalibrator calibrator) {
		this.calibratorWR = new WeakReference<ICalibrator>(calibrator);

		// Registered here and removed in the finally block of detach.
		Main.getSdmu().addListener(sdmuListener);
	}

	public ICalibrator getCalibrator() {
		return calibratorWR.get();
	}

	@Override
	public void detach() {
		// The CSI is deleted before the connection closes, and data is saved before the listener
		// is removed. An exception in any of the first steps skips the rest of them and is shown in
		// an error box; the listener is removed in any case.
		try {
			deleteCSI();

			if (Main.getSdmu().isOpen()) {
				Main.getSdmu().close();
			}

			Main.getSdmuData().save();
		} catch (Exception e) {
			ErrorBox.display(e);
		} finally {
			Main.getSdmu().removeListener(sdmuListener);
		}
	}

	@Override
	public JPanelWizard[] getJPanelWizardArray() {
		if (jPanelWizardArray == null) {
			jPanelWizardArray = new JPanelWizard[] {
					new JPanelWizardSelectCSI(this),
					new JPanelWizardConnectCSI(this),
					new JPanelWizardSelectDCCAddress(this) };
		}

		return jPanelWizardArray;
	}

	@Override
	public void setDCCMode(EDCCMode mode) throws Exception {
		handler.getController().getCSI().setDCCMode(mode);
	}

	@Override
	public void setSpeedStep(DCCSpeedAndDirection command) throws Exception {
		// Trace with RETRY 3: the first failure leaves 2 and is logged, the second leaves 1 and is
		// logged, and the third reaches 0 and is rethrown. The 100 ms wait sits inside the try, so
		// an exception from it also counts as a failed attempt and the command is sent again.
		int retry = RETRY;

		while (true) {
			try {
				handler.setSpeedAndDirection(command);
				Misc.waitTimeout(100);
				break;
			} catch (Exception e) {
				retry--;
				if (retry == 0) {
					throw e;
				}

				Logger.logln("calibrator", Messages.getString("CalibratorCommanderSDMU2.5"), Misc.createSimpleAttributeSet(Color.red, false, false), e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// Step 0 gives demo speed 0 and step n gives table entry n-1, so step 1 gives 5 and step
		// 28 gives 199. The 28-entry table requires numeric values from 0 to 28.
		if (Main.getSdmu().getConnector() instanceof DemoConnector) {
			DemoConnector cn = (DemoConnector) Main.getSdmu().getConnector();
			if (command.getNumericValue() == 0) {
				cn.setSpeed(0);
			} else {
				cn.setSpeed(demoSpeedTable[command.getNumericValue() - 1]);
			}
		}
	}

	/**
	 * Any exception, including the NullPointerException from a handler not yet created, is logged
	 * and reported as a forward emergency stop in 28-step mode.
	 */
	public DCCSpeedAndDirection getSpeedStep() {
		try {
			return handler.getSpeedAndDirection();
		} catch (Exception e1) {
			Logger.logException(e1);
			return DCCSpeedAndDirection.buildEmergencyStop(EDCCSpeedStepMode.STEP28, EDCCDirection.FORWARD);
		}
	}

	@Override
	public void setDCCConfigurationVariable(int CV, int value, int mask)
			throws Exception {
		int retry = RETRY;

		while (true) {
			try {
				handler.setConfigurationVariable(CV, value, mask);
				Misc.waitTimeout(100);
				break;
			} catch (Exception e) {
				retry--;
				if (retry == 0) {
					throw e;
				}
				Logger.logln("calibrator", Messages.getString("CalibratorCommanderSDMU2.6"), Misc.createSimpleAttributeSet(Color.red, false, false), e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if (Main.getSdmu().getConnector() instanceof DemoConnector) {
			DemoConnector cn = (DemoConnector) Main.getSdmu().getConnector();
			// CVs 67 to 94 map onto the 28 table entries from index 0. Writing 60 to CV 70 changes
			// index 3, which is the demo speed for step 4.
			if (CV >= 67 && CV <= 94) {
				demoSpeedTable[CV - 67] = value;
			}

			// Demo acceleration and deceleration are 18 minus the CV value, so CV value 3 gives 15
			// and larger CV values give smaller demo figures.
			if (CV == EDCCConfigurationVariable.ACCELERATION.getCvIndex()) {
				cn.setAcceleration(18 - value);
			}

			if (CV == EDCCConfigurationVariable.DECELERATION.getCvIndex()) {
				cn.setDeceleration(18 - value);
			}
		}
	}

	/**
	 * Per-instance simulated speeds for steps 1 to 28, where index = step - 1. Starts with these
	 * values and is overwritten by demo writes to CVs 67 to 94.
	 */
	private int[] demoSpeedTable = { 5, 11, 18, 25, 32, 39, 46, 53, 60, 67, 74,
			81, 88, 95, 102, 108, 115, 122, 129, 136, 143, 150, 157, 164, 171,
			178, 185, 199 };

	/**
	 * The meta data overloads pass key and value straight to the shared provider without
	 * conversion.
	 */
	@Override
	public int getMetaData(String key, int defaultValue) {
		return metaDataProvider.getMetaData(key, defaultValue);
	}

	@Override
	public boolean getMetaData(String key, boolean defaultValue) {
		return metaDataProvider.getMetaData(key, defaultValue);
	}

	@Override
	public String getMetaData(String key, String defaultValue) {
		return metaDataProvider.getMetaData(key, defaultValue);
	}

	@Override
	public Object getMetaData(String key, Object defaultValue) {
		return metaDataProvider.getMetaData(key, defaultValue);
	}

	@Override
	public void setMetaData(String key, int value) {
		metaDataProvider.setMetaData(key, value);
	}

	@Override
	public void setMetaData(String key, boolean value) {
		metaDataProvider.setMetaData(key, value);
	}

	@Override
	public void setMetaData(String key, String value) {
		metaDataProvider.setMetaData(key, value);
	}

	@Override
	public void setMetaData(String key, Object value) {
		metaDataProvider.setMetaData(key, value);
	}

	/**
	 * Registering dccListener on the new interface routes its DCC events to the calibration.
	 */
	AbstractCommandStationInterfaceDCC buildCSI(
			Class<? extends AbstractCommandStationInterfaceDCC> clazz)
			throws InstantiationException, IllegalAccessException {
		AbstractCommandStationInterfaceDCC csi = getCalibrator()
				.getJSDMUFrame().getCSITester().buildCSI(clazz);
		csi.addListener(dccListener);

		return csi;
	}

	/**
	 * The handler, if any, is deleted before the tester's CSI.
	 */
	void deleteCSI() throws Exception {
		if (handler != null) {
			handler.delete();
		}

		getCalibrator().getJSDMUFrame().getCSITester().deleteCSI();
	}

	/**
	 * Opens a CSI through the tester only when none exists, and adds dccListener just to a CSI
	 * opened here, not to one the tester already held.
	 */
	AbstractCommandStationInterfaceDCC getCSI() throws Exception {
		AbstractCommandStationInterfaceDCC csi = getCalibrator()
				.getJSDMUFrame().getCSITester().getCSI();
		if (csi == null) {
			getCalibrator().getJSDMUFrame().getCSITester().openCSI();
			csi = getCalibrator().getJSDMUFrame().getCSITester().getCSI();
			csi.addListener(dccListener);
		}

		return csi;
	}

	void setSelectedDCCAddress(DCCAddress address) {
		setMetaData(METASELECTEDADDRESS, address);
	}

	DCCAddress getSelectedDCCAddress() {
		// With no stored address, the default is MF7 address 4. The cast assumes that anything
		// stored under this key is a DCCAddress.
		return (DCCAddress) getMetaData(METASELECTEDADDRESS, DCCAddress
				.newInstanceNoException(EDCCAddressType.MF7, 4));
	}

	void createDCCControllerHandler(DCCController controller) throws Exception {
		// Any previous handler is deleted first, so at most one handler is held at a time.
		if (handler != null) {
			handler.delete();
		}

		handler = controller.provideHandler();
		// The lock is set before control is requested. On refusal, the new handler is deleted and
		// the field is left null, so no handler remains even if one existed before.
		handler.setControlLock(true);

		if (!handler.requestControl(false)) {
			handler.delete();
			handler = null;
			throw new Exception("Controller locked by another user"); //$NON-NLS-1$
		}
	}

}
