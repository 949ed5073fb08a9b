/*
 * Builds a modal Swing wizard that lets the user pick one of the given calibration classes, walks
 * through the commander's and that calibration's pages, then shows a summary and can email a
 * report. The constructor adds the fixed pages in this order: first page, calibration choice, the
 * commander's pages, then DONE, REPORT_FORM and REPORT_SENDING. The calibration's own pages are
 * added only when the choice page is left and the chosen class is instantiated. The inner panels
 * share the outer wizard's calibration, commander and panel fields, so the choice page must be
 * passed before DONE or the sending page read the calibration. Report form values are kept as
 * commander metadata under the three META keys, and the sending page reads them back when it
 * builds the report and mails it on a background worker.
 */
package com.d2002.sdmu.calibrator;

import com.d2002.misc.AbstractLibrary;
import com.d2002.misc.Classes;
import com.d2002.misc.ErrorBox;
import com.d2002.misc.swing2.ImageIcon2;
import com.d2002.misc.swing2.wizard.JPanelWizard;
import com.d2002.misc.swing2.wizard.JPanelWizardBasic;
import com.d2002.misc.swing2.wizard.JPanelWizardFirstPage;
import com.d2002.misc.swing2.wizard.JPanelWizardProperties;
import com.d2002.misc.swing2.wizard.JWizard;
import com.d2002.sdmu.JSDMUFrame;
import com.d2002.sdmu.reporting.SmtpReporting;
import com.d2002.sdmu.resources.Library;
import com.d2002.sdmu.resources.Messages;
import com.d2002.sdmu.resources.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;

public class JWizardCalibrator extends JWizard implements ICalibrator {
	/**
	 * Each metadata key is the class's canonical name plus a suffix, e.g.
	 * com.d2002.sdmu.calibrator.JWizardCalibrator.email; the report form fills its fields from
	 * these keys and writes them back when hidden.
	 */
	public static final String METAUSEREMAIL = JWizardCalibrator.class.getCanonicalName() + ".email";
	public static final String METAREPORTCSI = JWizardCalibrator.class.getCanonicalName() + ".csi";
	public static final String METAREPORTDECODER = JWizardCalibrator.class.getCanonicalName() + ".decoder";

	/**
	 * These hold the lines of the CSIlist.txt and decoderlist.txt resources, loaded by the first
	 * report form built and then shared by every later wizard. A failed read leaves an empty or
	 * partial array, which is not null, so the read is not retried.
	 */
	private static String[] csiList = null;
	private static String[] decoderList = null;
	
	public static ImageIcon iconSideImage = new ImageIcon2(ResourceManager.pngWizard);

	
	
	private ICalibratorCommander commander;

	/**
	 * Null until the choice page is left with a class that instantiates; the DONE and sending
	 * pages call into it, so they depend on that step.
	 */
	private ICalibration calibration;

	private JPanelWizardProperties jPanelWizardProperties;

	private JPanelWizardDone jPanelWizardDone;

	private JPanelWizardReportForm jPanelWizardReportForm;

	/**
	 * Read by the DONE page: while this is false, the report checkbox stays enabled.
	 */
	private boolean completed = false;

	// --------------------------------------------------------------------------------------------

	public JWizardCalibrator(
			final JFrame frame,
			final Class<? extends ICalibration>[] calibrations,
			final ICalibratorCommander commander) {
		super(frame);
		setForeground(SystemColor.textHighlight);
		setTitle(Messages.getString("JWizardCalibrator.0")); //$NON-NLS-1$

		final ImageIcon2 icon = new ImageIcon2(ResourceManager.pngLogo, 64, 64);
		setIconImage(icon.getImage());
		setWizardIcon(icon);
		setWizardTitle(Messages.getString("JWizardCalibrator.1")); //$NON-NLS-1$

		setModal(true);
		setCancelButtonVisible(true);

		final JPanelWizardFirstPage fp = new JPanelWizardFirstPage(
				null,
				Messages.getString("JWizardCalibrator.2"));
		fp.setSideImage(iconSideImage);
		setPreferredSize(new Dimension(500, 500));
		addPanel("FP", fp); //$NON-NLS-1$

		final JPanelWizardSelectCalibration jPanelWizardSelectCalibration = new JPanelWizardSelectCalibration(
				calibrations);
		addPanel("SelectCalibration", jPanelWizardSelectCalibration); //$NON-NLS-1$

		// The commander is attached to this wizard before its pages are requested, and its pages
		// are named Commander.0, Commander.1 and so on, placed after the choice page and before
		// DONE.
		this.commander = commander;
		this.commander.attach(this);
		final JPanelWizard[] panelArray = commander.getJPanelWizardArray();
		for (int i = 0; i < panelArray.length; i++) {
			addPanel("Commander." + i, panelArray[i]); //$NON-NLS-1$
		}

		jPanelWizardDone = new JPanelWizardDone();
		addPanel("DONE", jPanelWizardDone); //$NON-NLS-1$

		// Kept in a field because the sending page reads its CSI, decoder and comment inputs
		// directly.
		jPanelWizardReportForm = new JPanelWizardReportForm();
		addPanel("REPORT_FORM", jPanelWizardReportForm); //$NON-NLS-1$

		final JPanelWizardReportSending jPanelWizardReportSending = new JPanelWizardReportSending();
		addPanel("REPORT_SENDING", jPanelWizardReportSending); //$NON-NLS-1$
	}

	/**
	 * @return the jSDMUFrame
	 */
	@Override
	public JSDMUFrame getJSDMUFrame() {
		// The cast assumes the wizard was built with a JSDMUFrame owner; any other owner type
		// throws ClassCastException here.
		return (JSDMUFrame) getOwner();
	}

	private boolean disposed = false;

	@SuppressWarnings("synthetic-access")
	@Override
	public void dispose() {
		super.dispose();
		// The flag makes this method's detach run only once, even if dispose is called again; the
		// DONE page separately asks the commander to detach each time it is shown.
		if (!disposed) {
			disposed = true;
			Classes.invokePrivateMethodInSwingWorker(this.commander, "detach", new Object[0]); //$NON-NLS-1$
		}
	}

	/**
	 * @return the calibration
	 */
	@Override
	public ICalibration getCalibration() {
		return calibration;
	}

	@Override
	public ICalibratorCommander getCalibratorCommander() {
		return commander;
	}

	// --------------------------------------------------------------------------------------------

	/**
	 * @return the completed
	 */
	public boolean isCompleted() {
		return completed;
	}

	/**
	 * @param completed
	 *            the completed to set
	 */
	public void setCompleted(final boolean completed) {
		this.completed = completed;
	}

	// --------------------------------------------------------------------------------------------

	class JPanelWizardSelectCalibration extends JPanelWizardBasic {
		private static final long serialVersionUID = 1L;

		private JComboBox				jComboBox;
		private Class<? extends ICalibration>[]	calibrations;

		public JPanelWizardSelectCalibration(final Class<? extends ICalibration>[] calibrations) {
			this.calibrations = calibrations;
			addTitle(Messages.getString("JWizardCalibrator.8")); //$NON-NLS-1$
			jComboBox = addComboBox(20, 20, null);
		}

		// ----------------------------------------------------------------------------------------

		@Override
		protected void prepareShowPanel() {
			// Items are rebuilt on every show so their indexes line up with the calibrations
			// array, which prepareHidePanel relies on; the canonical name is passed as the second
			// argument when getting the display name.
			jComboBox.removeAllItems();
			for (int i = 0; i < calibrations.length; i++) {
				jComboBox.addItem(Classes.getDisplayClassName(calibrations[i], calibrations[i].getCanonicalName()));
			}
		}

		@SuppressWarnings("synthetic-access")
		@Override
		protected boolean prepareHidePanel() {
			// A fresh instance of the selected class is attached to this wizard and given a
			// summary line with its display name. Its pages are added under Calibration.<index>
			// with DONE as the named target, and DONE is also set as the cancel page.
			try {
				JWizardCalibrator.this.calibration = calibrations[jComboBox.getSelectedIndex()].newInstance();
				calibration.attach(JWizardCalibrator.this);
				calibration.addSummary(
						Messages.getString("JWizardCalibrator.3"), //$NON-NLS-1$
						Classes.getDisplayClassName(calibrations[jComboBox.getSelectedIndex()], ""));
				final JPanelWizard[] panelArray = calibration.getJPanelWizardArray();
				for (int i = 0; i < panelArray.length; i++) {
					getJWizard().addPanel("Calibration." + i, panelArray[i], true, "DONE"); //$NON-NLS-1$
				}
				getJWizard().setJPanelWizardCancel(jPanelWizardDone);
				return true;
			} catch (Exception e) {
				ErrorBox.display(e);
				return false;
			}
		}
	}

	class JPanelWizardDone extends JPanelWizardBasic {
		private JLabel summary;

		private JCheckBox jCheckBoxReport = null;

		private static final long serialVersionUID = 1L;

		JPanelWizardDone() {
			addLabel(Messages.getString("JWizardCalibrator.11")); //$NON-NLS-1$
			summary = addLabel(""); //$NON-NLS-1$
			JScrollPane sp = new JScrollPane(summary);
			add(sp);
			sp.setPreferredSize(new Dimension(200, 250));
			jCheckBoxReport = addCheckBox(Messages.getString("JWizardCalibrator.5")); //$NON-NLS-1$
			jCheckBoxReport.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					// A checked box sets an empty next-panel name and an unchecked one sets null,
					// so the route past DONE follows the box.
					setNextPanelName(jCheckBoxReport.isSelected() ? "" : null); //$NON-NLS-1$
				}
			});
			setNextPanelName(null);
		}

		@Override
		protected void showPanel() {
			getJWizard().setPreviousButtonEnabled(false);
			jCheckBoxReport.setEnabled(!JWizardCalibrator.this.isCompleted());
		}

		@SuppressWarnings("synthetic-access")
		@Override
		protected void prepareShowPanel() {
			// Cancel is disabled here and re-enabled by the report form; on each visit the box is
			// cleared and the next name is reset to null.
			getJWizard().setCancelButtonEnabled(false);
			jCheckBoxReport.setSelected(false);
			setNextPanelName(null);
			// Only action code 3 appends the extra summary message before the summary is shown as
			// HTML in the scrolling label.
			if (getJWizard().getAction() == 3) {
				calibration.addSummary(Messages.getString("JWizardCalibrator.4")); //$NON-NLS-1$
			}
			summary.setText("<html>" + calibration.getSummary()); //$NON-NLS-1$
			// The commander's private detach method is invoked through a SwingWorker every time
			// DONE is shown.
			Classes.invokePrivateMethodInSwingWorker(JWizardCalibrator.this.commander, "detach", new Object[0]); //$NON-NLS-1$
		}
	}

	class JPanelWizardReportForm extends JPanelWizardBasic {
		private static final long serialVersionUID = 1L;

		private JTextField jTextFieldEmail = null;

		private JComboBox jComboBoxCSI = null;

		private JComboBox jComboBoxDecoder = null;

		private JTextPane jTextPaneContent = null;

		JPanelWizardReportForm() {
			// The static null checks mean the resources are read once per class load. If a
			// resource is missing, url is null, and the NullPointerException is caught like a read
			// error.
			if (csiList == null) {
				final ArrayList<String> csis = new ArrayList<String>();
				final URL url = Library.class.getResource("CSIlist.txt");
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
					String line = null;
					while ((line = reader.readLine()) != null) {
						csis.add(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				csiList = csis.toArray(new String[0]);
			}

			if (decoderList == null) {
				final ArrayList<String> decs = new ArrayList<String>();
				final URL url = Library.class.getResource("decoderlist.txt");
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
					String line = null;
					while ((line = reader.readLine()) != null) {
						decs.add(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				decoderList = decs.toArray(new String[0]);
			}

			addTitle(Messages.getString("JWizardCalibrator.9")); //$NON-NLS-1$
			addLabel(Messages.getString("JWizardCalibrator.10")); //$NON-NLS-1$
			// Each field starts from the commander's stored value, or an empty string when none is
			// stored; the combos are editable so that values outside the lists can be typed.
			jTextFieldEmail = addTextField(commander.getMetaData(METAUSEREMAIL, "")); //$NON-NLS-1$
			addLabel(Messages.getString("JWizardCalibrator.13")); //$NON-NLS-1$
			jComboBoxCSI = addComboBox(csiList);
			jComboBoxCSI.setEditable(true);
			jComboBoxCSI.setSelectedItem(commander.getMetaData(METAREPORTCSI, "")); //$NON-NLS-1$
			addLabel(Messages.getString("JWizardCalibrator.15")); //$NON-NLS-1$
			jComboBoxDecoder = addComboBox(decoderList);
			jComboBoxDecoder.setEditable(true);
			jComboBoxDecoder.setSelectedItem(commander.getMetaData(METAREPORTDECODER, "")); //$NON-NLS-1$
			addLabel(Messages.getString("JWizardCalibrator.17")); //$NON-NLS-1$
			jTextPaneContent = new JTextPane();
			JScrollPane pane = new JScrollPane(jTextPaneContent);
			pane.setPreferredSize(new Dimension(200, 120));
			add(pane);
		}

		@Override
		protected void showPanel() {
		}

		@SuppressWarnings("synthetic-access")
		@Override
		protected void prepareShowPanel() {
			// This undoes what DONE and the choice page set: cancel is enabled again and no cancel
			// page is named.
			getJWizard().setCancelButtonEnabled(true);
			getJWizard().setJPanelWizardCancel(null);
		}

		@SuppressWarnings("synthetic-access")
		@Override
		protected void hidePanel() {
			// Storing here matters because the sending page reads the email back from the
			// commander, not from the field, when it mails the report.
			commander.setMetaData(METAUSEREMAIL, jTextFieldEmail.getText());
			commander.setMetaData(METAREPORTCSI, jComboBoxCSI.getSelectedItem().toString());
			commander.setMetaData(METAREPORTDECODER, jComboBoxDecoder.getSelectedItem().toString());
		}
	}

	class JPanelWizardReportSending extends JPanelWizardBasic {
		private static final long serialVersionUID = 1L;

		private JLabel jLabel = null;

		private JProgressBar jProgressBar = null;

		JPanelWizardReportSending() {
			addEmpty(125);
			jLabel = addLabel(20, 20, ""); //$NON-NLS-1$
			jProgressBar = addProgressBar(20, 20, 0, 100);
		}

		@Override
		protected void showPanel() {
			// Only action code 1 builds and sends the report; with any other code nothing here
			// runs, so this page does not re-enable the buttons prepareShowPanel turned off.
			if (getJWizard().getAction() != 1) {
				return;
			}
			jLabel.setForeground(Color.black);
			jLabel.setText(Messages.getString("JWizardCalibrator.19")); //$NON-NLS-1$
			jProgressBar.setIndeterminate(true);
			// The report is read from the form here, on the event thread. The worker only sends it,
			// and done() shows the outcome on the event thread.
			String content = "<html>"; //$NON-NLS-1$
			// Example: CSI X, decoder Y and comments a\nb give <html>CSI: X<br>Decodeur:
			// Y<br><br><hr><br>User comments:<br>a<br>b<br><hr><br>, followed by one line per
			// loaded library and then the calibration summary.
			content = content
					+ String.format("CSI: %s<br>", jPanelWizardReportForm.jComboBoxCSI.getSelectedItem()); //$NON-NLS-1$
			content = content
					+ String.format("Decodeur: %s<br>", jPanelWizardReportForm.jComboBoxDecoder.getSelectedItem()); //$NON-NLS-1$
			content = content
					+ String.format(
							"<br><hr><br>User comments:<br>%s", jPanelWizardReportForm.jTextPaneContent.getText().replace("\n", "<br>")); //$NON-NLS-1$
			content = content + "<br><hr><br>"; //$NON-NLS-1$
			for (AbstractLibrary lib : Library.getLoadedLibraries()) {
				content = content + lib.toString() + "<br>";
			}
			content = content + String.format("<br><hr><br>%s", calibration.getSummary()); //$NON-NLS-1$
			// A final copy is needed so the anonymous worker can capture the text.
			final String report = content;
			new SwingWorker<Object, Object>() {
				@SuppressWarnings("synthetic-access")
				@Override
				protected Object doInBackground() throws Exception {
					SmtpReporting
							.sendMail(
									commander.getMetaData(JWizardCalibrator.METAUSEREMAIL, ""), Messages.getString("JWizardCalibrator.21"), report); //$NON-NLS-1$
					return null;
				}

				@Override
				protected void done() {
					// get() rethrows a background failure wrapped in ExecutionException, so the
					// error box is given its cause. In either outcome both buttons are re-enabled
					// and the bar stops being indeterminate.
					try {
						get();
						jProgressBar.setValue(100);
						jLabel.setText(Messages.getString("JWizardCalibrator.23")); //$NON-NLS-1$
					} catch (Exception e) {
						jProgressBar.setValue(0);
						jLabel.setText(Messages.getString("JWizardCalibrator.24")); //$NON-NLS-1$
						jLabel.setForeground(Color.red);
						ErrorBox.display(e.getCause());
					}
					getJWizard().setPreviousButtonEnabled(true);
					getJWizard().setNextButtonEnabled(true);
					jProgressBar.setIndeterminate(false);
				}
			}.execute();
		}

		@Override
		protected void prepareShowPanel() {
			// Both buttons stay off until the worker's done() turns them back on.
			getJWizard().setPreviousButtonEnabled(false);
			getJWizard().setNextButtonEnabled(false);
		}
	}

}
