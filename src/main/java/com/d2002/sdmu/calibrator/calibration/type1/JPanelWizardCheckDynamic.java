/*
 * Checks the train before calibration, off the Swing event thread: first that it can be stopped,
 * then that it moves at speed step 14. Each check sets its progress row to 3 while running, then
 * to 1 or 2, and any failure or exception puts its message in the hidden error panel, shows it and
 * ends the worker with Next still disabled. Only a run where both checks pass reveals the
 * direction-change button and re-enables Next.
 */
package com.d2002.sdmu.calibrator.calibration.type1;

import com.d2002.misc.ErrorBox;
import com.d2002.misc.Misc;
import com.d2002.misc.SwingWorker;
import com.d2002.misc.swing2.BasicAction;
import com.d2002.misc.swing2.IActionPerformer;
import com.d2002.misc.swing2.JLabelProgress;
import com.d2002.misc.swing2.JProgressReportDialog;
import com.d2002.misc.swing2.wizard.JPanelWizardBasic;
import com.d2002.sdmu.calibrator.AbstractCalibrationFunction;
import com.d2002.sdmu.resources.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Checks that the train can stop and move.
 */
public class JPanelWizardCheckDynamic extends JPanelWizardBasic implements IActionPerformer {
	/**
	 * Weak reference, so this panel does not by itself keep the calibration alive; every use calls
	 * get() again.
	 */
	private WeakReference<AbstractCalibrationFunction> calibrationWR;

	JLabelProgress jlpStop = new JLabelProgress(Messages.getString("JPanelWizardCheckDynamic.0")); //$NON-NLS-1$
	JLabelProgress jlpMove = new JLabelProgress(Messages.getString("JPanelWizardCheckDynamic.1")); //$NON-NLS-1$

	private JLabel jLabelDescription = null;
	private JPanel jPanelDescription=null;

	private JLabel jLabelDirectionChange = null;
	private JButton jButtonDirectionChange = null;

  private BasicAction actionDirectionChange = BasicAction.newAction(Messages.getString("JPanelWizardCheckDynamic.2"), null, true, true, this); //$NON-NLS-1$
	
	public JPanelWizardCheckDynamic(AbstractCalibrationFunction calibration) {
		super();
		this.calibrationWR=new WeakReference(calibration);

		this.addTitle(Messages.getString("JPanelWizardCheckDynamic.3")); //$NON-NLS-1$
		this.add(20, 20, jlpStop);
		this.add(20, 20, jlpMove);
		this.addEmpty(15);
	
	  // Error Panel
		jPanelDescription = new JPanel(new BorderLayout());
	  jPanelDescription.setOpaque(false);
		jLabelDescription=new JLabel();
		jLabelDescription.setVerticalAlignment(JLabel.TOP);
		// The transparent, borderless scroll pane lets long error texts, which include the
		// exception's text, scroll within the 200x150 panel.
		JScrollPane jScrollPane=new JScrollPane(jLabelDescription);
		jScrollPane.setOpaque(false);
		jScrollPane.getViewport().setOpaque(false);
		jScrollPane.setBorder(null);
		jPanelDescription.add(jScrollPane);
	    jPanelDescription.setPreferredSize(new Dimension(200,150));
		jLabelDescription.setIcon(JProgressReportDialog.iconError32);
		jLabelDescription.setOpaque(false);
		this.addEmpty(10);
		
		this.jLabelDirectionChange = this.addLabel(20, 20, Messages.getString("JPanelWizardCheckDynamic.4")); //$NON-NLS-1$
		this.jButtonDirectionChange = this.addButton(20, 20, actionDirectionChange, 0);

		this.add(20, 20, jPanelDescription);

	}
	
	protected void prepareShowPanel() {
		// Only action 1 resets both rows to 0 and hides the error panel and direction-change
		// controls; other actions leave the last results on screen.
		if (this.getJWizard().getAction() == 1) {
			jlpStop.setProgressStatus(0);
			jlpMove.setProgressStatus(0);
			jPanelDescription.setVisible(false);
			jLabelDescription.setIcon(JProgressReportDialog.iconError32);
			jLabelDescription.setForeground(Color.RED);			
			jLabelDirectionChange.setVisible(false);
			jButtonDirectionChange.setVisible(false);
		}
	}

	protected boolean prepareHidePanel() {
		// Re-enables the Next button that showPanel disabled, but only when leaving with action 2;
		// the panel is never held, as this always returns true.
		if (this.getJWizard().getAction() == 2) {
			this.getJWizard().setNextButtonEnabled(true);
  	}
    return true;
	}

	protected void showPanel() {
		// Next stays disabled until both checks pass; with any action other than 1 no worker runs
		// and Next remains disabled.
		this.getJWizard().setNextButtonEnabled(false);
  	if (this.getJWizard().getAction() == 1) {
      new SwingWorker() {
        public Object construct() {
        	try {
		      	jlpStop.setProgressStatus(3);
            // A false result or an exception marks the stop row failed and ends the worker before
            // the move check starts.
            if (!calibrationWR.get().stopTheTrain(60000)) {
            	jlpStop.setProgressStatus(2);
            	jLabelDescription.setText(Messages.getString("JPanelWizardCheckDynamic.6")); //$NON-NLS-1$
            	jPanelDescription.setVisible(true);
            	return null;
            }
				    jlpStop.setProgressStatus(1);
				} catch (Exception e) {
					jlpStop.setProgressStatus(2);
	       	jLabelDescription.setText(Messages.getString("JPanelWizardCheckDynamic.7") + ErrorBox.toString(e, true)); //$NON-NLS-1$
        	jPanelDescription.setVisible(true);
          return null;
				}
					
        try {
		      jlpMove.setProgressStatus(3);
          calibrationWR.get().setSpeedStep(14);
          // Polls the last sampling once a second, up to ten times. A speed above 10 sets retry to
          // -1 and the decrement makes it -2, ending the loop; only ten slow samples leave retry
          // at exactly 0.
          int retry=10;
          while (retry > 0) {
          	Misc.waitTimeout(1000);
          	if (calibrationWR.get().getLastSampling().speed > 10) {
          		retry = -1;
          	}
          	retry--;
          }
          
          if (retry == 0) {
            jlpMove.setProgressStatus(2);
          	jLabelDescription.setText(Messages.getString("JPanelWizardCheckDynamic.9")); //$NON-NLS-1$
          	jPanelDescription.setVisible(true);
            return null;
          }
          
				  jlpMove.setProgressStatus(1);
			  } catch (Exception e) {
					jlpMove.setProgressStatus(2);
		    	jLabelDescription.setText(Messages.getString("JPanelWizardCheckDynamic.10") + ErrorBox.toString(e, true)); //$NON-NLS-1$
	 	    	jPanelDescription.setVisible(true);
	        return null;
			  }
          
		      // Reached only when both checks passed; the train is left at speed step 14.
		      jLabelDirectionChange.setVisible(true);
		      jButtonDirectionChange.setVisible(true);
		      getJWizard().setNextButtonEnabled(true);
          
          return null;
        }
      }.start();
  	}
	}

  public void actionPerformed(BasicAction action, ActionEvent e) throws Exception {
		// Calls setDirection(null), then sets step 14 again, the step the move check used.
		if (action.equals(actionDirectionChange)) {
			calibrationWR.get().setDirection(null);
      calibrationWR.get().setSpeedStep(14);
    }
  }
}
