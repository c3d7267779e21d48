package com.quabevik.main;

import android.os.AsyncTask;

import com.xxx.util.AdCacheManager;
import com.xxx.util.AdUtils;

import java.io.File;

/**
 * Background task that deletes cached ad files older than the configured number of days, at most
 * once every seven days.
 */
final class ExpiredCacheCleanTask extends AsyncTask {
	private QuabevikBannerAd banner;

	private ExpiredCacheCleanTask(QuabevikBannerAd bannerAd) {
		this.banner = bannerAd;
	}

	ExpiredCacheCleanTask(QuabevikBannerAd bannerAd, byte b) {
		this(bannerAd);
	}

	private String cleanExpiredFiles() {
		try {
			String str1 = AdCacheManager.getInstance().getValue("sysdata", "delrescachelast");
			// 距上次清理不足7天时不清理
			if ((str1 == null) || (str1.length() <= 0)
					|| (604800000L + AdUtils.parseLong(str1) <= System
							.currentTimeMillis())) {
				File[] adfilepath = AdCacheManager.getInstance().getCacheDir().listFiles();
				for (File localFile : adfilepath) {
					if (localFile.isDirectory()) {
						String str2 = localFile.getName();
						// Only numeric directory names are scanned, and the server log directory
						// is skipped.
						if ((!"serverlog".equals(str2))
								&& (AdUtils.isNumeric(str2))) {
							File[] adidfilepath = localFile.listFiles();
							if (adidfilepath != null) {
								File[] arrayOfFile2 = adidfilepath;
								int j = arrayOfFile2.length;
								for (int k = 0; k < j; k++) {
									File is = arrayOfFile2[k];
									String is1 = is.getName();
									// Solution logs and .json files are kept whatever their age.
									if ((!is1.startsWith("solutionlog_"))
											&& (!is1.endsWith(".json"))) {
										long l2 = is.lastModified();
										// 86400000 ms is one day, so a cacheDays value of 3
										// removes files untouched for over 72 hours.
										if (System.currentTimeMillis() - l2 > this.banner.mAdbox.cacheDays
												* 86400000) {
											AdCacheManager.getInstance().deleteFile(is);
										}
									}
								}
							}
						}
					}
				}
				// The timestamp is only written after a full pass. An exception skips it, so the
				// clean is tried again on the next run.
				AdCacheManager.getInstance().putValue("sysdata", "delrescachelast",
						System.currentTimeMillis() + "");
				return null;
			}
			return "";
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return cleanExpiredFiles();
	}

}
