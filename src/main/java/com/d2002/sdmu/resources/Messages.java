package com.d2002.sdmu.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts, from messages.properties.
 */
public final class Messages {
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.d2002.sdmu.resources.messages"); //$NON-NLS-1$

	private Messages() {
	}

	/**
	 * @return the text of the key, or "!key!" when it is missing
	 */
	public static String getString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
