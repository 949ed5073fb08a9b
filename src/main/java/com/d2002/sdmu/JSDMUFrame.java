/*
 * Main window of the program: its one button opens the calibration wizard, and the frame owns the
 * CSITester that the wizard reaches through getCSITester. Clicks on the button come back to
 * actionPerformed because the frame is the action's performer. Closing the window saves the shared
 * SDMUData and then ends the JVM.
 */
package com.d2002.sdmu;

import com.d2002.misc.ErrorBox;
import com.d2002.misc.swing2.BasicAction;
import com.d2002.misc.swing2.IActionPerformer;
import com.d2002.misc.swing2.ImageIcon2;
import com.d2002.sdmu.calibrator.JWizardCalibrator;
import com.d2002.sdmu.calibrator.calibration.type1.CalibrationFunction1;
import com.d2002.sdmu.calibrator.commander.sdmu.CalibratorCommanderSDMU2;
import com.d2002.sdmu.resources.Messages;
import com.d2002.sdmu.resources.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The main window: it starts the calibrator and holds the command station interface tester.
 * Closing it saves the data and ends the program.
 */
@SuppressWarnings("serial")
public class JSDMUFrame extends JFrame implements IActionPerformer {
	/**
	 * One tester per frame, shared by every wizard opened from this frame.
	 */
	private final CSITester csiTester = new CSITester();

	private final BasicAction actionCalibrate = BasicAction.newAction(Messages.getString("JSDMUFrame.0"), null, true, false, this); //$NON-NLS-1$

	public JSDMUFrame() {
		setTitle(Messages.getString("JSDMUFrame.1")); //$NON-NLS-1$
		setIconImage(new ImageIcon2(ResourceManager.pngLogo).getImage());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				try {
					Main.getSdmuData().save();
				} catch (Exception ex) {
					ErrorBox.display(ex);
				}
				// The JVM exits whether or not saving succeeded; a failure is only shown in the
				// error box.
				System.exit(0);
			}
		});
		final JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));
		panel.add(new JButton(actionCalibrate));
		setContentPane(panel);
		pack();
		setLocationRelativeTo(null);
	}

	public CSITester getCSITester() {
		return csiTester;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void actionPerformed(final BasicAction action, final ActionEvent e) throws Exception {
		if (action.equals(actionCalibrate)) {
			// Each click builds a new wizard and a new commander, offering CalibrationFunction1 as
			// the only calibration.
			new JWizardCalibrator(this, new Class[] { CalibrationFunction1.class }, new CalibratorCommanderSDMU2()).setVisible(true);
		}
	}
}
