/*
 * Keeps the program's metadata map and selected target in one file under the user's home, using
 * Java serialization. The constructor reads the two objects back in the same order that save
 * writes them, so the two methods must change together. The metadata is a map from key to boxed
 * value: setters box primitives, and each typed getter casts the stored value back.
 */
package com.d2002.sdmu;

import com.d2002.misc.IMetaDataProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * The program's saved data: the metadata and the selected SDMU target, kept in a file under the
 * user's home and read back when this object is made.
 */
public class SDMUData implements IMetaDataProvider {
	private HashMap<String, Object> metaData = new HashMap<String, Object>();

	private SDMUTarget selectedSDMUTarget = new SDMUTarget("Demo", Scales.HO); //$NON-NLS-1$

	/**
	 * A missing or unreadable file leaves the defaults.
	 */
	@SuppressWarnings("unchecked")
	public SDMUData() {
		// Both fields are assigned only after both reads succeed, so a file that breaks off after
		// the map keeps both defaults.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile()))) {
			final HashMap<String, Object> map = (HashMap<String, Object>) in.readObject();
			final SDMUTarget target = (SDMUTarget) in.readObject();
			metaData = map;
			selectedSDMUTarget = target;
		} catch (Exception e) {
			// defaults
		}
	}

	private static File getFile() {
		return new File(System.getProperty("user.home"), ".sdmu/sdmu.dat"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public synchronized void save() throws Exception {
		final File file = getFile();
		// The directory is created on the first save; when it already exists, mkdirs creates
		// nothing.
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(metaData);
			out.writeObject(selectedSDMUTarget);
		}
	}

	public synchronized SDMUTarget getSelectedSDMUTarget() {
		return selectedSDMUTarget;
	}

	private synchronized Object value(final String key, final Object defaultValue) {
		// The check uses containsKey rather than comparing with null, so a key stored with a null
		// value returns null and not the default.
		return metaData.containsKey(key) ? metaData.get(key) : defaultValue;
	}

	@Override
	public int getMetaData(final String key, final int defaultValue) {
		// A value stored under another type, for example a String read here, makes the cast throw
		// ClassCastException.
		return (Integer) value(key, defaultValue);
	}

	@Override
	public boolean getMetaData(final String key, final boolean defaultValue) {
		return (Boolean) value(key, defaultValue);
	}

	@Override
	public String getMetaData(final String key, final String defaultValue) {
		return (String) value(key, defaultValue);
	}

	@Override
	public Object getMetaData(final String key, final Object defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public synchronized void setMetaData(final String key, final int value) {
		metaData.put(key, value);
	}

	@Override
	public synchronized void setMetaData(final String key, final boolean value) {
		metaData.put(key, value);
	}

	@Override
	public synchronized void setMetaData(final String key, final String value) {
		metaData.put(key, value);
	}

	@Override
	public synchronized void setMetaData(final String key, final Object value) {
		metaData.put(key, value);
	}
}
