/*
 * Lets the user pick a command station interface class from those registered with the manager and
 * edit its settings. The combo box lists their display names in the same order as the classes
 * array, so a combo index maps straight back to a class. On showing, the page preselects the class
 * currently held by the frame's CSI tester. On leaving, it writes the chosen class back to the
 * tester and records it in the calibration summary. The properties button builds an interface of
 * the chosen class through the commander and shows its settings panels in a dialog.
 */
package com.d2002.sdmu.calibrator.commander.sdmu;

import com.d2002.commandstationinterface.CommandStationInterfaceManager;
import com.d2002.commandstationinterface.JPanelSettings;
import com.d2002.commandstationinterface.dcc.AbstractCommandStationInterfaceDCC;
import com.d2002.misc.BasicMethodInvocator;
import com.d2002.misc.Classes;
import com.d2002.misc.swing2.BasicAction;
import com.d2002.misc.swing2.IActionPerformer;
import com.d2002.misc.swing2.wizard.JPanelWizardBasic;
import com.d2002.sdmu.calibrator.JWizardCalibrator;
import com.d2002.sdmu.resources.Messages;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class JPanelWizardSelectCSI extends JPanelWizardBasic<JWizardCalibrator> implements IActionPerformer {

	private WeakReference<CalibratorCommanderSDMU2> commanderWR; 
	
	private BasicAction actionProperties = BasicAction.newAction( Messages.getString("JPanelWizardSelectCSI.0"), null, true, false, this ); //$NON-NLS-1$

	/**
	 * Index i here matches entry i of the combo box; prepareHidePanel and actionPerformed both
	 * rely on this.
	 */
	private Class[] classes;
	private JComboBox jComboBox;

	public JPanelWizardSelectCSI( CalibratorCommanderSDMU2 commander ) {
		super();
		commanderWR = new WeakReference<CalibratorCommanderSDMU2>(commander);
		
		addTitle( Messages.getString( "JPanelWizardSelectCSI.1" ) ); //$NON-NLS-1$

		addLabel( 20, 20, Messages.getString( "JPanelWizardSelectCSI.2" ) ); //$NON-NLS-1$

		classes = CommandStationInterfaceManager.getRegisteredCommandStationInterfaceClass();
		String[] csiNames = new String[ classes.length ];
		for ( int i = 0; i < classes.length; i++ ) {
			csiNames[ i ] = Classes.getDisplayClassName( classes[ i ], "???" ); //$NON-NLS-1$
		}
		jComboBox = addComboBox( 20, 20, csiNames );

		addEmpty( 15 );
		addLabel( 20, 20, String.format( Messages.getString( "JPanelWizardSelectCSI.5" ), actionProperties.getName() ) ); //$NON-NLS-1$
		addButton( 20, 20, actionProperties, 0 );
	}

	@Override
	protected void prepareShowPanel() {
		// Selection is matched by display name, not by class.
		jComboBox.setSelectedItem( Classes.getDisplayClassName( getJWizard().getJSDMUFrame().getCSITester().getSelectedCSIClass(), "???" ) ); //$NON-NLS-1$
	}

	@Override
	protected boolean prepareHidePanel() {
		// With no entry selected, getSelectedIndex returns -1 and the array access throws.
		// Otherwise the method always returns true, so the page never blocks leaving.
		Class<AbstractCommandStationInterfaceDCC> clazz = (Class<AbstractCommandStationInterfaceDCC>) classes[ jComboBox.getSelectedIndex() ];
		getJWizard().getJSDMUFrame().getCSITester().setSelectedCSIClass( clazz );
		getJWizard().getCalibration().addSummary( "<P><U>Command Station:</U> %s<br><P>", Classes.getDisplayClassName( clazz, "" ) ); //$NON-NLS-1$

		return true;
	}

	@Override
	public void actionPerformed( BasicAction action, ActionEvent e ) throws Exception {
		if ( action.equals( actionProperties ) ) {
			// A fresh interface is built from the current combo entry, which may differ from the
			// class saved in the tester.
			AbstractCommandStationInterfaceDCC csi = commanderWR.get().buildCSI( (Class<AbstractCommandStationInterfaceDCC>) classes[ jComboBox.getSelectedIndex() ] );
			BasicMethodInvocator mi = new BasicMethodInvocator( csi );

			Class[] panelClasses = csi.getPanelSettingsClasses();
			// A null array means the interface has no settings panels, and no dialog opens.
			if ( panelClasses != null ) {
				JPanelSettings[] panel = new JPanelSettings[ panelClasses.length ];
				for ( int i = 0; i < panelClasses.length; i++ ) {
					// Each panel is created through its no-argument constructor and bound to the
					// same invocator, so all panels act on this one interface.
					panel[ i ] = ( JPanelSettings ) panelClasses[ i ].newInstance();
					panel[ i ].setPropertiesHolder( mi );
				}
				JPanelSettings.showInDialog( Messages.getString( "JPanelWizardSelectCSI.6" ), null, true, true, panel ); //$NON-NLS-1$
			}
		}
	}
}
