// Small stand-in for the maker's library (package com.d2002.misc), written from its callers.
package com.d2002.misc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Classes {
	private Classes() {
	}

	/**
	 * @return the class's public static final String DISPLAYNAME, else defaultName
	 */
	public static String getDisplayClassName(final Class<?> c, final String defaultName) {
		try {
			return (String) c.getField("DISPLAYNAME").get(null);
		} catch (Exception e) {
			return defaultName;
		}
	}

	/**
	 * Runs the declared method (private or not, found by name and argument count up the class
	 * hierarchy) on a worker thread; any failure is logged.
	 */
	public static void invokePrivateMethodInSwingWorker(final Object target, final String methodName, final Object[] args) {
		new SwingWorker() {
			@Override
			public Object construct() {
				try {
					for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
						for (Method m : c.getDeclaredMethods()) {
							if (m.getName().equals(methodName) && m.getParameterCount() == args.length) {
								m.setAccessible(true);
								return m.invoke(target, args);
							}
						}
					}
					throw new NoSuchMethodException(methodName);
				} catch (InvocationTargetException e) {
					Logger.logException(e.getCause());
				} catch (Exception e) {
					Logger.logException(e);
				}
				return null;
			}
		}.start();
	}
}
