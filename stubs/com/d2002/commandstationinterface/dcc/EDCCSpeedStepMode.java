// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

/** The speed step modes, with their highest step. */
public enum EDCCSpeedStepMode {
	STEP14(14), STEP28(28), STEP128(126);

	private final int maxStep;

	EDCCSpeedStepMode(int maxStep) {
		this.maxStep = maxStep;
	}

	public int getMaxStep() {
		return maxStep;
	}
}
