// Small stand-in for the maker's library (package com.d2002.misc.swing2), written from its callers.
package com.d2002.misc.swing2;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class ImageIcon2 extends ImageIcon {
	public ImageIcon2(final URL url) {
		super(url);
	}

	/**
	 * The image scaled to w x h.
	 */
	public ImageIcon2(final URL url, final int w, final int h) {
		super(new ImageIcon(url).getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}
}
