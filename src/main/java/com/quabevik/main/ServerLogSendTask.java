/*
 * Posts log text to the ad box's log server in the background, with device parameters appended to
 * the URL. Log type 1 sends the cached server log and deletes it when the reply contains OK. Any
 * other type sends the first argument and deletes nothing.
 */
package com.quabevik.main;

import android.os.AsyncTask;
import android.util.Log;

import com.xxx.common.CommonUtils;
import com.xxx.util.AdCacheManager;

import java.util.HashMap;

final class ServerLogSendTask extends AsyncTask {
	private QuabevikBannerAd banner;
	private int logType = 0;

	public ServerLogSendTask(QuabevikBannerAd bannerAd, int logType) {
		this.banner = bannerAd;
		this.logType = logType;
	}

	/**
	 * Returns the server reply, or "" for empty content or any error, so onPostExecute then finds
	 * no OK.
	 */
	private String sendLog(String... args) {
		String result = "";
		try {
			String content = logType == 1 ? AdCacheManager.getInstance().getValue("serverlog", "log") : args[0];
			content = content.trim();
			if (content == null || content.length() <= 0)
				result = "";
			else {
				HashMap map = CommonUtils.getDeviceParams(banner.mContext);
				String url = banner.mAdbox.logServerUrl
						+ CommonUtils.buildParamString(map);
				// Counted before the post is made, so sends that later fail are counted too.
				QuabevikBannerAd.TestLogSendCount += 1;
				Log.i("SendLogToServer", "success");
				result = CommonUtils.postData(url, content);
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendLog((String[]) params);
	}

	// 服务器返回OK后清除本地缓存的日志
	@Override
	protected void onPostExecute(Object result) {
		String returnStr = (String) result;
		try {
			if (returnStr.contains("OK") && 1 == logType
					&& AdCacheManager.getInstance() != null)
				AdCacheManager.getInstance().removeValue("serverlog", "log");
		} catch (Exception e) {
		}
	}
}
