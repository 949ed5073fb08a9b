// Small stand-in for the maker's library (package com.d2002.misc.swing2), written from its callers.
package com.d2002.misc.swing2;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A scrolled, read-only styled text log. addText may be called from any thread (document inserts
 * are thread safe).
 */
@SuppressWarnings("serial")
public class JLogPanel extends JPanel {
	private final JTextPane textPane = new JTextPane();

	public JLogPanel() {
		super(new BorderLayout());
		textPane.setEditable(false);
		add(new JScrollPane(textPane));
	}

	public void addText(final String s, final AttributeSet style) {
		final Document d = textPane.getStyledDocument();
		try {
			d.insertString(d.getLength(), s, style);
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getText() {
		final Document d = textPane.getStyledDocument();
		try {
			return d.getText(0, d.getLength());
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}
}
