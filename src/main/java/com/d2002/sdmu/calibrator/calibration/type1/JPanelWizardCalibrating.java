package com.d2002.sdmu.calibrator.calibration.type1;

import com.d2002.misc.ErrorBox;
import com.d2002.misc.ILogger;
import com.d2002.misc.Logger;
import com.d2002.misc.Misc;
import com.d2002.misc.SwingWorker;
import com.d2002.misc.swing2.wizard.JPanelWizardBasic;
import com.d2002.sdmu.calibrator.AbstractCalibrationFunction;
import com.d2002.sdmu.calibrator.JWizardCalibrator;
import com.d2002.sdmu.resources.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.lang.ref.WeakReference;

import javax.swing.text.AttributeSet;

/**
 * Step during the calibration.
 */
public class JPanelWizardCalibrating extends JPanelWizardBasic<JWizardCalibrator> {
	private Dimension size;

	/**
	 * Stays true until the worker finishes start() or fails other than by an abort. Leaving the
	 * panel with action 1 while it is still true counts as an abort.
	 */
	private boolean aborted = true;
	private SwingWorker sw = null;
	
	/**
	 * Copies exceptions and only "calibrator" category messages into the calibrator log panel. It
	 * is added in prepareShowPanel and removed in prepareHidePanel.
	 */
	ILogger logger =  new ILogger() {
		public void logException(boolean debug, Throwable e) {
			calibrationWR.get().getJPanelCalibrator().getJLogPanel().addText(ErrorBox.toString(e, false), Misc.createSimpleAttributeSet(Color.RED, true, false));
		}
		public void logSystemMessage(String title, String message) {
		}
		public void log(String category, String s, AttributeSet style) {
			if (category.equals("calibrator"))
				calibrationWR.get().getJPanelCalibrator().getJLogPanel().addText(s, style);
		}
	};
	private WeakReference<AbstractCalibrationFunction> calibrationWR;

	public JPanelWizardCalibrating(AbstractCalibrationFunction calibration) {
		super();
		this.calibrationWR=new WeakReference(calibration);

		this.setVerticalFill(true);

    this.add(calibration.getJPanelCalibrator());
	}

	@Override
	protected void prepareShowPanel() {
		Logger.addLogger(logger);
		// The previous size is kept so that prepareHidePanel can restore it after the 1000x750
		// calibration view.
		size = getJWizard().getSize();
		getJWizard().setSize(1000, 750);
		Misc.centerWindow(getJWizard());
	}

	@Override
	protected boolean prepareHidePanel() {
		getJWizard().setSize(size);
		Misc.centerWindow(getJWizard());
		getJWizard().setNextButtonText(null);
		if (getJWizard().getAction() == 1) {
			// abort() is called whenever the panel is left with action 1, even after calibration
			// has completed.
			calibrationWR.get().abort();
			// Stops the worker and waits for its end, so that nothing is written after this. A
			// worker ended by the abort leaves aborted set: then this closes the summary list and
			// appends the log, as the worker's own end paths do.
			sw.interrupt();
			sw.join();
			if (aborted) {
				calibrationWR.get().addSummary(Messages.getString("JPanelWizardCalibrating.0")); //$NON-NLS-1$
	      calibrationWR.get().addSummary("</UL>"); //$NON-NLS-1$
				calibrationWR.get().addSummary(Messages.getString("JPanelWizardCalibrating.1")); //$NON-NLS-1$
	      calibrationWR.get().addSummary(calibrationWR.get().getJPanelCalibrator().getJLogPanel().getText().replace("\n", "<br>")); //$NON-NLS-1$ //$NON-NLS-2$
	      calibrationWR.get().addSummary("<br><P>"); //$NON-NLS-1$
	    }
		}
    Logger.removeLogger(logger);
    return true;
	}

	@Override
	protected void showPanel() {
		getJWizard().setPreviousButtonEnabled(false);
		if (getJWizard().getAction() == 1) {
			getJWizard().setNextButtonText("Abort"); //$NON-NLS-1$
	    // start() runs off the event thread. Every path writes a matching "</UL>" after the
	    // opening summary line and appends the log, with newlines turned into <br>.
	    sw=new SwingWorker() {
	      public Object construct() {
	      	try {
	      		calibrationWR.get().addSummary(Messages.getString("JPanelWizardCalibrating.2")); //$NON-NLS-1$
	          calibrationWR.get().start();
	          
	          getJWizard().setCompleted(true);
						aborted = false;
	          
						calibrationWR.get().addSummary("</UL>"); //$NON-NLS-1$
						calibrationWR.get().addSummary(Messages.getString("JPanelWizardCalibrating.1")); //$NON-NLS-1$
						calibrationWR.get().addSummary(calibrationWR.get().getJPanelCalibrator().getJLogPanel().getText().replace("\n", "<br>")); //$NON-NLS-1$ //$NON-NLS-2$
						calibrationWR.get().addSummary("<br><P>"); //$NON-NLS-1$
	      	} catch (Exception e) {
						// After an abort, prepareHidePanel writes the end of the summary.
						if (calibrationWR.get().isAborted()) {
							return null;
						}
						// Cleared on failure as well, so that hiding the panel does not write a
						// second, abort summary.
						aborted = false;
						Logger.logException(e);
						calibrationWR.get().addSummary(Messages.getString("JPanelWizardCalibrating.4")); //$NON-NLS-1$
						calibrationWR.get().addSummary("</UL>"); //$NON-NLS-1$
						calibrationWR.get().addSummary(ErrorBox.toString(e, true));
						calibrationWR.get().addSummary("</font><br><P>"); //$NON-NLS-1$
						calibrationWR.get().addSummary(Messages.getString("JPanelWizardCalibrating.1")); //$NON-NLS-1$
						calibrationWR.get().addSummary(calibrationWR.get().getJPanelCalibrator().getJLogPanel().getText().replace("\n", "<br>")); //$NON-NLS-1$ //$NON-NLS-2$
						calibrationWR.get().addSummary("<br><P>"); //$NON-NLS-1$
	      	}
					// The "Abort" label is removed once the worker ends, whatever the outcome.
					getJWizard().setNextButtonText(null);
	        return null;
	      }
	    };  
	    sw.start();	
		}
	}
}
