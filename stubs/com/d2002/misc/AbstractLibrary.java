// Small stand-in for the maker's library (package com.d2002.misc), written from its callers.
package com.d2002.misc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A library that registers itself when created.
 */
public abstract class AbstractLibrary {
	private static final List<AbstractLibrary> libraries = new CopyOnWriteArrayList<AbstractLibrary>();

	private final String name;

	private final String version;

	public AbstractLibrary(final String name, final String version) {
		this.name = name;
		this.version = version;
		libraries.add(this);
	}

	public static List<AbstractLibrary> getLoadedLibraries() {
		return libraries;
	}

	@Override
	public String toString() {
		return name + " " + version;
	}
}
