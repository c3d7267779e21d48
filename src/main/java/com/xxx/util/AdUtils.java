package com.xxx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers shared by the loaders and views.
 */
public class AdUtils {
	/** downloadVideo's messages: started, progress (arg1 percent), done (obj the path), failed */
	public static final int DOWNLOAD_START = 1;
	public static final int DOWNLOAD_PROGRESS = 2;
	public static final int DOWNLOAD_DONE = 3;
	public static final int DOWNLOAD_FAILED = 4;

	/** 0 without a connection, 1 on wifi, 2 on any other network */
	public static int getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return 0;
			}
			return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
		} catch (Exception e) {
			return 0;
		}
	}

	/** 0 when the text is not a number */
	public static int parseInt(String s) {
		try {
			// trim lets padded numbers through. Null, empty text and overflow land in the catch
			// and give 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 0 when the text is not a number */
	public static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** True for a non-empty string of digits only */
	public static boolean isNumeric(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			// Character.isDigit also accepts non-ASCII digits, such as Arabic-Indic ones.
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** The address to retry after a failed handshake: none is configured, so null */
	public static String toFallbackUrl(String url) {
		return null;
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel. For example, 3 dp at density 1.5 is 4.5, plus 0.5 makes
		// 5.0, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** An image from the assets, or null when it cannot be read */
	public static Bitmap loadAssetBitmap(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Downloads url into the ad's cache folder as fileName on its own thread and tells handler:
	 * DOWNLOAD_START, DOWNLOAD_PROGRESS, then DOWNLOAD_DONE with the path or DOWNLOAD_FAILED. The
	 * file appears under its name only once it is whole.
	 */
	public static void downloadVideo(final String url, final String adId, final String fileName, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				// Requires the cache store to be created already.
				File dir = new File(AdCacheManager.getInstance().getCacheDir(), adId);
				File target = new File(dir, fileName);
				// Writing into a .part file means a half download never looks cached under
				// fileName.
				File part = new File(dir, fileName + ".part");
				try {
					handler.sendEmptyMessage(DOWNLOAD_START);
					dir.mkdirs();
					HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
					http.setConnectTimeout(10000);
					http.setReadTimeout(10000);
					if (http.getResponseCode() != 200) {
						throw new java.io.IOException("HTTP " + http.getResponseCode());
					}
					// This is -1 when the server sends no length. In that case no progress
					// messages go out and any length is accepted.
					long total = http.getContentLength();
					long done = 0;
					InputStream in = http.getInputStream();
					OutputStream out = new FileOutputStream(part);
					try {
						byte[] buf = new byte[8192];
						int n;
						int percent = -1;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
							done += n;
							// Sends a message only when the whole percent changes, so at most 101
							// go out. For example, 8192 of 819200 bytes is 1.
							if (total > 0 && done * 100 / total != percent) {
								percent = (int) (done * 100 / total);
								handler.sendMessage(Message.obtain(handler, DOWNLOAD_PROGRESS, percent, 0));
							}
						}
					} finally {
						out.close();
						in.close();
					}
					// A short body or a failed rename counts as a failure, so the catch deletes
					// the .part file.
					if ((total >= 0 && done != total) || !part.renameTo(target)) {
						throw new java.io.IOException("incomplete download of " + url);
					}
					handler.sendMessage(Message.obtain(handler, DOWNLOAD_DONE, target.getAbsolutePath()));
				} catch (Exception e) {
					e.printStackTrace();
					part.delete();
					handler.sendEmptyMessage(DOWNLOAD_FAILED);
				}
			}
		}).start();
	}
}
