// Small stand-in for the maker's library (package com.d2002.misc), written from its callers.
package com.d2002.misc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.text.AttributeSet;

/**
 * Sends each line to every added ILogger and to standard output.
 */
public final class Logger {
	private static final List<ILogger> loggers = new CopyOnWriteArrayList<ILogger>();

	private Logger() {
	}

	public static void addLogger(final ILogger l) {
		loggers.add(l);
	}

	public static void removeLogger(final ILogger l) {
		loggers.remove(l);
	}

	public static void logln(final String category, final String message, final AttributeSet style) {
		logln(category, message, style, null);
	}

	public static void logln(final String category, final String message, final AttributeSet style, final String detail) {
		final String text = detail == null ? message : message + " " + detail;
		System.out.println(category + ": " + text);
		for (ILogger l : loggers) {
			l.log(category, text + "\n", style);
		}
	}

	public static void logException(final Throwable e) {
		e.printStackTrace();
		for (ILogger l : loggers) {
			l.logException(false, e);
		}
	}
}
