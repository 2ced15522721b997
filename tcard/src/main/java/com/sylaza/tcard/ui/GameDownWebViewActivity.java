/*
 * Shows one fixed web page, the download address held by BaseWebService, inside the shared charge
 * screen frame, and registers the screen with the app-wide activity manager.
 */
package com.sylaza.tcard.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.BaseWebService;

/**
 * The game download page in a web view under the common title bar.
 */
public class GameDownWebViewActivity extends ChargeCommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_down_webview);
		InitTitle(getString(R.string.grid_download), true, false, true);
		WebView webView = (WebView) findViewById(R.id.webGameDown);
		// Setting a plain WebViewClient keeps links followed from the page inside this view
		// instead of handing them to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(BaseWebService.gamedown);
		AppActivityManager.getAppManager().addActivity(this);
	}

	/**
	 * Left empty, so the shared charge button does nothing on this screen.
	 */
	@Override
	protected void processChargeButton() {
	}
}
