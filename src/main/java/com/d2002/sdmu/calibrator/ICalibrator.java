package com.d2002.sdmu.calibrator;

import com.d2002.sdmu.JSDMUFrame;

/**
 * The wizard that runs a calibration: it gives access to its frame, the chosen calibration and the
 * commander that drives the locomotive.
 */
public interface ICalibrator {
	JSDMUFrame getJSDMUFrame();

	ICalibration getCalibration();

	ICalibratorCommander getCalibratorCommander();
}
