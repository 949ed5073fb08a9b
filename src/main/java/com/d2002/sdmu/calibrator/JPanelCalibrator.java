/*
 * A BorderLayout panel whose only child, a log panel in the centre, fills it; getJLogPanel hands
 * that log panel to callers.
 */
package com.d2002.sdmu.calibrator;

import com.d2002.misc.swing2.JLogPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The calibration's view: the log of the running calibration.
 */
public class JPanelCalibrator extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLogPanel jLogPanel = new JLogPanel();

	public JPanelCalibrator() {
		super(new BorderLayout());
		add(jLogPanel, BorderLayout.CENTER);
	}

	public JLogPanel getJLogPanel() {
		return jLogPanel;
	}
}
