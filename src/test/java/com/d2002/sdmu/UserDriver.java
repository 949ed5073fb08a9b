package com.d2002.sdmu;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program as a user does: finds components in the shown windows and presses buttons by
 * their text.
 */
public final class UserDriver {
	private UserDriver() {
	}

	public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws Exception {
		final long end = System.currentTimeMillis() + timeoutMs;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	static boolean onEdt(BooleanSupplier condition) throws Exception {
		final boolean[] result = new boolean[1];
		SwingUtilities.invokeAndWait(() -> result[0] = condition.getAsBoolean());
		return result[0];
	}

	public static <T extends Component> List<T> find(Class<T> type) {
		final List<T> found = new ArrayList<T>();
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				collect(w, type, found);
			}
		}
		return found;
	}

	private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c) && c.isShowing()) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, found);
			}
		}
	}

	/**
	 * Records each property change, off the event thread, of the component and all it holds, shown
	 * or not: Swing is to be changed on the event thread alone.
	 */
	public static List<String> offEventThreadChanges(Component c) throws Exception {
		final List<String> changes = new CopyOnWriteArrayList<String>();
		SwingUtilities.invokeAndWait(() -> watch(c, changes));
		return changes;
	}

	private static void watch(Component c, List<String> changes) {
		c.addPropertyChangeListener(e -> {
			if (!SwingUtilities.isEventDispatchThread()) {
				changes.add(c.getClass().getSimpleName() + "." + e.getPropertyName());
			}
		});
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				watch(child, changes);
			}
		}
	}

	public static AbstractButton button(String text) {
		for (AbstractButton b : find(AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	/** Waits until the button shows and is enabled, then presses it (without waiting for its work). */
	public static void click(String text) throws Exception {
		waitFor("button " + text, 20000, () -> button(text) != null && button(text).isEnabled());
		SwingUtilities.invokeLater(() -> button(text).doClick());
		Thread.sleep(200);
	}

	/** Waits for a modal message box, returns its text and closes it with OK. */
	public static String closeMessageBox() throws Exception {
		waitFor("a message box", 20000, () -> !find(JOptionPane.class).isEmpty());
		final String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			JOptionPane pane = find(JOptionPane.class).get(0);
			final Object message = pane.getMessage();
			text[0] = message instanceof JLabel ? ((JLabel) message).getText() : String.valueOf(message);
			((JDialog) SwingUtilities.getWindowAncestor(pane)).dispose();
		});
		return text[0];
	}
}
