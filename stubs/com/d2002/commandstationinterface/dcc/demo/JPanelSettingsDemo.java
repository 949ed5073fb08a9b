// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc.demo), written from its callers. It stands in for a real
// command station (a device), kept in memory.
package com.d2002.commandstationinterface.dcc.demo;

import com.d2002.commandstationinterface.JPanelSettings;

import javax.swing.JLabel;
import javax.swing.JTextField;

/** The demo station's settings page: its station name (property "StationName"). */
@SuppressWarnings("serial")
public class JPanelSettingsDemo extends JPanelSettings {

	private final JTextField jTextFieldStationName = new JTextField(15);

	public JPanelSettingsDemo() {
		JLabel jLabel = new JLabel("Station name");
		jLabel.setLabelFor(jTextFieldStationName);
		add(jLabel);
		add(jTextFieldStationName);
	}

	@Override
	protected void loadProperties() {
		jTextFieldStationName.setText((String) getPropertiesHolder().getProperty("StationName"));
	}

	@Override
	protected void saveProperties() {
		getPropertiesHolder().setProperty("StationName", jTextFieldStationName.getText());
	}
}
