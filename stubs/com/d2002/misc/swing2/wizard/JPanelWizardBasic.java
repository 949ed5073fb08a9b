// Small stand-in for the maker's library (package com.d2002.misc.swing2.wizard), written from its callers.
package com.d2002.misc.swing2.wizard;

import com.d2002.misc.swing2.BasicAction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * A wizard page laid out as a column: each add method (plain add(Component) too) appends one row,
 * with the given left and right insets.
 */
@SuppressWarnings("serial")
public class JPanelWizardBasic<W extends JWizard> extends JPanelWizard {
	private final GridBagLayout layout = new GridBagLayout();

	/** Takes the remaining height below the rows, unless vertical fill is on. */
	private final Component filler = Box.createGlue();

	private int rows = 0;

	private Component last;

	private boolean verticalFill = false;

	public JPanelWizardBasic() {
		setLayout(layout);
		setBorder(new EmptyBorder(10, 10, 10, 10));
		add(filler, new GridBagConstraints(0, 10000, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	@SuppressWarnings("unchecked")
	@Override
	public W getJWizard() {
		return (W) super.getJWizard();
	}

	/**
	 * @param verticalFill
	 *            true lets the last row take the remaining height
	 */
	public void setVerticalFill(final boolean verticalFill) {
		this.verticalFill = verticalFill;
		filler.setVisible(!verticalFill);
	}

	@Override
	protected void addImpl(final Component comp, final Object constraints, final int index) {
		if (constraints instanceof GridBagConstraints) {
			super.addImpl(comp, constraints, index);
		} else {
			add(0, 0, comp);
		}
	}

	public void add(final int left, final int right, final Component c) {
		final GridBagConstraints gc = new GridBagConstraints(0, rows++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, left, 2, right), 0, 0);
		if (verticalFill) {
			if (last != null) {
				final GridBagConstraints previous = layout.getConstraints(last);
				previous.weighty = 0;
				previous.fill = GridBagConstraints.HORIZONTAL;
				layout.setConstraints(last, previous);
			}
			gc.weighty = 1;
			gc.fill = GridBagConstraints.BOTH;
		}
		super.addImpl(c, gc, -1);
		last = c;
	}

	public JLabel addTitle(final String text) {
		final JLabel l = new JLabel(text);
		l.setFont(l.getFont().deriveFont(Font.BOLD, l.getFont().getSize2D() + 4f));
		add(0, 0, l);
		return l;
	}

	public JLabel addLabel(final String text) {
		return addLabel(0, 0, text);
	}

	public JLabel addLabel(final int left, final int right, final String text) {
		final JLabel l = new JLabel(text);
		add(left, right, l);
		return l;
	}

	public JTextField addTextField(final String text) {
		return addTextField(0, 0, text);
	}

	public JTextField addTextField(final int left, final int right, final String text) {
		final JTextField t = new JTextField(text);
		add(left, right, t);
		return t;
	}

	public JComboBox<String> addComboBox(final String[] items) {
		return addComboBox(0, 0, items);
	}

	/**
	 * @param items
	 *            null gives an empty box
	 */
	public JComboBox<String> addComboBox(final int left, final int right, final String[] items) {
		final JComboBox<String> c = new JComboBox<String>(items == null ? new String[0] : items);
		add(left, right, c);
		return c;
	}

	public JCheckBox addCheckBox(final String text) {
		return addCheckBox(0, 0, text);
	}

	public JCheckBox addCheckBox(final int left, final int right, final String text) {
		final JCheckBox c = new JCheckBox(text);
		c.setOpaque(false);
		add(left, right, c);
		return c;
	}

	public JRadioButton addRadioButton(final int left, final int right, final String text, final ButtonGroup group) {
		final JRadioButton b = new JRadioButton(text);
		b.setOpaque(false);
		group.add(b);
		add(left, right, b);
		return b;
	}

	/**
	 * @param alignment
	 *            a FlowLayout alignment (0 left)
	 */
	public JButton addButton(final int left, final int right, final BasicAction action, final int alignment) {
		final JButton b = new JButton(action);
		final JPanel p = new JPanel(new FlowLayout(alignment, 0, 0));
		p.setOpaque(false);
		p.add(b);
		add(left, right, p);
		return b;
	}

	public JProgressBar addProgressBar(final int left, final int right, final int min, final int max) {
		final JProgressBar b = new JProgressBar(min, max);
		add(left, right, b);
		return b;
	}

	public void addEmpty(final int height) {
		add(0, 0, Box.createRigidArea(new Dimension(0, height)));
	}
}
