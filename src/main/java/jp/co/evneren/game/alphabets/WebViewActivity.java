/*
 * Shows the web page whose address comes in the extra_url intent extra, with JavaScript and zoom
 * controls on, and forces landscape on xlarge screens.
 */
package jp.co.evneren.game.alphabets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getResources().getString(R.string.screen_size)
				.equals("xlarge")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.webview);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		String url = getIntent().getStringExtra("extra_url");
		webView.loadUrl(url);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the page clears the cache and finishes the activity instead of keeping it
		// paused.
		webView.clearCache(true);
		this.finish();
	}
}
