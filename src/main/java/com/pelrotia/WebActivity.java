/*
 * Hosts web payment pages in a title bar plus a WebView that loads the "requesturl" extra with
 * JavaScript and DOM storage enabled. Links stay inside the WebView, except intent: URLs, which
 * are turned into activity launches. A progress dialog shown in onCreate is dismissed once loading
 * reaches 100. Pressing back finishes the screen with SMPUtil.REQUESTCODE as the result code.
 */
package com.pelrotia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.pelrotia.view.TitleBarUtil;
import com.pelrotia.util.SMLogUtil;
import com.pelrotia.util.SMPUtil;

public class WebActivity extends Activity{
	private WebView webView;
	/**
	 * Holds the launching intent at first, and later the last intent parsed from an intent: link.
	 */
	private Intent urlIntent;
	private String url;
	private ProgressDialog progressDialog;
	private int viewTag = 0x100;
	private View titleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("hide", false)) {
			setContentView(buildLayout());
		} else {
			setContentView(buildLayout());
		}
		showLoading();
		// A missing or invalid RGBA value makes parseColor throw; the exception is caught, and the
		// title bar keeps its default colour.
		if(titleBar!=null)
		try{titleBar.setBackgroundColor(Color.parseColor("#"+getIntent().getStringExtra("RGBA")));
			}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		urlIntent = getIntent();
		url = urlIntent.getStringExtra("requesturl");
		
		SMLogUtil.d(url);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Returns true for every link, so the WebView never follows one by itself. intent:
			// URLs are parsed and started as BROWSABLE intents, and all other URLs are loaded
			// again in this view. Clearing the component and selector means a page can reach only
			// activities that accept browsable intents, not a named one. A failed parse or a
			// missing target app is printed, and the page stays where it is.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isIntentUrl(url)) {
					try {
						urlIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						urlIntent.addCategory("android.intent.category.BROWSABLE");
						urlIntent.setComponent(null);
						urlIntent.setSelector(null);
						startActivity(urlIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress runs from 0 to 100, so this fires only at 100; if a page never
				// completes, the dialog stays up.
				if (newProgress > 99) {
					hideLoading();
				}
			}
		});
		webView.loadUrl(url);
	}
	
	private void hideLoading()
	{
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	private void showLoading()
	{
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(WebActivity.this);
		}
		progressDialog.setMessage("加载中...");
		progressDialog.show();
	}
	
	/**
	 * Case-sensitive prefix test, which matches any URL beginning with "intent", including
	 * "intent:" links.
	 */
	private boolean isIntentUrl(String url) {
		if (url == null) {
			return false;
		}
		return url.startsWith("intent");
	}
	
	/**
	 * Finishes at once instead of going back through the WebView's history, setting
	 * SMPUtil.REQUESTCODE as the result code.
	 */
	@Override
	public void onBackPressed() {
		setResult(SMPUtil.REQUESTCODE);
		finish();
	}
	/**
	 * Height 0 with weight 1 makes the WebView take all the space below the title bar.
	 */
	private View buildLayout(){
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LayoutParams rp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		titleBar = TitleBarUtil.createTitleBar(this,"在线支付","#FFFFFF","#0398FF");
		root.addView(titleBar,rp);
		webView = new WebView(this);
		webView.setTag(viewTag);
		webView.getSettings().setJavaScriptEnabled(true);
		rp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0,1.0f);
		root.addView(webView,rp);

		return root;
	}
}
