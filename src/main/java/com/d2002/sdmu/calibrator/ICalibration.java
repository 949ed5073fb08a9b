package com.d2002.sdmu.calibrator;

import com.d2002.commandstationinterface.dcc.DCCSpeedAndDirection;
import com.d2002.commandstationinterface.dcc.EDCCMode;
import com.d2002.misc.swing2.wizard.JPanelWizard;
import com.d2002.sdmu.SDMUInformation;

/**
 * A calibration: its wizard pages, its summary (HTML) and the events the commander relays to it.
 */
public interface ICalibration {
	void attach(ICalibrator calibrator);

	/**
	 * Appends the text as it is.
	 */
	void addSummary(String text);

	/**
	 * Appends String.format(format, args).
	 */
	void addSummary(String format, Object... args);

	String getSummary();

	JPanelWizard[] getJPanelWizardArray();

	void onConnectionLost();

	void onConnectionRestored();

	void onConnectionOpening();

	void onSDMUInformationReceived(SDMUInformation information);

	void onDCCConfigurationVariableChanged(int CV, int value, int mask);

	void onDCCModeChanged(EDCCMode mode);

	void onSpeedStepChanged(DCCSpeedAndDirection speedAndDirection);
}
