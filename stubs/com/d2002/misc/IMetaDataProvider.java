// Small stand-in for the maker's library (package com.d2002.misc), written from its callers.
package com.d2002.misc;

/**
 * Keyed settings with a default for each read.
 */
public interface IMetaDataProvider {
	int getMetaData(String key, int defaultValue);

	boolean getMetaData(String key, boolean defaultValue);

	String getMetaData(String key, String defaultValue);

	Object getMetaData(String key, Object defaultValue);

	void setMetaData(String key, int value);

	void setMetaData(String key, boolean value);

	void setMetaData(String key, String value);

	void setMetaData(String key, Object value);
}
