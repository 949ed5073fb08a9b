/*
 * Chooses the DCC address that the calibration drives: an address type (MF7, MF14 or a command
 * station address) and a value typed as text. When shown with action 1, the page fills the fields
 * from the commander's selected address. When left with action 1, it builds the address, finds or
 * creates a DCC controller for it on the interface, and hands that controller to the commander. It
 * then stores the address and adds it to the summary. Any failure in that chain shows a message
 * and keeps the user on the page.
 */
package com.d2002.sdmu.calibrator.commander.sdmu;

import com.d2002.commandstationinterface.dcc.DCCAddress;
import com.d2002.commandstationinterface.dcc.DCCController;
import com.d2002.commandstationinterface.dcc.EDCCAddressType;
import com.d2002.misc.swing2.BasicAction;
import com.d2002.misc.swing2.IActionPerformer;
import com.d2002.misc.swing2.JProgressReportDialog;
import com.d2002.misc.swing2.wizard.JPanelWizardBasic;
import com.d2002.sdmu.calibrator.JWizardCalibrator;
import com.d2002.sdmu.resources.Messages;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class JPanelWizardSelectDCCAddress extends JPanelWizardBasic<JWizardCalibrator> implements IActionPerformer {

	private WeakReference<CalibratorCommanderSDMU2> commanderWR; 
	
	private BasicAction	actionDetect = BasicAction.newAction( Messages.getString( "JPanelWizardSelectDCCAddress.0" ), null, false, false, this ); //$NON-NLS-1$ 

	private ButtonGroup	buttonGroup			= new ButtonGroup();
	private JRadioButton	jButtonMF7			= null;
	private JRadioButton	jButtonMF14			= null;
	private JRadioButton	jButtonMFCS			= null;
	private JTextField	jTextFieldAddressValue	= null;

	public JPanelWizardSelectDCCAddress( CalibratorCommanderSDMU2 commander ) {
		super();
		commanderWR = new WeakReference<CalibratorCommanderSDMU2>(commander);
		
		addTitle( Messages.getString( "JPanelWizardSelectDCCAddress.1" ) ); //$NON-NLS-1$

		addLabel( 20, 20, Messages.getString( "JPanelWizardSelectDCCAddress.2" ) ); //$NON-NLS-1$
		// Each label is formatted with the minimum and maximum address of its type.
		jButtonMF7 = addRadioButton( 20, 20, String.format( Messages.getString( "JPanelWizardSelectDCCAddress.3" ), EDCCAddressType.MF7.getMin(), EDCCAddressType.MF7.getMax() ), buttonGroup ); //$NON-NLS-1$
		jButtonMF14 = addRadioButton( 20, 20, String.format( Messages.getString( "JPanelWizardSelectDCCAddress.4" ), EDCCAddressType.MF14.getMin(), EDCCAddressType.MF14.getMax() ), buttonGroup ); //$NON-NLS-1$
		jButtonMFCS = addRadioButton( 20, 20, "Command Station Address", buttonGroup ); //$NON-NLS-1$

		addEmpty( 15 );
		addLabel( 20, 20, Messages.getString( "JPanelWizardSelectDCCAddress.5" ) ); //$NON-NLS-1$
		// The value "3" shows only until prepareShowPanel overwrites it with the stored address.
		jTextFieldAddressValue = addTextField( 20, 20, "3" ); //$NON-NLS-1$

		addEmpty( 15 );
		addLabel( 20, 20, String.format( Messages.getString( "JPanelWizardSelectDCCAddress.7" ), actionDetect.getName() ) ); //$NON-NLS-1$
		addButton( 20, 20, actionDetect, 0 );
	}

	@Override
	protected void prepareShowPanel() {
		if ( getJWizard().getAction() == 1 )
		{
			DCCAddress addr = commanderWR.get().getSelectedDCCAddress();
			// The text field gets the stored number, and the radio buttons follow the stored type.
			jTextFieldAddressValue.setText( Integer.toString( addr.getAddressValue() ) );
			jButtonMF7.setSelected( addr.getAddressType().equals( EDCCAddressType.MF7 ) );
			jButtonMF14.setSelected( addr.getAddressType().equals( EDCCAddressType.MF14 ) );
		}
	}

	@Override
	protected boolean prepareHidePanel() {
		if ( getJWizard().getAction() == 1 )
		{
			try
			{
				DCCAddress addr = DCCAddress.IDLE;
				if ( jButtonMFCS.isSelected() )
				{
					// The raw text goes to the interface for conversion, so its accepted syntax
					// depends on the selected interface.
					addr = commanderWR.get().getCSI().toDCCAddress( jTextFieldAddressValue.getText() );
				}
				else
				{
					// Anything not MF14, including no selection at all, is treated as MF7; for
					// example, no button selected and text "3" gives an MF7 address of 3.
					EDCCAddressType addrType = ( jButtonMF14.isSelected() ) ? EDCCAddressType.MF14 : EDCCAddressType.MF7;
					// Non-numeric text makes Integer.valueOf throw NumberFormatException, which
					// the catch below turns into a refusal to leave.
					addr = DCCAddress.newInstance( addrType, Integer.valueOf( jTextFieldAddressValue.getText() ) );
					commanderWR.get().getCSI().toGUIAddress( addr );
				}
				// The first existing controller for the address is reused; when none exists, a new
				// one named "SDMU" is created.
				DCCController[] controllers = commanderWR.get().getCSI().getControllers( addr );
				if ( controllers.length == 0 )
					commanderWR.get().createDCCControllerHandler( commanderWR.get().getCSI().createNewController( addr, "SDMU" ) ); //$NON-NLS-1$
				else
					commanderWR.get().createDCCControllerHandler( controllers[ 0 ] );
				// The address is stored only after the controller handler exists, so a failure
				// keeps the previous selection.
				commanderWR.get().setSelectedDCCAddress( addr );
				getJWizard().getCalibration().addSummary( Messages.getString( "JPanelWizardSelectDCCAddress.6" ), addr ); //$NON-NLS-1$
			}
			catch( Exception e )
			{
				// Every exception gets the same message without its detail, and returning false
				// keeps the wizard on this page.
				JProgressReportDialog.displayExclamation( Messages.getString( "JPanelWizardSelectDCCAddress.10"), Messages.getString( "JPanelWizardSelectDCCAddress.9"), Color.GRAY ); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}

			return true;
		}
		// Other actions leave the page without reading or checking the fields.
		return true;
	}

	@Override
	public void actionPerformed( BasicAction action, ActionEvent e ) throws Exception {
		if ( action.equals( actionDetect ) )
		{

		}
	}

}
