// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface), written from its callers.
package com.d2002.commandstationinterface;

import com.d2002.misc.BasicMethodInvocator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A settings page of an interface. A subclass fills its fields from the properties holder in
 * loadProperties() and writes them back through it in saveProperties() (called on OK).
 */
@SuppressWarnings("serial")
public class JPanelSettings extends JPanel {

	private BasicMethodInvocator propertiesHolder;

	/** Remembers the holder and fills the fields from it. */
	public void setPropertiesHolder(BasicMethodInvocator mi) {
		propertiesHolder = mi;
		loadProperties();
	}

	protected BasicMethodInvocator getPropertiesHolder() {
		return propertiesHolder;
	}

	/** Fills the fields from the properties holder. */
	protected void loadProperties() {
	}

	/** Writes the fields back through the properties holder. */
	protected void saveProperties() {
	}

	/**
	 * Shows the panels in a dialog with "OK" (and "Cancel" when okCancel). OK writes the panels back
	 * and returns true; Cancel or the close box returns false (as does a dialog that is not modal).
	 */
	public static boolean showInDialog(String title, Component parent, boolean modal, boolean okCancel, JPanelSettings... panels) {
		Window owner = parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		JDialog dialog = new JDialog(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		boolean[] ok = { false };

		JPanel jPanelPages = new JPanel();
		jPanelPages.setLayout(new BoxLayout(jPanelPages, BoxLayout.Y_AXIS));
		for (JPanelSettings panel : panels) {
			jPanelPages.add(panel);
		}

		JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton jButtonOK = new JButton("OK");
		jButtonOK.addActionListener(e -> {
			for (JPanelSettings panel : panels) {
				panel.saveProperties();
			}
			ok[0] = true;
			dialog.dispose();
		});
		jPanelButtons.add(jButtonOK);
		if (okCancel) {
			JButton jButtonCancel = new JButton("Cancel");
			jButtonCancel.addActionListener(e -> dialog.dispose());
			jPanelButtons.add(jButtonCancel);
		}

		dialog.add(jPanelPages, BorderLayout.CENTER);
		dialog.add(jPanelButtons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		return ok[0];
	}
}
