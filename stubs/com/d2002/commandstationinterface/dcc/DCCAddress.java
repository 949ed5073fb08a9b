// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

import java.io.Serializable;

/** A DCC address: a type and a value. Serializable, as it is kept in saved settings. */
public final class DCCAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The special idle address (MF7, value 0, outside the usual range). */
	public static final DCCAddress IDLE = new DCCAddress(EDCCAddressType.MF7, 0);

	private final EDCCAddressType addressType;
	private final int addressValue;

	private DCCAddress(EDCCAddressType addressType, int addressValue) {
		this.addressType = addressType;
		this.addressValue = addressValue;
	}

	/** @throws IllegalArgumentException when the value is outside the type's range */
	public static DCCAddress newInstance(EDCCAddressType type, int value) {
		if (value < type.getMin() || value > type.getMax()) {
			throw new IllegalArgumentException("Address " + value + " outside " + type + " range " + type.getMin() + ".." + type.getMax());
		}
		return new DCCAddress(type, value);
	}

	/** Builds the address without a range check. */
	public static DCCAddress newInstanceNoException(EDCCAddressType type, int value) {
		return new DCCAddress(type, value);
	}

	public int getAddressValue() {
		return addressValue;
	}

	public EDCCAddressType getAddressType() {
		return addressType;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DCCAddress && ((DCCAddress) o).addressType == addressType && ((DCCAddress) o).addressValue == addressValue;
	}

	@Override
	public int hashCode() {
		return addressType.hashCode() * 31 + addressValue;
	}

	@Override
	public String toString() {
		return addressType + ":" + addressValue;
	}
}
