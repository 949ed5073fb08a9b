/*
 * Wizard page for six calibration settings: four numeric text fields and two check boxes, each
 * bound to a meta data key of CalibrationFunction1. prepareShowPanel fills every control from the
 * calibrator commander's meta data, reached through the weak reference to the calibration, and
 * supplies a default when a key has no value. prepareHidePanel parses the controls and writes them
 * back under the same keys. If any value fails, an error box is shown and false is returned.
 */
package com.d2002.sdmu.calibrator.calibration.type1;

import com.d2002.misc.ErrorBox;
import com.d2002.misc.swing2.BasicAction;
import com.d2002.misc.swing2.IActionPerformer;
import com.d2002.misc.swing2.wizard.JPanelWizardBasic;
import com.d2002.sdmu.calibrator.AbstractCalibrationFunction;
import com.d2002.sdmu.resources.Messages;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class JPanelWizardProperties2 extends JPanelWizardBasic implements
		IActionPerformer {

	/**
	 * Every access calls get() without a null check, so the calibration must still be reachable
	 * whenever the panel is shown or hidden.
	 */
	private WeakReference<AbstractCalibrationFunction> calibrationWR;

	private JCheckBox jCheckBoxWarmup;

	private JCheckBox jCheckBoxForceVMaxCalibration;

	private JTextField jTextFieldSamplingLength;

	private JTextField jTextFieldSpeedUpLength;

	private JTextField jTextFieldPrecision;

	private JTextField jTextFieldResetLength;

	public JPanelWizardProperties2(AbstractCalibrationFunction calibration) {
		this.calibrationWR = new WeakReference<AbstractCalibrationFunction>(
				calibration);
		addTitle(Messages.getString("JPanelWizardProperties2.0")); //$NON-NLS-1$
		addLabel(20, 20, Messages.getString("JPanelWizardProperties2.1")); //$NON-NLS-1$
		// The text fields are created empty and stay empty until prepareShowPanel fills them.
		jTextFieldSamplingLength = addTextField(20, 20, ""); //$NON-NLS-1$
		addLabel(20, 20, Messages.getString("JPanelWizardProperties2.3")); //$NON-NLS-1$
		jTextFieldSpeedUpLength = addTextField(20, 20, ""); //$NON-NLS-1$
		addLabel(20, 20, Messages.getString("JPanelWizardProperties2.5")); //$NON-NLS-1$
		jTextFieldPrecision = addTextField(20, 20, ""); //$NON-NLS-1$
		addLabel(20, 20, Messages.getString("JPanelWizardProperties2.7")); //$NON-NLS-1$
		jTextFieldResetLength = addTextField(20, 20, ""); //$NON-NLS-1$
		addEmpty(20);
		jCheckBoxWarmup = addCheckBox(20, 20, Messages.getString("JPanelWizardProperties2.9")); //$NON-NLS-1$
		jCheckBoxForceVMaxCalibration = addCheckBox(20, 20, Messages.getString("JPanelWizardProperties2.10")); //$NON-NLS-1$
	}

	public void prepareShowPanel() {
		// Defaults used when a key holds no value: sampling count 10, speed-up count 5, precision
		// 1.0, reset length 150, and both check boxes unchecked.
		jTextFieldSamplingLength.setText(Integer.toString(calibrationWR.get().getCalibrator().getCalibratorCommander().getMetaData(CalibrationFunction1.METASAMPLINGCOUNT, 10)));
		jTextFieldSpeedUpLength.setText(Integer.toString(calibrationWR.get().getCalibrator().getCalibratorCommander().getMetaData(CalibrationFunction1.METASPEEDUPCOUNT, 5)));
		// Precision goes through the Object overload with a boxed Double default, and the cast
		// assumes that anything stored under this key is a Double.
		jTextFieldPrecision.setText(Double.toString((Double) calibrationWR.get().getCalibrator().getCalibratorCommander().getMetaData(CalibrationFunction1.METAPRECISION, Double.valueOf(1.0))));
		jTextFieldResetLength.setText(Integer.toString(calibrationWR.get().getCalibrator().getCalibratorCommander().getMetaData(CalibrationFunction1.METARESETLENGTH, 150)));
		// The warmup box shows the METACANCELWARMUP value as stored, so a checked box means that
		// key is true.
		jCheckBoxWarmup.setSelected(calibrationWR.get().getCalibrator().getCalibratorCommander().getMetaData(CalibrationFunction1.METACANCELWARMUP, false));
		jCheckBoxForceVMaxCalibration.setSelected(calibrationWR.get().getCalibrator().getCalibratorCommander().getMetaData(CalibrationFunction1.METAFORCEVMAXCALIBRATION, false));
	}

	public boolean prepareHidePanel() {
		// Values are written one at a time in this order. If precision "1,5" throws
		// NumberFormatException, the sampling and speed-up values already written stay stored, the
		// error is displayed and the method returns false.
		try {
			// Integer.valueOf rejects blanks and decimals such as "10.0". No range is checked, so
			// 0 or negative counts are stored as typed.
			calibrationWR.get().getCalibrator().getCalibratorCommander().setMetaData(CalibrationFunction1.METASAMPLINGCOUNT, Integer.valueOf(jTextFieldSamplingLength.getText()));
			calibrationWR.get().getCalibrator().getCalibratorCommander().setMetaData(CalibrationFunction1.METASPEEDUPCOUNT, Integer.valueOf(jTextFieldSpeedUpLength.getText()));
			// Double.valueOf accepts forms such as "1", "0.5" or "1e-1".
			calibrationWR.get().getCalibrator().getCalibratorCommander().setMetaData(CalibrationFunction1.METAPRECISION, Double.valueOf(jTextFieldPrecision.getText()));
			calibrationWR.get().getCalibrator().getCalibratorCommander().setMetaData(CalibrationFunction1.METARESETLENGTH, Integer.valueOf(jTextFieldResetLength.getText()));
			calibrationWR.get().getCalibrator().getCalibratorCommander().setMetaData(CalibrationFunction1.METACANCELWARMUP, jCheckBoxWarmup.isSelected());
			calibrationWR.get().getCalibrator().getCalibratorCommander().setMetaData(CalibrationFunction1.METAFORCEVMAXCALIBRATION, jCheckBoxForceVMaxCalibration.isSelected());

			return true;
		} catch (Exception e) {
			ErrorBox.display(e);
			return false;
		}
	}

	/**
	 * Intentionally empty, since the page defines no actions of its own.
	 */
	public void actionPerformed(BasicAction action, ActionEvent e)
			throws Exception {
	}

}
