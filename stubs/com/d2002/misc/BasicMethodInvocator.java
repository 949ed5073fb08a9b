// Small stand-in for the maker's library (package com.d2002.misc), written from its callers.
package com.d2002.misc;

import java.lang.reflect.Method;

/**
 * Reads and writes a target's properties through its getX/isX and setX methods.
 */
public class BasicMethodInvocator {
	private final Object target;

	public BasicMethodInvocator(final Object target) {
		this.target = target;
	}

	public Object getProperty(final String name) {
		try {
			Method m;
			try {
				m = target.getClass().getMethod("get" + name);
			} catch (NoSuchMethodException e) {
				m = target.getClass().getMethod("is" + name);
			}
			return m.invoke(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void setProperty(final String name, final Object value) {
		try {
			for (Method m : target.getClass().getMethods()) {
				if (m.getName().equals("set" + name) && m.getParameterCount() == 1) {
					m.invoke(target, value);
					return;
				}
			}
			throw new NoSuchMethodException("set" + name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
