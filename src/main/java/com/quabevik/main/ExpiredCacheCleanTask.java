/*
 * Background task that deletes stale cached resource files at most once every 7 days. It scans
 * each numerically named folder in the cache directory and removes files older than the ad box's
 * cacheDays. Solution logs and JSON files are kept. After a scan, it stores the time of that run.
 */
package com.quabevik.main;

import android.os.AsyncTask;

import com.xxx.util.AdCacheManager;
import com.xxx.util.AdUtils;

import java.io.File;

final class ExpiredCacheCleanTask extends AsyncTask {
	private QuabevikBannerAd banner;

	ExpiredCacheCleanTask(QuabevikBannerAd bannerAd) {
		this.banner = bannerAd;
	}

	/**
	 * Returns "" when the last run was less than 7 days ago, and null after a scan or on any
	 * error.
	 */
	private String cleanExpiredFiles() {
		try {
			String lastClean = AdCacheManager.getInstance().getValue("sysdata", "delrescachelast");
			// 距上次清理不足7天时不清理
			if ((lastClean == null) || (lastClean.length() <= 0)
					|| (604800000L + AdUtils.parseLong(lastClean) <= System
							.currentTimeMillis())) {
				File[] cidDirs = AdCacheManager.getInstance().getCacheDir().listFiles();
				for (File cidDir : cidDirs) {
					if (cidDir.isDirectory()) {
						String dirName = cidDir.getName();
						if ((!"serverlog".equals(dirName))
								&& (AdUtils.isNumeric(dirName))) {
							File[] files = cidDir.listFiles();
							if (files != null) {
								int count = files.length;
								for (int k = 0; k < count; k++) {
									File file = files[k];
									String fileName = file.getName();
									if ((!fileName.startsWith("solutionlog_"))
											&& (!fileName.endsWith(".json"))) {
										long lastModified = file.lastModified();
										// Age is compared in milliseconds: with cacheDays 3, files
										// untouched for more than 259200000 ms are deleted.
										if (System.currentTimeMillis() - lastModified > this.banner.mAdbox.cacheDays
												* 86400000) {
											AdCacheManager.getInstance().deleteFile(file);
										}
									}
								}
							}
						}
					}
				}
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
