/*
 * Checks the calibration commander against the demo command station; before each test, bind gives
 * a fresh commander a controller for MF7 address 9 on an opened demo interface. One test closes
 * the interface and expects both command kinds to throw after logging, one drives the SDMU in demo
 * mode and watches the reported speed follow CVs 67 and 94, and one shows a second commander
 * refused while the first keeps control.
 */
package com.d2002.sdmu.calibrator.commander.sdmu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.d2002.commandstationinterface.dcc.DCCAddress;
import com.d2002.commandstationinterface.dcc.DCCController;
import com.d2002.commandstationinterface.dcc.DCCSpeedAndDirection;
import com.d2002.commandstationinterface.dcc.EDCCAddressType;
import com.d2002.commandstationinterface.dcc.EDCCDirection;
import com.d2002.commandstationinterface.dcc.EDCCSpeedStepMode;
import com.d2002.commandstationinterface.dcc.demo.DemoCommandStationInterface;
import com.d2002.misc.ILogger;
import com.d2002.misc.Logger;
import com.d2002.sdmu.Main;
import com.d2002.sdmu.SDMUInformation;
import com.d2002.sdmu.SDMUListener;
import com.d2002.sdmu.SDMUTarget;
import com.d2002.sdmu.UserDriver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.text.AttributeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the calibration rests on: retried commands, the demo-mode speed table, the lock.
 */
class CalibratorCommanderSDMU2Test {
	/**
	 * JUnit makes a new test instance per method by default, so each test gets its own interface
	 * and commander.
	 */
	private DemoCommandStationInterface csi = new DemoCommandStationInterface();

	private DCCController controller;

	private CalibratorCommanderSDMU2 commander = new CalibratorCommanderSDMU2();

	@BeforeEach
	void bind() throws Exception {
		csi.open();
		controller = csi.createNewController(DCCAddress.newInstance(EDCCAddressType.MF7, 9), "test"); //$NON-NLS-1$
		commander.createDCCControllerHandler(controller);
	}

	/**
	 * Builds a forward 28-step command; step 0 is the stop used at the end of the demo test.
	 */
	static DCCSpeedAndDirection step(int step) {
		return DCCSpeedAndDirection.build(EDCCSpeedStepMode.STEP28, EDCCDirection.FORWARD, step);
	}

	@Test
	void aFailedCommandIsTriedThreeTimesThenThrown() throws Exception {
		final List<String> lines = new CopyOnWriteArrayList<String>();
		final ILogger logger = new ILogger() {
			public void logException(boolean debug, Throwable e) {
			}

			public void logSystemMessage(String title, String message) {
			}

			public void log(String category, String s, AttributeSet style) {
				lines.add(category);
			}
		};
		Logger.addLogger(logger);
		try {
			// Closing the interface makes both calls below end in IllegalStateException; across
			// the two, the logger must see exactly four lines, each with category calibrator.
			csi.close();
			assertThrows(IllegalStateException.class, () -> commander.setSpeedStep(step(3)));
			assertThrows(IllegalStateException.class, () -> commander.setDCCConfigurationVariable(67, 1, 255));
			assertEquals(List.of("calibrator", "calibrator", "calibrator", "calibrator"), lines); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} finally {
			Logger.removeLogger(logger);
		}
	}

	@Test
	void inDemoModeStepNRunsAtTableEntryNMinusOne() throws Exception {
		final SDMUInformation[] last = new SDMUInformation[1];
		final SDMUListener listener = new SDMUListener() {
			public void onConnectionClose(SDMUTarget target) {
			}

			public void onConnectionOpen(SDMUTarget target) {
			}

			public void onConnectionOpening(SDMUTarget target) {
			}

			public void onDataReceived(SDMUInformation information, long timeAtReceive, int fragmentIndex, String additionalInfo) {
				last[0] = information;
			}

			public void onException(Exception ex, boolean lostConnection) {
			}
		};
		Main.getSdmu().addListener(listener);
		Main.getSdmu().open(Main.getSdmuData().getSelectedSDMUTarget());
		try {
			// Mask 255 writes all eight bits. Step N reads table entry N-1, starting at CV 67:
			// step 1 gives entry 0, CV 67, speed 40; step 28 gives entry 27, CV 67+27 = 94, speed
			// 230.
			commander.setDCCConfigurationVariable(67, 40, 255);
			commander.setDCCConfigurationVariable(94, 230, 255);
			commander.setSpeedStep(step(1));
			// The null check covers the time before the first reading arrives; waitFor polls on
			// the event thread every 50 ms for up to 5 s.
			UserDriver.waitFor("step 1", 5000, () -> last[0] != null && last[0].speed == 40); //$NON-NLS-1$
			commander.setSpeedStep(step(28));
			UserDriver.waitFor("step 28", 5000, () -> last[0].speed == 230); //$NON-NLS-1$
			commander.setSpeedStep(step(0));
			UserDriver.waitFor("stop", 5000, () -> last[0].speed == 0); //$NON-NLS-1$
			assertEquals(40, DemoCommandStationInterface.getConfigurationVariable(controller.getAddress(), 67));
		} finally {
			// Closing the SDMU and dropping the listener keeps readings from reaching later tests.
			Main.getSdmu().close();
			Main.getSdmu().removeListener(listener);
		}
	}

	@Test
	void aControllerHeldByAnotherCommanderIsRefused() throws Exception {
		// commander already holds the controller from bind, so a second commander is refused with
		// this message, and the first can still set and read step 2.
		final Exception e = assertThrows(Exception.class, () -> new CalibratorCommanderSDMU2().createDCCControllerHandler(controller));
		assertEquals("Controller locked by another user", e.getMessage()); //$NON-NLS-1$
		commander.setSpeedStep(step(2));
		assertEquals(2, commander.getSpeedStep().getNumericValue());
	}
}
