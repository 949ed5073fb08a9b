// Small stand-in for the maker's library (package com.d2002.misc.swing2), written from its callers.
package com.d2002.misc.swing2;

import java.awt.event.ActionEvent;

/**
 * Does the work of a {@link BasicAction}.
 */
public interface IActionPerformer {
	void actionPerformed(BasicAction action, ActionEvent e) throws Exception;
}
