package com.xxx.common;

import android.content.Context;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.xxx.ad.AdLayoutLoader;
import com.xxx.util.AdUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Device parameters, the log post and the flip animation.
 */
public class CommonUtils {

	/** The device facts sent with each log */
	public static HashMap getDeviceParams(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("os", "android");
		map.put("osv", Build.VERSION.RELEASE);
		map.put("model", Build.MODEL);
		map.put("pkg", context.getPackageName());
		// The network type goes out as a number string.
		map.put("net", String.valueOf(AdUtils.getNetworkType(context)));
		return map;
	}

	/** "?key=value&..." with the values URL-encoded */
	public static String buildParamString(HashMap map) {
		StringBuilder sb = new StringBuilder();
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			// The first pair gets '?' and later ones '&'. {os=android, net=1} gives
			// "?os=android&net=1" in HashMap order, and an empty map gives "". Keys are not
			// encoded.
			sb.append(sb.length() == 0 ? '?' : '&');
			try {
				// UTF-8 is always supported, so this catch is not expected to run.
				sb.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			} catch (Exception ex) {
			}
		}
		return sb.toString();
	}

	/** Posts content to url and returns the answer, or "" when the post fails */
	public static String postData(String url, String content) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			http.setRequestMethod("POST");
			// 5 s to connect and 5 s per read, so an unreachable server fails within seconds.
			http.setConnectTimeout(5000);
			http.setReadTimeout(5000);
			http.setDoOutput(true);
			OutputStream out = http.getOutputStream();
			out.write(content.getBytes("UTF-8"));
			// Closing the stream finishes the body before the response code is read.
			out.close();
			// Any code but 200, including other 2xx codes, counts as a failure.
			if (http.getResponseCode() != 200) {
				return "";
			}
			return AdLayoutLoader.readText(http.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			// Failure also returns "", so it looks the same as an empty 200 answer.
			return "";
		}
	}

	/** Turns a view from degree back to rest about (centerX, centerY) in duration ms */
	public static Animation createAnimation(int degree, int duration, int centerX, int centerY) {
		// The pivot is in pixels. Degree 90 with duration 600 turns the view from 90 back to 0
		// over 600 ms.
		Animation animation = new RotateAnimation(degree, 0, centerX, centerY);
		animation.setDuration(duration);
		return animation;
	}
}
