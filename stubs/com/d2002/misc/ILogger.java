// Small stand-in for the maker's library (package com.d2002.misc), written from its callers.
package com.d2002.misc;

import javax.swing.text.AttributeSet;

/**
 * Receives what goes through {@link Logger}.
 */
public interface ILogger {
	void logException(boolean debug, Throwable e);

	void logSystemMessage(String title, String message);

	void log(String category, String s, AttributeSet style);
}
