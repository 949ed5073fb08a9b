package com.d2002.sdmu;

import java.io.Serializable;

/**
 * An SDMU to connect to: its name, the scale of the trains it measures and whether a lost
 * connection is opened again.
 */
public class SDMUTarget implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;

	private final Scales scale;

	private boolean reconnectOnConnectionLost = false;

	public SDMUTarget(final String name, final Scales scale) {
		this.name = name;
		this.scale = scale;
	}

	public Scales getScale() {
		return scale;
	}

	public boolean isReconnectOnConnectionLost() {
		return reconnectOnConnectionLost;
	}

	public void setReconnectOnConnectionLost(final boolean reconnectOnConnectionLost) {
		this.reconnectOnConnectionLost = reconnectOnConnectionLost;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof SDMUTarget && name.equals(((SDMUTarget) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
