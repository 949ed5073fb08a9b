// Small stand-in for the maker's library (package com.d2002.misc.swing2.wizard), written from its callers.
package com.d2002.misc.swing2.wizard;

import com.d2002.misc.Misc;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A dialog showing named pages one at a time, with the buttons Previous, Next (Finish on the last
 * step) and Cancel. Each move runs the pages' hooks: on the page left prepareHidePanel (false keeps
 * it, except on Cancel) and hidePanel; on the page shown prepareShowPanel, then showPanel once it
 * is shown.
 */
@SuppressWarnings("serial")
public class JWizard extends JDialog {
	private final JLabel header = new JLabel();

	private final CardLayout cards = new CardLayout();

	private final JPanel pages = new JPanel(cards);

	private final JButton previousButton = new JButton("< Previous");

	private final JButton nextButton = new JButton("Next >");

	private final JButton cancelButton = new JButton("Cancel");

	/** Page names in order, and their pages at the same index. */
	private final List<String> names = new ArrayList<String>();

	private final List<JPanelWizard> panels = new ArrayList<JPanelWizard>();

	/** Names of the pages shown before the current one, for Previous. */
	private final Deque<String> history = new ArrayDeque<String>();

	private String current;

	private String nextText;

	private JPanelWizard cancelPanel;

	private volatile int action = 1;

	private boolean started = false;

	public JWizard(final Frame owner) {
		super(owner);
		header.setFont(header.getFont().deriveFont(Font.BOLD, header.getFont().getSize2D() + 6f));
		header.setBorder(new EmptyBorder(8, 8, 8, 8));
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(previousButton);
		buttons.add(nextButton);
		buttons.add(cancelButton);
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(pages, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		previousButton.addActionListener(e -> previous());
		nextButton.addActionListener(e -> next());
		cancelButton.addActionListener(e -> cancel());
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				if (cancelButton.isEnabled()) {
					cancel();
				} else {
					dispose();
				}
			}
		});
	}

	/**
	 * Appends the page; a page already added under that name is replaced in place.
	 */
	public void addPanel(final String name, final JPanelWizard panel) {
		putPanel(name, panel, names.size());
	}

	/**
	 * Inserts the page before (or after) the page named referenceName; a page already added under
	 * that name is replaced in place.
	 */
	public void addPanel(final String name, final JPanelWizard panel, final boolean before, final String referenceName) {
		final int i = names.indexOf(referenceName);
		putPanel(name, panel, before ? i : i + 1);
	}

	private void putPanel(final String name, final JPanelWizard panel, final int index) {
		panel.setJWizard(this);
		final int old = names.indexOf(name);
		if (old >= 0) {
			pages.remove(panels.get(old));
			panels.set(old, panel);
		} else {
			names.add(index, name);
			panels.add(index, panel);
		}
		pages.add(panel, name);
		updateNextButtonText();
	}

	/**
	 * @return 1 Next/Finish, 2 Previous, 3 Cancel: the move whose hooks are running
	 */
	public int getAction() {
		return action;
	}

	/**
	 * @param panel
	 *            the page Cancel leads to, or null to dispose the wizard on Cancel
	 */
	public void setJPanelWizardCancel(final JPanelWizard panel) {
		cancelPanel = panel;
	}

	public void setWizardIcon(final Icon icon) {
		header.setIcon(icon);
	}

	public void setWizardTitle(final String title) {
		header.setText(title);
	}

	public void setCancelButtonVisible(final boolean visible) {
		cancelButton.setVisible(visible);
	}

	// The setters below may be called from any thread.

	public void setNextButtonEnabled(final boolean enabled) {
		onEventThread(() -> nextButton.setEnabled(enabled));
	}

	public void setPreviousButtonEnabled(final boolean enabled) {
		onEventThread(() -> previousButton.setEnabled(enabled));
	}

	public void setCancelButtonEnabled(final boolean enabled) {
		onEventThread(() -> cancelButton.setEnabled(enabled));
	}

	/**
	 * @param text
	 *            the Next button's text, or null for the default ("Next >" or "Finish")
	 */
	public void setNextButtonText(final String text) {
		onEventThread(() -> {
			nextText = text;
			updateNextButtonText();
		});
	}

	void updateNextButtonText() {
		onEventThread(() -> nextButton.setText(nextText != null ? nextText : current != null && isFinish() ? "Finish" : "Next >"));
	}

	private static void onEventThread(final Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Shows the first page the first time the wizard is made visible.
	 */
	@Override
	public void setVisible(final boolean visible) {
		if (visible && !started && !names.isEmpty()) {
			started = true;
			action = 1;
			showPage(names.get(0));
			pack();
			Misc.centerWindow(this);
		}
		super.setVisible(visible);
	}

	private boolean isFinish() {
		return panel(current).getNextPanelName() == null || names.indexOf(current) == names.size() - 1;
	}

	private JPanelWizard panel(final String name) {
		return panels.get(names.indexOf(name));
	}

	private void showPage(final String name) {
		final JPanelWizard panel = panel(name);
		current = name;
		nextButton.setEnabled(true);
		previousButton.setEnabled(!history.isEmpty());
		updateNextButtonText();
		panel.prepareShowPanel();
		cards.show(pages, name);
		panel.showPanel();
	}

	private boolean hideCurrent(final int newAction) {
		action = newAction;
		final JPanelWizard panel = panel(current);
		if (!panel.prepareHidePanel() && newAction != 3) {
			return false;
		}
		panel.hidePanel();
		return true;
	}

	private void next() {
		if (!hideCurrent(1)) {
			return;
		}
		if (isFinish()) {
			dispose();
			return;
		}
		final String name = panel(current).getNextPanelName();
		history.push(current);
		showPage(name.isEmpty() ? names.get(names.indexOf(current) + 1) : name);
	}

	private void previous() {
		if (hideCurrent(2)) {
			showPage(history.pop());
		}
	}

	private void cancel() {
		hideCurrent(3);
		if (cancelPanel == null) {
			dispose();
			return;
		}
		history.push(current);
		showPage(names.get(panels.indexOf(cancelPanel)));
	}
}
