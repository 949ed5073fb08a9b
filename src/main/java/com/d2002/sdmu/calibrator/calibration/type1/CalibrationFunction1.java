package com.d2002.sdmu.calibrator.calibration.type1;

import com.d2002.commandstationinterface.dcc.EDCCConfigurationVariable;
import com.d2002.misc.swing2.wizard.JPanelWizard;
import com.d2002.sdmu.calibrator.AbstractCalibrationFunction;
import com.d2002.sdmu.calibrator.ICalibratorCommander;
import com.d2002.sdmu.resources.Messages;

import java.awt.Color;

/**
 * Measures the speed of each of the 28 speed steps and programs the decoder's speed table (CVs 67
 * to 94) so that the speed grows evenly up to the maximum speed; then sets the inertia (CVs 3 and
 * 4) from the braking distance.
 */
public class CalibrationFunction1 extends AbstractCalibrationFunction {
	public static final String DISPLAYNAME = "Speed table calibration (type 1)"; //$NON-NLS-1$

	/**
	 * Metadata keys are prefixed with this class's canonical name to keep them distinct from other
	 * keys.
	 */
	public static final String METAMAXSPEED = CalibrationFunction1.class.getCanonicalName() + ".maxspeed"; //$NON-NLS-1$
	public static final String METABRAKINGDISTANCE = CalibrationFunction1.class.getCanonicalName() + ".brakingdistance"; //$NON-NLS-1$
	public static final String METASAMPLINGCOUNT = CalibrationFunction1.class.getCanonicalName() + ".samplingcount"; //$NON-NLS-1$
	public static final String METASPEEDUPCOUNT = CalibrationFunction1.class.getCanonicalName() + ".speedupcount"; //$NON-NLS-1$
	public static final String METAPRECISION = CalibrationFunction1.class.getCanonicalName() + ".precision"; //$NON-NLS-1$
	public static final String METARESETLENGTH = CalibrationFunction1.class.getCanonicalName() + ".resetlength"; //$NON-NLS-1$
	public static final String METACANCELWARMUP = CalibrationFunction1.class.getCanonicalName() + ".cancelwarmup"; //$NON-NLS-1$
	public static final String METAFORCEVMAXCALIBRATION = CalibrationFunction1.class.getCanonicalName() + ".forcevmaxcalibration"; //$NON-NLS-1$

	/**
	 * Speed step s is programmed in CV SPEEDTABLECV + s (67 to 94).
	 */
	private static final int SPEEDTABLECV = 66;

	/**
	 * Bounds: averages a measurement, tries a speed step.
	 */
	private static final int MAXAVERAGES = 20;
	private static final int MAXTRIES = 10;

	private JPanelWizard[] jPanelWizardArray;

	private int samplingCount;

	private int speedUpCount;

	private double precision;

	@Override
	public JPanelWizard[] getJPanelWizardArray() {
		if (jPanelWizardArray == null) {
			jPanelWizardArray = new JPanelWizard[] {
					new JPanelWizardProperties1(this),
					new JPanelWizardProperties2(this),
					new JPanelWizardCheckDynamic(this),
					new JPanelWizardCalibrating(this) };
		}
		return jPanelWizardArray;
	}

	@Override
	public void start() throws Exception {
		final ICalibratorCommander commander = getCalibrator().getCalibratorCommander();

		// The parameters, with the defaults of the property pages.
		double maxSpeed = commander.getMetaData(METAMAXSPEED, 140);
		final int brakingDistance = commander.getMetaData(METABRAKINGDISTANCE, 500);
		samplingCount = commander.getMetaData(METASAMPLINGCOUNT, 10);
		speedUpCount = commander.getMetaData(METASPEEDUPCOUNT, 5);
		precision = (Double) commander.getMetaData(METAPRECISION, Double.valueOf(1.0));
		final int resetLength = commander.getMetaData(METARESETLENGTH, 150);

		// Speed table on (CV 29 bit 4), no inertia while measuring.
		commander.setDCCConfigurationVariable(29, 16, 16);
		commander.setDCCConfigurationVariable(EDCCConfigurationVariable.ACCELERATION.getCvIndex(), 0, 255);
		commander.setDCCConfigurationVariable(EDCCConfigurationVariable.DECELERATION.getCvIndex(), 0, 255);

		// Warm-up.
		if (!commander.getMetaData(METACANCELWARMUP, false)) {
			log(Color.black, Messages.getString("CalibrationFunction1.0"), resetLength); //$NON-NLS-1$
			setSpeedStep(14);
			for (int i = 0; i < resetLength; i++) {
				waitSampling();
			}
		}

		// Top speed, with the last table entry at its highest.
		commander.setDCCConfigurationVariable(SPEEDTABLECV + 28, 255, 255);
		final double topSpeed = measure(28);
		if (topSpeed < maxSpeed && !commander.getMetaData(METAFORCEVMAXCALIBRATION, false)) {
			maxSpeed = topSpeed;
		}
		log(Color.black, Messages.getString("CalibrationFunction1.1"), topSpeed, maxSpeed); //$NON-NLS-1$
		addSummary(Messages.getString("CalibrationFunction1.2"), topSpeed, maxSpeed); //$NON-NLS-1$

		// The speed table.
		for (int step = 1; step <= 28; step++) {
			calibrateStep(commander, step, maxSpeed * step / 28, topSpeed);
		}

		// Inertia: braking time / 0.896 s, braking time = 7.2 * distance / max speed.
		stopTheTrain(60000);
		final double brakingTime = 7.2d * brakingDistance / maxSpeed;
		final int inertia = (int) clamp(Math.round(brakingTime / 0.896d), 0);
		commander.setDCCConfigurationVariable(EDCCConfigurationVariable.ACCELERATION.getCvIndex(), inertia, 255);
		commander.setDCCConfigurationVariable(EDCCConfigurationVariable.DECELERATION.getCvIndex(), inertia, 255);
		log(Color.black, Messages.getString("CalibrationFunction1.5"), inertia, brakingTime); //$NON-NLS-1$
		addSummary(Messages.getString("CalibrationFunction1.6"), inertia, brakingTime); //$NON-NLS-1$
	}

	/**
	 * Adjusts CV 66 + step until the step's speed is within precision of the target.
	 */
	private void calibrateStep(final ICalibratorCommander commander, final int step, final double target,
			final double topSpeed) throws Exception {
		long cv = clamp(Math.round(255d * target / topSpeed), 1);
		double measured;
		int tries = 1;
		while (true) {
			commander.setDCCConfigurationVariable(SPEEDTABLECV + step, (int) cv, 255);
			measured = measure(step);
			log(Color.black, Messages.getString("CalibrationFunction1.3"), step, SPEEDTABLECV + step, cv, measured, target); //$NON-NLS-1$
			if (Math.abs(measured - target) <= precision || tries++ == MAXTRIES) {
				break;
			}
			// A train that does not move needs a larger value.
			final long next = clamp(measured == 0 ? cv * 2 : Math.round(cv * target / measured), 1);
			if (next == cv) {
				break;
			}
			cv = next;
		}
		addSummary(Messages.getString("CalibrationFunction1.4"), step, cv, measured, target); //$NON-NLS-1$
	}

	/**
	 * Sets the step, skips the speed-up measurements, then averages until two averages in a row
	 * agree within precision.
	 * 
	 * @return the last average
	 */
	private double measure(final int step) throws Exception {
		// Sent again even when unchanged: the decoder follows a new CV value at the next command.
		setSpeedStep(step);
		for (int i = 0; i < speedUpCount; i++) {
			waitSampling();
		}
		double average = average();
		for (int i = 0; i < MAXAVERAGES; i++) {
			final double previous = average;
			average = average();
			if (Math.abs(average - previous) <= precision) {
				break;
			}
		}
		return average;
	}

	private double average() throws Exception {
		double sum = 0;
		for (int i = 0; i < samplingCount; i++) {
			sum += waitSampling().speed;
		}
		return sum / samplingCount;
	}

	private static long clamp(final long value, final long min) {
		return Math.max(min, Math.min(255, value));
	}
}
