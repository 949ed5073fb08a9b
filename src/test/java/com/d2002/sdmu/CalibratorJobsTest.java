/*
 * Starts the real program once through Main.main, then drives each wizard flow by clicking
 * labelled buttons and waiting on conditions. Results are checked in the wizard's summary, the
 * commander's metadata, the demo command station's CVs, the saved data file and a local GreenMail
 * SMTP server. All tests share one program instance, Main's static SDMU and SDMUData, and the data
 * file under the user's home. Each test ends by disposing the wizard, so the next test starts
 * again from the main window.
 */
package com.d2002.sdmu;

import static com.d2002.sdmu.UserDriver.click;
import static com.d2002.sdmu.UserDriver.closeMessageBox;
import static com.d2002.sdmu.UserDriver.find;
import static com.d2002.sdmu.UserDriver.offEventThreadChanges;
import static com.d2002.sdmu.UserDriver.onEdt;
import static com.d2002.sdmu.UserDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.d2002.commandstationinterface.dcc.DCCAddress;
import com.d2002.commandstationinterface.dcc.EDCCAddressType;
import com.d2002.commandstationinterface.dcc.EDCCDirection;
import com.d2002.commandstationinterface.dcc.demo.DemoCommandStationInterface;
import com.d2002.sdmu.calibrator.JWizardCalibrator;
import com.d2002.sdmu.calibrator.calibration.type1.CalibrationFunction1;
import com.d2002.sdmu.calibrator.commander.sdmu.CalibratorCommanderSDMU2;
import com.d2002.sdmu.resources.Messages;

import java.awt.Color;
import java.awt.Window;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The calibrator's jobs, driven through the main window and the wizard's buttons.
 */
class CalibratorJobsTest {
	/**
	 * This label is used both to click the wizard's forward button and to test whether that button
	 * exists or is enabled.
	 */
	static final String NEXT = "Next >"; //$NON-NLS-1$

	@BeforeAll
	static void start() throws Exception {
		// main returns before the frame is shown, because the frame is queued on the event thread;
		// the wait below covers that gap.
		Main.main(new String[0]);
		waitFor("main window", 10000, () -> UserDriver.button(Messages.getString("JSDMUFrame.0")) != null); //$NON-NLS-1$
	}

	@AfterEach
	void closeWizard() throws Exception {
		// The window is disposed on the event thread, and invokeLater avoids blocking; the wait
		// then holds until no wizard is showing.
		SwingUtilities.invokeLater(() -> {
			if (wizard() != null) {
				wizard().dispose();
			}
		});
		waitFor("wizard closed", 10000, () -> wizard() == null);
	}

	static JWizardCalibrator wizard() {
		// Window.getWindows also lists windows that are already disposed; the isShowing filter
		// skips them, so null means that no wizard is on screen.
		for (Window w : Window.getWindows()) {
			if (w instanceof JWizardCalibrator && w.isShowing()) {
				return (JWizardCalibrator) w;
			}
		}
		return null;
	}

	static void setFields(final String... texts) throws Exception {
		// Texts go to the text fields in the order that find returns them, first text into first
		// field. invokeAndWait makes the values land before the next click. If there are more
		// texts than fields, get throws, and this surfaces as an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			final List<JTextField> fields = find(JTextField.class);
			for (int i = 0; i < texts.length; i++) {
				fields.get(i).setText(texts[i]);
			}
		});
	}

	static void select(final String text) throws Exception {
		select(text, true);
	}

	static void select(final String text, final boolean selected) throws Exception {
		// With false this clears a check box, as the force flag of toCheckDynamic needs.
		SwingUtilities.invokeAndWait(() -> UserDriver.button(text).setSelected(selected));
	}

	/** From the main window to the Connect page, all four steps done. */
	static void connect() throws Exception {
		click(Messages.getString("JSDMUFrame.0")); //$NON-NLS-1$
		click(NEXT);
		click(NEXT);
		click(NEXT);
		// A message box is expected only while the selected target does not reconnect on a lost
		// connection. The flag is read from the shared in-memory data.
		if (!Main.getSdmuData().getSelectedSDMUTarget().isReconnectOnConnectionLost()) {
			closeMessageBox();
		}
		// Connected means the forward button has become enabled again.
		waitFor("connected", 10000, () -> UserDriver.button(NEXT).isEnabled());
	}

	/** On to the dynamic check with small sampling counts. */
	static void toCheckDynamic(final String maxSpeed, final boolean force) throws Exception {
		connect();
		click(NEXT);
		// The option with range 1 to 127 plus the number 5 gives the MF7 address 5 that
		// calibrationProgramsTheSpeedTable reads the CVs from.
		select(String.format(Messages.getString("JPanelWizardSelectDCCAddress.3"), 1, 127)); //$NON-NLS-1$
		setFields("5"); //$NON-NLS-1$
		click(NEXT);
		// The maximum speed under test, followed by a braking distance of 500.
		setFields(maxSpeed, "500"); //$NON-NLS-1$
		click(NEXT);
		// By the order that parametersAreStoredAndANonNumberKeepsThePage checks, these are
		// sampling count 2, precision 1.0 and reset length 3; these small values keep each
		// measurement and the warm-up short.
		setFields("2", "1", "1.0", "3"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		select(Messages.getString("JPanelWizardProperties2.9")); //$NON-NLS-1$
		// The force flag decides whether a maximum above the measured top speed is kept, as
		// topSpeedLowersTheMaximumUnlessForced checks.
		select(Messages.getString("JPanelWizardProperties2.10"), force); //$NON-NLS-1$
		click(NEXT);
	}

	static String summary() {
		// This throws NullPointerException when no wizard is showing.
		return wizard().getCalibration().getSummary();
	}

	@Test
	void startOpensTheWizardWithTheCalibrationList() throws Exception {
		click(Messages.getString("JSDMUFrame.0")); //$NON-NLS-1$
		waitFor("first page", 10000, () -> wizard() != null);
		click(NEXT);
		final JComboBox<?> list = find(JComboBox.class).get(0);
		// The first entry is CalibrationFunction1, because JSDMUFrame passes it as the only
		// calibration class.
		assertEquals(CalibrationFunction1.DISPLAYNAME, list.getItemAt(0));
	}

	@Test
	void settingsOfTheInterfaceReachTheConnectPage() throws Exception {
		click(Messages.getString("JSDMUFrame.0")); //$NON-NLS-1$
		waitFor("first page", 10000, () -> wizard() != null);
		// The list collected from this point on is checked last and must stay empty.
		final List<String> offEventThread = offEventThreadChanges(wizard());
		click(NEXT);
		click(NEXT);
		click(Messages.getString("JPanelWizardSelectCSI.0")); //$NON-NLS-1$
		waitFor("settings dialog", 10000, () -> UserDriver.button("OK") != null); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(() -> find(JTextField.class).get(0).setText("Layout 7")); //$NON-NLS-1$
		click("OK"); //$NON-NLS-1$
		click(NEXT);
		if (!Main.getSdmuData().getSelectedSDMUTarget().isReconnectOnConnectionLost()) {
			closeMessageBox();
		}
		waitFor("connected", 10000, () -> UserDriver.button(NEXT).isEnabled());
		// After connecting, the name typed in the settings dialog must appear in a label and in
		// the summary, and the shared SDMU must be open.
		assertTrue(find(JLabel.class).stream().anyMatch(l -> l.getText() != null && l.getText().contains("Layout 7"))); //$NON-NLS-1$
		assertTrue(Main.getSdmu().isOpen());
		assertTrue(summary().contains("Layout 7")); //$NON-NLS-1$
		assertEquals(List.of(), offEventThread);
	}

	@Test
	void addressBindsAControllerAndABadOneKeepsThePage() throws Exception {
		connect();
		click(NEXT);
		setFields("abc"); //$NON-NLS-1$
		click(NEXT);
		// "abc" is refused with this message, and the page stays, so the next fields are filled on
		// the same page.
		assertEquals(Messages.getString("JPanelWizardSelectDCCAddress.9"), closeMessageBox()); //$NON-NLS-1$
		select(String.format(Messages.getString("JPanelWizardSelectDCCAddress.4"), 1, 10239)); //$NON-NLS-1$
		setFields("300"); //$NON-NLS-1$
		click(NEXT);
		waitFor("parameters page", 10000, () -> UserDriver.button(Messages.getString("JPanelWizardSelectDCCAddress.0")) == null); //$NON-NLS-1$
		// The option with range 1 to 10239 and the number 300 gives this MF14 address.
		final DCCAddress address = DCCAddress.newInstance(EDCCAddressType.MF14, 300);
		// Exactly one controller is bound on the current interface for the chosen address, and the
		// commander stores the same address.
		assertEquals(1, wizard().getJSDMUFrame().getCSITester().getCSI().getControllers(address).length);
		assertEquals(address, wizard().getCalibratorCommander().getMetaData(CalibratorCommanderSDMU2.METASELECTEDADDRESS, (Object) null));
	}

	@Test
	void parametersAreStoredAndANonNumberKeepsThePage() throws Exception {
		connect();
		click(NEXT);
		setFields("5"); //$NON-NLS-1$
		click(NEXT);
		setFields("fast", "400"); //$NON-NLS-1$ //$NON-NLS-2$
		click(NEXT);
		// The refusal names the bad input, and the page stays for the second try.
		assertTrue(closeMessageBox().contains("fast")); //$NON-NLS-1$
		setFields("120", "400"); //$NON-NLS-1$ //$NON-NLS-2$
		click(NEXT);
		setFields("4", "2", "0.5", "7"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		click(NEXT);
		// The forward button is disabled on the dynamic check page until that check has run, which
		// marks arrival on that page.
		waitFor("dynamic check", 10000, () -> !UserDriver.button(NEXT).isEnabled());
		final CalibratorCommanderSDMU2 commander = (CalibratorCommanderSDMU2) wizard().getCalibratorCommander();
		// The int getters default to 0, so 0 would mean that nothing was stored.
		assertEquals(120, commander.getMetaData(CalibrationFunction1.METAMAXSPEED, 0));
		assertEquals(400, commander.getMetaData(CalibrationFunction1.METABRAKINGDISTANCE, 0));
		assertEquals(4, commander.getMetaData(CalibrationFunction1.METASAMPLINGCOUNT, 0));
		// Precision is stored as a Double, so it is read through the Object overload and compared
		// with a double.
		assertEquals(0.5, commander.getMetaData(CalibrationFunction1.METAPRECISION, (Object) null));
		assertEquals(7, commander.getMetaData(CalibrationFunction1.METARESETLENGTH, 0));
	}

	@Test
	void dynamicCheckStopsMovesAndTurns() throws Exception {
		toCheckDynamic("140", false); //$NON-NLS-1$
		click(Messages.getString("JPanelWizardCheckDynamic.2")); //$NON-NLS-1$
		final CalibratorCommanderSDMU2 commander = (CalibratorCommanderSDMU2) wizard().getCalibratorCommander();
		// The check drives the locomotive and then turns it; the test waits for reverse at step
		// 14.
		waitFor("reverse", 10000, () -> commander.getSpeedStep().getDirection() == EDCCDirection.REVERSE);
		assertEquals(14, commander.getSpeedStep().getNumericValue());
		assertTrue(UserDriver.button(NEXT).isEnabled());
	}

	@Test
	void calibrationProgramsTheSpeedTable() throws Exception {
		toCheckDynamic("140", false); //$NON-NLS-1$
		click(NEXT);
		// The forward button reappears when the calibration ends; the whole speed table can take
		// up to two minutes.
		waitFor("calibration end", 120000, () -> UserDriver.button(NEXT) != null);
		final DCCAddress address = DCCAddress.newInstance(EDCCAddressType.MF7, 5);
		for (int step = 1; step <= 28; step++) {
			// With a maximum of 140, each step's target is 140 × step / 28 = 5 × step km/h, and
			// the check expects each table CV to hold that number; for example, step 28 gives CV
			// 94 = 140.
			assertEquals(5 * step, DemoCommandStationInterface.getConfigurationVariable(address, 66 + step), "step " + step); //$NON-NLS-1$
		}
		// 7.2 * 500 / 140 = 25.7 s, / 0.896 = 29
		assertEquals(29, DemoCommandStationInterface.getConfigurationVariable(address, 3));
		// The deceleration CV gets the same inertia value as the acceleration CV.
		assertEquals(29, DemoCommandStationInterface.getConfigurationVariable(address, 4));
		// Bit 4 of CV 29 is the speed-table bit that start() sets with mask 16.
		assertEquals(16, DemoCommandStationInterface.getConfigurationVariable(address, 29) & 16);
		click(NEXT);
		waitFor("done page", 10000, () -> UserDriver.button("Finish") != null); //$NON-NLS-1$
		// The done page lists the steps as HTML list items; this picks the first label that
		// contains one.
		final String text = find(JLabel.class).stream().map(JLabel::getText).filter(t -> t != null && t.contains("<LI>")).findFirst().get(); //$NON-NLS-1$
		assertTrue(text.contains("<LI>Step 28: CV value 140"), text); //$NON-NLS-1$
	}

	@Test
	void topSpeedLowersTheMaximumUnlessForced() throws Exception {
		toCheckDynamic("300", false); //$NON-NLS-1$
		click(NEXT);
		waitFor("top speed", 30000, () -> summary().contains("Top speed")); //$NON-NLS-1$
		// A maximum of 300 above the measured top speed is expected to be replaced by that top
		// speed, 255.0.
		assertTrue(summary().contains("calibrated maximum speed: 255.0"), summary()); //$NON-NLS-1$
		click("Abort"); //$NON-NLS-1$
		waitFor("done page", 10000, () -> UserDriver.button("Finish") != null); //$NON-NLS-1$
		assertTrue(summary().contains(Messages.getString("JPanelWizardCalibrating.0"))); //$NON-NLS-1$
		// The summary is ended once: the stopped worker writes no end of its own.
		final String log = Messages.getString("JPanelWizardCalibrating.1"); //$NON-NLS-1$
		assertEquals(summary().indexOf(log), summary().lastIndexOf(log), summary());
		// This is called directly so the second run starts from the main window within the same
		// test.
		closeWizard();
		toCheckDynamic("300", true); //$NON-NLS-1$
		click(NEXT);
		waitFor("top speed", 30000, () -> summary().contains("Top speed")); //$NON-NLS-1$
		// With the force flag set, the requested 300 is kept even though it is above the top
		// speed.
		assertTrue(summary().contains("calibrated maximum speed: 300.0"), summary()); //$NON-NLS-1$
	}

	@Test
	void settingsAreReadBackAtTheNextStart() throws Exception {
		connect();
		click(NEXT);
		select(String.format(Messages.getString("JPanelWizardSelectDCCAddress.4"), 1, 10239)); //$NON-NLS-1$
		setFields("77"); //$NON-NLS-1$
		click(NEXT);
		setFields("133", "500"); //$NON-NLS-1$ //$NON-NLS-2$
		click(NEXT);
		click("Cancel"); //$NON-NLS-1$
		click("Finish"); //$NON-NLS-1$
		// Each new SDMUData reads the file again, so this polls until the Finish click has saved
		// the maximum speed of 133.
		waitFor("saved", 10000, () -> new SDMUData().getMetaData(CalibrationFunction1.METAMAXSPEED, 0) == 133);
		final SDMUData data = new SDMUData();
		assertEquals(DCCAddress.newInstance(EDCCAddressType.MF14, 77), data.getMetaData(CalibratorCommanderSDMU2.METASELECTEDADDRESS, (Object) null));
		// The saved target is expected to reconnect on a lost connection after this wizard run.
		assertTrue(data.getSelectedSDMUTarget().isReconnectOnConnectionLost());
	}

	@Test
	void cancelShowsTheSummaryAndTheReportIsMailed() throws Exception {
		final GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
		smtp.start();
		// SmtpReporting reads these properties at each send, and the host defaults to localhost.
		// Neither property is cleared afterwards, so they stay set for later tests in this JVM.
		System.setProperty("mail.smtp.port", Integer.toString(ServerSetupTest.SMTP.getPort())); //$NON-NLS-1$
		System.setProperty("sdmu.report.to", "reports@localhost"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			click(Messages.getString("JSDMUFrame.0")); //$NON-NLS-1$
			waitFor("first page", 10000, () -> wizard() != null);
			final List<String> offEventThread = offEventThreadChanges(wizard());
			click(NEXT);
			click(NEXT);
			click("Cancel"); //$NON-NLS-1$
			waitFor("done page", 10000, () -> UserDriver.button("Finish") != null); //$NON-NLS-1$
			// Cancelling after two pages leads to the done page, and the summary holds the text
			// for a cancel.
			assertTrue(summary().contains(Messages.getString("JWizardCalibrator.4"))); //$NON-NLS-1$
			click(Messages.getString("JWizardCalibrator.5")); //$NON-NLS-1$
			click(NEXT);
			setFields("driver@localhost"); //$NON-NLS-1$
			SwingUtilities.invokeAndWait(() -> {
				find(JComboBox.class).get(0).setSelectedItem("My station"); //$NON-NLS-1$
				find(JComboBox.class).get(1).setSelectedItem("My decoder"); //$NON-NLS-1$
				find(JTextPane.class).get(0).setText("runs well"); //$NON-NLS-1$
			});
			click(NEXT);
			waitFor("sent", 20000, () -> smtp.getReceivedMessages().length == 1);
			final MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("driver@localhost", mail.getFrom()[0].toString()); //$NON-NLS-1$
			final String body = GreenMailUtil.getBody(mail);
			// The body must carry the typed station, decoder and remark, the library line
			// registered by Library, and the cancel text.
			for (String part : new String[] { "My station", "My decoder", "runs well", "SDMU 1.0", Messages.getString("JWizardCalibrator.4") }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				assertTrue(body.contains(part), part);
			}
			click("< Previous"); //$NON-NLS-1$
			setFields("not an address"); //$NON-NLS-1$
			click(NEXT);
			// A bad sender address is refused in a message box; the page then shows the red
			// failure text, and no second mail arrives.
			closeMessageBox();
			waitFor("failure text", 10000, () -> find(JLabel.class).stream().anyMatch(l -> Messages.getString("JWizardCalibrator.24").equals(l.getText()) && Color.red.equals(l.getForeground()))); //$NON-NLS-1$
			assertEquals(1, smtp.getReceivedMessages().length);
			assertEquals(List.of(), offEventThread);
		} finally {
			// The SMTP server stops even when an assertion fails, which frees the port for later
			// runs.
			smtp.stop();
		}
	}
}
