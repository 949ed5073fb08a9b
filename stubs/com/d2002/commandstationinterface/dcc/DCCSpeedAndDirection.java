// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

/** A speed step and a direction in a speed step mode, or an emergency stop. */
public final class DCCSpeedAndDirection {

	private final EDCCSpeedStepMode mode;
	private final EDCCDirection direction;
	private final int step;
	private final boolean emergencyStop;

	private DCCSpeedAndDirection(EDCCSpeedStepMode mode, EDCCDirection direction, int step, boolean emergencyStop) {
		this.mode = mode;
		this.direction = direction;
		this.step = step;
		this.emergencyStop = emergencyStop;
	}

	/** @throws IllegalArgumentException when step is outside 0..the mode's highest step */
	public static DCCSpeedAndDirection build(EDCCSpeedStepMode mode, EDCCDirection direction, int step) {
		if (step < 0 || step > mode.getMaxStep()) {
			throw new IllegalArgumentException("Speed step " + step + " outside 0.." + mode.getMaxStep());
		}
		return new DCCSpeedAndDirection(mode, direction, step, false);
	}

	public static DCCSpeedAndDirection buildEmergencyStop(EDCCSpeedStepMode mode, EDCCDirection direction) {
		return new DCCSpeedAndDirection(mode, direction, 0, true);
	}

	/** The speed step; 0 for an emergency stop. */
	public int getNumericValue() {
		return step;
	}

	public EDCCDirection getDirection() {
		return direction;
	}

	@Override
	public String toString() {
		return (emergencyStop ? "emergency stop" : "step " + step + "/" + mode.getMaxStep()) + " " + direction;
	}
}
