package com.quabevik.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.quabevik.main.OnClickAdListener;
import com.quabevik.main.OnFullAdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.QuabevikFullAd;

/**
 * A host app's part: a banner of the stand-in server's sample cid 1001 on the screen, and the
 * full-screen ad of cid 1002 over it two seconds after it has loaded.
 */
public class ExampleActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The banner's constructor builds the layout URL from serverUrl, so it is set before
		// either ad is made.
		QuabevikBannerAd.serverUrl = "http://127.0.0.1:8080";
		LinearLayout layout = new LinearLayout(this);
		QuabevikBannerAd banner = new QuabevikBannerAd(this, "1001");
		banner.listener = new OnClickAdListener() {
			// Returning false leaves the click unhandled here, so the library deals with it.
			public boolean onClickAd(String url) {
				return false;
			}
		};
		layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		// autoShow is true, so the full ad goes over this activity 2000 ms after it has loaded.
		new QuabevikFullAd(this, "1002", 2000, true, new OnFullAdListener() {
			public void onAdReady() {
				System.out.println("example: the full ad can be shown");
			}

			public boolean onClickAd(String url) {
				return false;
			}
		});
	}
}
