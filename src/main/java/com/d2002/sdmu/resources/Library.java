package com.d2002.sdmu.resources;

import com.d2002.misc.AbstractLibrary;

/**
 * Registers the SDMU program among the loaded libraries (listed in reports).
 */
public class Library extends AbstractLibrary {
	public Library() {
		super("SDMU", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
