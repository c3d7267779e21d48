/*
 * Reads the target address once from the Intent extra "url", builds the screen, then loads the
 * address only after setContentView so the web view is already in the window. The screen is a
 * vertical LinearLayout: a FrameLayout page holding the BrowserWebView with the ProgressBar drawn
 * over it, and below it a bar of three controls. All three controls share this activity as their
 * click listener, and onClick tells them apart by object identity.
 */
package com.quabevik.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xxx.util.AdUtils;
import com.xxx.video.ToggleImageView;

/**
 * In-app browser: shows the URL in the Intent extra "url" in a WebView, with a progress bar, back
 * and forward buttons and a control that offers to open the URL in the system browser.
 */
public class QuabevikBrowser extends Activity implements View.OnClickListener {
	String url;
	BrowserWebView webView;
	ProgressBar progressBar;
	ToggleImageView backButton;
	ToggleImageView forwardButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.url = getIntent().getStringExtra("url");
		FrameLayout page = new FrameLayout(this);
		this.webView = new BrowserWebView(this);
		this.webView.setWebViewClient(new BrowserViewClient(this));
		this.webView.setWebChromeClient(new BrowserChromeClient(this));
		page.addView(this.webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.progressBar = new ProgressBar(this);
		// Added after the web view, so it is drawn on top of the page, centred in the frame.
		page.addView(this.progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		LinearLayout bar = new LinearLayout(this);
		this.backButton = new ToggleImageView(this);
		this.backButton.setImageBitmap(AdUtils.loadAssetBitmap(this, "quabevik_goback1.png"));
		this.forwardButton = new ToggleImageView(this);
		this.forwardButton.setImageBitmap(AdUtils.loadAssetBitmap(this, "quabevik_forward1.png"));
		TextView openButton = new TextView(this);
		openButton.setText("Open");
		openButton.setGravity(Gravity.CENTER);
		View[] controls = { this.backButton, this.forwardButton, openButton };
		for (View control : controls) {
			control.setOnClickListener(this);
			// Width 0 with weight 1 splits the bar into three equal columns, each 40 dp tall
			// converted to pixels.
			bar.addView(control, new LinearLayout.LayoutParams(0, AdUtils.dpToPx(this, 40.0f), 1.0f));
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the page all the height the bar does not take.
		layout.addView(page, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		layout.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		this.webView.loadUrl(this.url);
	}

	/**
	 * Compared by reference; any view that is neither back nor forward opens the dialog, and here
	 * that is only the Open text.
	 */
	public void onClick(View v) {
		if (v == this.backButton) {
			this.webView.goBack();
		} else if (v == this.forwardButton) {
			this.webView.goForward();
		} else {
			// One listener object serves both dialog buttons, so it has to use the button index
			// that DialogInterface passes to tell Open from Cancel.
			BrowserOpenUrlListener listener = new BrowserOpenUrlListener(this);
			new AlertDialog.Builder(this).setMessage("Open this page in the system browser?")
					.setPositiveButton("Open", listener).setNegativeButton("Cancel", listener).show();
		}
	}
}
