package com.d2002.sdmu.calibrator;

import com.d2002.commandstationinterface.dcc.DCCSpeedAndDirection;
import com.d2002.commandstationinterface.dcc.EDCCDirection;
import com.d2002.commandstationinterface.dcc.EDCCMode;
import com.d2002.commandstationinterface.dcc.EDCCSpeedStepMode;
import com.d2002.misc.Logger;
import com.d2002.misc.Misc;
import com.d2002.sdmu.SDMUInformation;
import com.d2002.sdmu.resources.Messages;

import java.awt.Color;
import java.lang.ref.WeakReference;

/**
 * Base of a calibration: summary, log panel, direction, and the measurements that the calibration
 * waits for.
 */
public abstract class AbstractCalibrationFunction implements ICalibration {
	/**
	 * Longest wait for one measurement (the SDMU sends about 10 a second).
	 */
	private static final long SAMPLINGTIMEOUT = 5000;

	private WeakReference<ICalibrator> calibratorWR;

	private final StringBuffer summary = new StringBuffer();

	private JPanelCalibrator jPanelCalibrator;

	private EDCCDirection direction = EDCCDirection.FORWARD;

	/**
	 * Guards lastSampling, samplingCount and aborted; notified on each measurement and on abort().
	 */
	private final Object samplingLock = new Object();

	private SDMUInformation lastSampling;

	private long samplingCount = 0;

	private boolean aborted = false;

	@Override
	public void attach(final ICalibrator calibrator) {
		this.calibratorWR = new WeakReference<ICalibrator>(calibrator);
	}

	public ICalibrator getCalibrator() {
		return calibratorWR.get();
	}

	// --------------------------------------------------------------------------------------------

	@Override
	public void addSummary(final String text) {
		summary.append(text);
	}

	@Override
	public void addSummary(final String format, final Object... args) {
		summary.append(String.format(format, args));
	}

	@Override
	public String getSummary() {
		return summary.toString();
	}

	public JPanelCalibrator getJPanelCalibrator() {
		if (jPanelCalibrator == null) {
			jPanelCalibrator = new JPanelCalibrator();
		}
		return jPanelCalibrator;
	}

	// --------------------------------------------------------------------------------------------

	/**
	 * Sends a 28-step command in the current direction.
	 */
	public void setSpeedStep(final int step) throws Exception {
		getCalibrator().getCalibratorCommander().setSpeedStep(
				DCCSpeedAndDirection.build(EDCCSpeedStepMode.STEP28, direction, step));
	}

	/**
	 * Takes effect with the next speed step; null turns to the other direction.
	 */
	public void setDirection(final EDCCDirection direction) throws Exception {
		if (direction != null) {
			this.direction = direction;
		} else {
			this.direction = this.direction == EDCCDirection.FORWARD ? EDCCDirection.REVERSE : EDCCDirection.FORWARD;
		}
	}

	/**
	 * @return the last measurement, null before the first
	 */
	public SDMUInformation getLastSampling() {
		synchronized (samplingLock) {
			return lastSampling;
		}
	}

	/**
	 * Waits for the next measurement. Throws when none comes in time, on abort() or when the
	 * thread is interrupted.
	 */
	protected SDMUInformation waitSampling() throws Exception {
		synchronized (samplingLock) {
			final long count = samplingCount;
			final long end = System.currentTimeMillis() + SAMPLINGTIMEOUT;
			while (true) {
				if (aborted) {
					throw new Exception(Messages.getString("AbstractCalibrationFunction.7")); //$NON-NLS-1$
				}
				if (samplingCount != count) {
					return lastSampling;
				}
				final long left = end - System.currentTimeMillis();
				if (left <= 0) {
					throw new Exception(String.format(Messages.getString("AbstractCalibrationFunction.6"), SAMPLINGTIMEOUT / 1000)); //$NON-NLS-1$
				}
				// An interrupt ends the wait with an InterruptedException.
				samplingLock.wait(left);
			}
		}
	}

	/**
	 * Sends step 0 and waits until a measurement reads 0.
	 * 
	 * @return false when the train still moves after timeoutMs
	 */
	public boolean stopTheTrain(final long timeoutMs) throws Exception {
		setSpeedStep(0);
		final long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			if (waitSampling().speed == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A running start() ends with an exception at its next wait for a measurement.
	 */
	public void abort() {
		synchronized (samplingLock) {
			aborted = true;
			samplingLock.notifyAll();
		}
	}

	/**
	 * @return true once abort() has been called
	 */
	public boolean isAborted() {
		synchronized (samplingLock) {
			return aborted;
		}
	}

	/**
	 * Runs the calibration (off the event thread).
	 */
	public abstract void start() throws Exception;

	/**
	 * Logs one line under the "calibrator" category.
	 */
	protected static void log(final Color color, final String format, final Object... args) {
		Logger.logln("calibrator", String.format(format, args), Misc.createSimpleAttributeSet(color, false, false)); //$NON-NLS-1$
	}

	// --------------------------------------------------------------------------------------------

	@Override
	public void onSDMUInformationReceived(final SDMUInformation information) {
		// No log line: measurements come about 10 a second.
		synchronized (samplingLock) {
			lastSampling = information;
			samplingCount++;
			samplingLock.notifyAll();
		}
	}

	@Override
	public void onConnectionLost() {
		log(Color.red, Messages.getString("AbstractCalibrationFunction.0")); //$NON-NLS-1$
	}

	@Override
	public void onConnectionRestored() {
		log(Color.green.darker(), Messages.getString("AbstractCalibrationFunction.1")); //$NON-NLS-1$
	}

	@Override
	public void onConnectionOpening() {
		log(Color.gray, Messages.getString("AbstractCalibrationFunction.2")); //$NON-NLS-1$
	}

	@Override
	public void onDCCConfigurationVariableChanged(final int CV, final int value, final int mask) {
		log(Color.blue, Messages.getString("AbstractCalibrationFunction.3"), CV, value, mask); //$NON-NLS-1$
	}

	@Override
	public void onDCCModeChanged(final EDCCMode mode) {
		log(Color.blue, Messages.getString("AbstractCalibrationFunction.4"), mode); //$NON-NLS-1$
	}

	@Override
	public void onSpeedStepChanged(final DCCSpeedAndDirection speedAndDirection) {
		log(Color.blue, Messages.getString("AbstractCalibrationFunction.5"), speedAndDirection); //$NON-NLS-1$
	}
}
