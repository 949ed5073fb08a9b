package com.d2002.sdmu;

/**
 * One measurement of the SDMU.
 */
public class SDMUInformation {
	/**
	 * The speed in scale km/h.
	 */
	public double speed;

	public SDMUInformation(final double speed) {
		this.speed = speed;
	}
}
