package com.d2002.sdmu.connector;

import com.d2002.sdmu.SDMU;
import com.d2002.sdmu.SDMUInformation;

/**
 * The SDMU's demo mode and the stand-in for the measuring device: every 100 ms the measured speed
 * moves toward the set speed by the set acceleration, or deceleration when slowing down (at least 1
 * km/h, never beyond it), and is sent to the SDMU.
 */
public class DemoConnector implements Runnable {
	private final SDMU sdmu;

	private volatile int speed = 0;

	private volatile int acceleration = 10;

	private volatile int deceleration = 10;

	private volatile boolean running = true;

	private int currentSpeed = 0;

	public DemoConnector(final SDMU sdmu) {
		this.sdmu = sdmu;
	}

	public void setSpeed(final int kmh) {
		speed = kmh;
	}

	public void setAcceleration(final int kmhPerTick) {
		acceleration = kmhPerTick;
	}

	public void setDeceleration(final int kmhPerTick) {
		deceleration = kmhPerTick;
	}

	public void start() {
		final Thread thread = new Thread(this, "SDMU demo"); //$NON-NLS-1$
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
			final int target = speed;
			if (currentSpeed < target) {
				currentSpeed = Math.min(target, currentSpeed + Math.max(1, acceleration));
			} else {
				currentSpeed = Math.max(target, currentSpeed - Math.max(1, deceleration));
			}
			if (running) {
				sdmu.onInformation(new SDMUInformation(currentSpeed));
			}
		}
	}
}
