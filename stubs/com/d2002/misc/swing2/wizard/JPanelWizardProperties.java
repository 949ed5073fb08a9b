// Small stand-in for the maker's library (package com.d2002.misc.swing2.wizard), written from its callers.
package com.d2002.misc.swing2.wizard;

/**
 * A page of properties: a plain column page.
 */
@SuppressWarnings("serial")
public class JPanelWizardProperties extends JPanelWizardBasic<JWizard> {
}
