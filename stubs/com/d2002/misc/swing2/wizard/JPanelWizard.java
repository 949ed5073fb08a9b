// Small stand-in for the maker's library (package com.d2002.misc.swing2.wizard), written from its callers.
package com.d2002.misc.swing2.wizard;

import javax.swing.JPanel;

/**
 * A page of a {@link JWizard}. The next panel name says where Next goes: "" the next page in
 * order, a name that page, null Finish.
 */
@SuppressWarnings("serial")
public class JPanelWizard extends JPanel {
	private JWizard wizard;

	private String nextPanelName = "";

	public JWizard getJWizard() {
		return wizard;
	}

	void setJWizard(final JWizard wizard) {
		this.wizard = wizard;
	}

	public String getNextPanelName() {
		return nextPanelName;
	}

	public void setNextPanelName(final String nextPanelName) {
		this.nextPanelName = nextPanelName;
		if (wizard != null) {
			wizard.updateNextButtonText();
		}
	}

	/**
	 * Called before the page is shown.
	 */
	protected void prepareShowPanel() {
	}

	/**
	 * Called once the page is shown.
	 */
	protected void showPanel() {
	}

	/**
	 * Called before the page is left; false keeps it (ignored on Cancel).
	 */
	protected boolean prepareHidePanel() {
		return true;
	}

	/**
	 * Called when the page is left.
	 */
	protected void hidePanel() {
	}
}
