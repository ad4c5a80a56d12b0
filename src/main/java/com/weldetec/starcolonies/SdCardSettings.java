/*
 * Keeps string settings in a Properties table tied to a file under the external storage root. The
 * constructor loads the file if it is there. The getters parse the stored text or return the
 * default. The set and add methods change only the table, so nothing reaches the file until
 * saveAll writes the whole table.
 */
package com.weldetec.starcolonies;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Key/value settings kept in a plain file StarColonies/&lt;name&gt; on external storage. The file
 * is loaded when the object is created and written by saveAll.
 */
public class SdCardSettings {
	private File file;
	private Properties values = new Properties();
	/** Kept as given; no caller shows a meaning for it. */
	protected int mode;

	public SdCardSettings(String folderName, String fileName, int mode) {
		this.mode = mode;
		File folder = new File(Environment.getExternalStorageDirectory(), folderName);
		file = new File(folder, fileName);
		// A missing file leaves the table empty, so every getter returns its default. A read error
		// is printed, and whatever had loaded stays.
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				values.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int getInt(String key, int defaultValue) {
		String v = values.getProperty(key);
		// The default covers only an absent key. Stored text that is not an integer makes parseInt
		// throw NumberFormatException to the caller.
		return v == null ? defaultValue : Integer.parseInt(v);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String v = values.getProperty(key);
		// parseBoolean gives true only for "true" in any case, and false for any other text.
		return v == null ? defaultValue : Boolean.parseBoolean(v);
	}

	public float getFloat(String key, float defaultValue) {
		String v = values.getProperty(key);
		return v == null ? defaultValue : Float.parseFloat(v);
	}

	public String getString(String key, String defaultValue) {
		// Unlike the other getters, this one returns the stored text unparsed.
		return values.getProperty(key, defaultValue);
	}

	public void setInt(String key, int value) {
		values.setProperty(key, String.valueOf(value));
	}

	public void setBoolean(String key, boolean value) {
		values.setProperty(key, String.valueOf(value));
	}

	public void addInt(String key, int value) {
		setInt(key, value);
	}

	public void addFloat(String key, float value) {
		values.setProperty(key, String.valueOf(value));
	}

	public void addString(String key, String value) {
		values.setProperty(key, value);
	}

	public void addBoolean(String key, boolean value) {
		setBoolean(key, value);
	}

	public void clearAllValues() {
		values.clear();
	}

	/**
	 * Writes all values to the file
	 */
	public void saveAll() {
		try {
			// The folder is created on the first save. The file is rewritten from the whole table,
			// so keys dropped by clearAllValues are gone from it too.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			values.store(out, null);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
