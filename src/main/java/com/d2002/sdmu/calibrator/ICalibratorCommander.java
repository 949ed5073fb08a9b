package com.d2002.sdmu.calibrator;

import com.d2002.commandstationinterface.dcc.DCCSpeedAndDirection;
import com.d2002.commandstationinterface.dcc.EDCCMode;
import com.d2002.misc.IMetaDataProvider;
import com.d2002.misc.swing2.wizard.JPanelWizard;

/**
 * Sends the DCC commands of a calibration to a locomotive and keeps the settings (metadata).
 */
public interface ICalibratorCommander extends IMetaDataProvider {
	void attach(ICalibrator calibrator);

	void detach();

	/**
	 * @return the pages that connect the command station and choose the locomotive
	 */
	JPanelWizard[] getJPanelWizardArray();

	void setDCCMode(EDCCMode mode) throws Exception;

	void setSpeedStep(DCCSpeedAndDirection command) throws Exception;

	void setDCCConfigurationVariable(int CV, int value, int mask) throws Exception;
}
