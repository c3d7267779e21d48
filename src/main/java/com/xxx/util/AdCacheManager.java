package com.xxx.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File store under the app's cache folder: one folder per cid, ad id or section, one file per name
 * or key.
 */
public class AdCacheManager {
	/**
	 * Set once by getInstance(Context) and never cleared afterwards.
	 */
	private static AdCacheManager instance;
	private final File cacheDir;

	private AdCacheManager(Context context) {
		cacheDir = new File(context.getApplicationContext().getCacheDir(), "adcache");
		cacheDir.mkdirs();
	}

	/** Creates the store on first use; the library's views call this before anything else does */
	public static synchronized AdCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdCacheManager(context);
		}
		return instance;
	}

	/** The store, or null while nothing has created it */
	public static AdCacheManager getInstance() {
		return instance;
	}

	/** The folder that holds one folder per cid, ad id or section */
	public File getCacheDir() {
		return cacheDir;
	}

	private File file(String dir, String name) {
		return new File(new File(cacheDir, dir), name);
	}

	/** The file's text, or null when it does not exist */
	public String readFile(String dir, String name) {
		File f = file(dir, name);
		if (!f.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			try {
				// Sized from the file's length. A file that shrinks meanwhile ends the loop at -1,
				// and only the n bytes read are decoded.
				byte[] data = new byte[(int) f.length()];
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) break;
					n += r;
				}
				return new String(data, 0, n, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Replaces the whole text of the file. Returns false when it cannot be written.
	 */
	public boolean writeFile(String dir, String name, String text) {
		File f = file(dir, name);
		// Creates the dir folder on the first write into it.
		f.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(f);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean exists(String dir, String name) {
		return file(dir, name).isFile();
	}

	/**
	 * A null fileName would make new File throw, so it counts as not cached.
	 */
	public boolean isCached(String adId, String fileName) {
		return fileName != null && exists(adId, fileName);
	}

	/** Path of a cached file of the ad */
	public String getCachedFile(String adId, String fileName) {
		return file(adId, fileName).getAbsolutePath();
	}

	/**
	 * A value is a file: section is the folder and key is the file name. Returns null when unset.
	 */
	public String getValue(String section, String key) {
		return readFile(section, key);
	}

	public boolean putValue(String section, String key, String value) {
		return writeFile(section, key, value);
	}

	public boolean removeValue(String section, String key) {
		// Returns false when the value did not exist or could not be deleted.
		return file(section, key).delete();
	}

	public boolean deleteFile(File f) {
		return f.delete();
	}
}
