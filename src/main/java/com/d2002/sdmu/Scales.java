package com.d2002.sdmu;

/**
 * Common model scales with their ratio (1:ratio).
 */
public enum Scales {
	REAL(1), G(22.5), O(43.5), S(64), OO(76), HO(87), TT(120), N(160), Z(220);

	private final double scaleRatio;

	Scales(final double scaleRatio) {
		this.scaleRatio = scaleRatio;
	}

	public double getScaleRatio() {
		return scaleRatio;
	}
}
