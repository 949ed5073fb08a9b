/*
 * Connects the command station interface and then the selected SDMU target when the wizard shows
 * this page with action 1, working on a SwingWorker so the event thread stays free. Four progress
 * labels track the steps in order: open the interface, check that its state is OPEN, read its
 * description, and open the SDMU. Each step sets its label to 3 before it runs and to 1 when it
 * succeeds. The first failure sets 2, shows the error in the description panel and stops. Every
 * run, successful or not, appends its outcome to the calibration summary, and hidePanel re-enables
 * Next on leaving.
 */
package com.d2002.sdmu.calibrator.commander.sdmu;

import com.d2002.commandstationinterface.ECommandStationInterfaceState;
import com.d2002.misc.ErrorBox;
import com.d2002.misc.Logger;
import com.d2002.misc.swing2.JLabelProgress;
import com.d2002.misc.swing2.JProgressReportDialog;
import com.d2002.misc.swing2.wizard.JPanelWizardBasic;
import com.d2002.sdmu.Main;
import com.d2002.sdmu.calibrator.JWizardCalibrator;
import com.d2002.sdmu.resources.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.lang.ref.WeakReference;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

@SuppressWarnings("serial")
public class JPanelWizardConnectCSI extends JPanelWizardBasic<JWizardCalibrator> {

	/**
	 * Held weakly, so the commander's lifetime is owned elsewhere; every use goes through get().
	 */
	private WeakReference<CalibratorCommanderSDMU2> commanderWR; 

	private JLabel					jLabelDescription	= null;
	private JPanel					jPanelDescription	= null;
	private JProgressBar			jProgressBar		= null;
	private JLabelProgress			jLabelProgressOpen;
	private JLabelProgress			jLabelProgressCheck;
	private JLabelProgress			jLabelProgressRead;
	private JLabelProgress			jLabelProgressSDMU;

	public JPanelWizardConnectCSI( CalibratorCommanderSDMU2 commander ) {
		super();
		commanderWR = new WeakReference<CalibratorCommanderSDMU2>(commander);

		addTitle( Messages.getString( "JPanelWizardConnectCSI.0" ) );

		jLabelProgressOpen = new JLabelProgress( Messages.getString( "JPanelWizardConnectCSI.1" ) );
		jLabelProgressCheck = new JLabelProgress( Messages.getString( "JPanelWizardConnectCSI.2" ) );
		jLabelProgressRead = new JLabelProgress( Messages.getString( "JPanelWizardConnectCSI.3" ) );
		// Empty until showPanel sets it to the message plus the selected target.
		jLabelProgressSDMU = new JLabelProgress( "" );

		add( 20, 20, jLabelProgressOpen );
		add( 20, 20, jLabelProgressCheck );
		add( 20, 20, jLabelProgressRead );
		add( 20, 20, jLabelProgressSDMU );

		addEmpty( 10 );
		// The bar is indeterminate, so the 0 to 100 range is never shown; it only signals that
		// work is running.
		jProgressBar = addProgressBar( 20, 20, 0, 100 );
		jProgressBar.setIndeterminate( true );

		jPanelDescription = new JPanel( new BorderLayout() );
		jPanelDescription.setOpaque( false );

		jLabelDescription = new JLabel();
		jLabelDescription.setVerticalAlignment( SwingConstants.TOP );
		JScrollPane jScrollPane = new JScrollPane( jLabelDescription );
		jScrollPane.setOpaque( false );
		jScrollPane.getViewport().setOpaque( false );
		jScrollPane.setBorder( null );
		jPanelDescription.add( jScrollPane );
		// A fixed preferred size lets long error texts scroll instead of growing the wizard.
		jPanelDescription.setPreferredSize( new Dimension( 200, 150 ) );

		// Failure styling is the default; only a full success switches to the information icon and
		// black text.
		jLabelDescription.setIcon( JProgressReportDialog.iconError32 );
		jLabelDescription.setOpaque( false );
		add( 20, 20, jPanelDescription );
	}

	@Override
	protected void showPanel() {
		// Only action 1 runs the connection; for any other action the page keeps whatever it last
		// displayed.
		if ( getJWizard().getAction() == 1 )
		{
			getJWizard().setNextButtonEnabled( false );

			jProgressBar.setVisible( true );
			// The styling is reset because an earlier successful run may have left the information
			// icon and black text.
			jPanelDescription.setVisible( false );
			jLabelDescription.setIcon( JProgressReportDialog.iconError32 );
			jLabelDescription.setForeground( Color.RED );

			// All four labels go back to 0 so a repeated visit starts from a clean state.
			jLabelProgressOpen.setProgressStatus( 0 );
			jLabelProgressCheck.setProgressStatus( 0 );
			jLabelProgressRead.setProgressStatus( 0 );
			jLabelProgressSDMU.setProgressStatus( 0 );

			// If reconnect-on-connection-lost is off, the user is told and the flag is switched on
			// before connecting.
			if ( !Main.getSdmuData().getSelectedSDMUTarget().isReconnectOnConnectionLost() )
			{
				JProgressReportDialog.displayInformation( Messages.getString( "JPanelWizardConnectCSI.5" ), "", Color.GRAY ); //$NON-NLS-1$
				Main.getSdmuData().getSelectedSDMUTarget().setReconnectOnConnectionLost( true );
			}

			jLabelProgressSDMU.setText( Messages.getString( "JPanelWizardConnectCSI.7" ) + Main.getSdmuData().getSelectedSDMUTarget() ); //$NON-NLS-1$

			@SuppressWarnings("unchecked")
			SwingWorker worker = new SwingWorker() {
				// Each failure marks its step with 2, shows the description panel, hides the bar
				// and returns early. Next then stays disabled, because only the SDMU step enables
				// it. The description panel, its text and the bar change on the event thread.
				@Override
				protected Object doInBackground() throws Exception {
					// The SDMU entry is written before any step, so it appears in the summary even
					// when the open fails.
					getJWizard().getCalibration().addSummary( "<p><u>SDMU:</u> %s<br><p>", Main.getSdmuData().getSelectedSDMUTarget() );
					try
					{
						jLabelProgressOpen.setProgressStatus( 3 );
						// Deletion and open share one try, so an exception from either is reported
						// as an open failure.
						commanderWR.get().deleteCSI();
						commanderWR.get().getCSI().open();
						jLabelProgressOpen.setProgressStatus( 1 );
						try
						{
							final String description = "<html>" + commanderWR.get().getCSI().getDescription( true );
							// invokeAndWait makes the label hold the text before the worker moves
							// to the next step.
							SwingUtilities.invokeAndWait( () -> jLabelDescription.setText( description ) );
						}
						catch( Exception e2 )
						{
							// A failed read is reported by the read step.
						}
					}
					catch( Exception e1 )
					{
						// invokeAndWait blocks the worker until the error text is set, so the
						// getText() that feeds the summary below reads this message.
						SwingUtilities.invokeAndWait( () -> {
							jLabelProgressOpen.setProgressStatus( 2 );
							jLabelDescription.setText( Messages.getString( "JPanelWizardConnectCSI.9" ) + ErrorBox.toString( e1, true ) ); //$NON-NLS-1$
							jPanelDescription.setVisible( true );
							jProgressBar.setVisible( false );
							getJWizard().pack();
						} );
						// The summary gets the outcome message, then the panel text in grey
						// italics; every exit below repeats this pair.
						getJWizard().getCalibration().addSummary( Messages.getString( "JPanelWizardConnectCSI.4" ) ); //$NON-NLS-1$
						getJWizard().getCalibration().addSummary( "<font color=#CCCCCC><I>%s</I></font><br><P>", jLabelDescription.getText() ); //$NON-NLS-1$
						return null;
					}

					jLabelProgressCheck.setProgressStatus( 3 );
					// A state other than OPEN fails the check without any exception detail, only a
					// fixed message.
					if ( commanderWR.get().getCSI().getState().equals( ECommandStationInterfaceState.OPEN ) )
					{
						jLabelProgressCheck.setProgressStatus( 1 );
					}
					else
					{
						SwingUtilities.invokeAndWait( () -> {
							jLabelProgressCheck.setProgressStatus( 2 );
							jLabelDescription.setText( Messages.getString( "JPanelWizardConnectCSI.10" ) ); //$NON-NLS-1$
							jPanelDescription.setVisible( true );
							jProgressBar.setVisible( false );
						} );
						getJWizard().getCalibration().addSummary( Messages.getString( "JPanelWizardConnectCSI.4" ) ); //$NON-NLS-1$
						getJWizard().getCalibration().addSummary( "<font color=#CCCCCC><I>%s</I></font><br><P>", jLabelDescription.getText() ); //$NON-NLS-1$
						return null;
					}
					try
					{
						jLabelProgressRead.setProgressStatus( 3 );
						// The description is read again here, and this time a failure stops the
						// sequence at the read step.
						final String description = "<html>" + commanderWR.get().getCSI().getDescription( true );
						SwingUtilities.invokeAndWait( () -> jLabelDescription.setText( description ) );
						jLabelProgressRead.setProgressStatus( 1 );
					}
					catch( Exception e1 )
					{
						SwingUtilities.invokeAndWait( () -> {
							jLabelProgressRead.setProgressStatus( 2 );
							jLabelDescription.setText( Messages.getString( "JPanelWizardConnectCSI.12" ) + ErrorBox.toString( e1, true ) ); //$NON-NLS-1$
							jPanelDescription.setVisible( true );
							jProgressBar.setVisible( false );
						} );
						getJWizard().getCalibration().addSummary( Messages.getString( "JPanelWizardConnectCSI.4" ) ); //$NON-NLS-1$
						getJWizard().getCalibration().addSummary( "<font color=#CCCCCC><I>%s</I></font><br><P>", jLabelDescription.getText() ); //$NON-NLS-1$
						return null;
					}
					try
					{
						jLabelProgressSDMU.setProgressStatus( 3 );
						// A SDMU already open on the selected target is left as it is. One open on
						// another target is closed and reopened on the selected one. A closed SDMU
						// is opened.
						if ( Main.getSdmu().isOpen() )
						{
							if ( !Main.getSdmu().getCurrentTarget().equals( Main.getSdmuData().getSelectedSDMUTarget() ) )
							{
								Main.getSdmu().close();
								Main.getSdmu().open( Main.getSdmuData().getSelectedSDMUTarget() );
							}
						}
						else
						{
							Main.getSdmu().open( Main.getSdmuData().getSelectedSDMUTarget() );
						}
						jLabelProgressSDMU.setProgressStatus( 1 );
						getJWizard().setNextButtonEnabled( true );
					}
					catch( Exception e1 )
					{
						SwingUtilities.invokeAndWait( () -> {
							jLabelProgressSDMU.setProgressStatus( 2 );
							jLabelDescription.setText( Messages.getString( "JPanelWizardConnectCSI.13" ) + ErrorBox.toString( e1, true ) ); //$NON-NLS-1$
							jPanelDescription.setVisible( true );
							jProgressBar.setVisible( false );
							getJWizard().pack();
						} );
						getJWizard().getCalibration().addSummary( Messages.getString( "JPanelWizardConnectCSI.4" ) ); //$NON-NLS-1$
						getJWizard().getCalibration().addSummary( "<font color=#CCCCCC><I>%s</I></font><br><P>", jLabelDescription.getText() ); //$NON-NLS-1$
						return null;
					}

					// Reached only when all four steps have succeeded.
					getJWizard().setNextButtonEnabled( true );

					SwingUtilities.invokeAndWait( () -> {
						// The panel keeps the interface description set at the read step and now
						// shows it as information rather than an error.
						jLabelDescription.setForeground( Color.BLACK );
						jLabelDescription.setIcon( JProgressReportDialog.icoInformation32 );
						jPanelDescription.setVisible( true );
						jProgressBar.setVisible( false );
					} );
					getJWizard().getCalibration().addSummary( Messages.getString( "JPanelWizardConnectCSI.4" ) ); //$NON-NLS-1$
					getJWizard().getCalibration().addSummary( "<font color=#CCCCCC><I>%s</I></font><br><P>", jLabelDescription.getText() ); //$NON-NLS-1$		

					return null;
				}
			};
			// execute returns at once and doInBackground runs on a worker thread.
			worker.execute();
		}
	}

	@Override
	protected void hidePanel() {
		try
		{
			// Next is re-enabled on any exit, undoing the disable set in showPanel.
			getJWizard().setNextButtonEnabled( true );
			// With action 2 the interface is deleted; exceptions are only logged, so leaving the
			// page is never blocked.
			if ( getJWizard().getAction() == 2 )
			{
				commanderWR.get().deleteCSI();
			}
		}
		catch( Exception e )
		{
			Logger.logException( e );
		}
	}

}
