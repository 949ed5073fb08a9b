/*
 * Image URLs are resolved next to this class when it loads; getResource yields null for a missing
 * file.
 */
package com.d2002.sdmu.resources;

import java.net.URL;

/**
 * The program's images.
 */
public final class ResourceManager {
	public static final URL pngLogo = ResourceManager.class.getResource("logo.png"); //$NON-NLS-1$

	public static final URL pngWizard = ResourceManager.class.getResource("wizard.png"); //$NON-NLS-1$

	private ResourceManager() {
	}
}
