/*
 * Robolectric tests start the real activity from a hand-built intent, optionally offline, then
 * drive the dialog's WebView clients, key events, bridge and log directly. They assert on what the
 * WebView shadow last loaded. Static state such as CLEAR_CACHE and ADVERT_LOADING_TIMEOUT outlives
 * a test, so tests that depend on it set it first or restore it afterwards.
 */
package com.lannolor.tqpsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TQPSmartActivityTest {
	static final String ASSETS = "file:///android_asset/smartAppAssets/";

	private TQPSmartActivity _activity;
	private WebView _webView;

	/**
	 * A null url leaves the intent without data, so the activity falls back to the main page; a
	 * null disableBack adds no extra.
	 */
	private void start(String action, String url, String disableBack, boolean online){
		Intent intent = new Intent(action);
		if(url != null)
			intent.setData(Uri.parse(url));
		if(disableBack != null)
			intent.putExtra("disable_back", disableBack);
		ActivityController<TQPSmartActivity> controller = Robolectric.buildActivity(TQPSmartActivity.class, intent);
		// This must happen on the controller's activity before setup(), because onCreate reads the
		// network state only once.
		if(!online)
			shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		_activity = controller.setup().get();
		_webView = Launch.webView(_activity._dialog.getWindow().getDecorView());
	}

	private ShadowWebView web(){
		return shadowOf(_webView);
	}

	private WebViewClient client(){
		return web().getWebViewClient();
	}

	/**
	 * A full back press needs both a down and an up event; idling the main looper then runs
	 * anything the key handling posted, before the asserts.
	 */
	private void back(){
		_activity._dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		_activity._dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsThePageOfTheIntentInAFullScreenDialog(){
		// CLEAR_CACHE is static and another test may have cleared it, so it is reset here to see
		// the first dialog clear the cache and drop the flag.
		TQPSmartApplication.CLEAR_CACHE = true;
		start("tqp_vg_transact", "http://localhost:8080/transact.html", null, true);
		assertTrue(_activity._dialog.isShowing());
		assertEquals("http://localhost:8080/transact.html", web().getLastLoadedUrl());
		assertTrue(_webView.getSettings().getJavaScriptEnabled());
		assertSame(JSBridge.getInstance(), web().getJavascriptInterface("jsbridge"));
		assertEquals(WebSettings.LOAD_NORMAL, _webView.getSettings().getCacheMode());
		assertTrue(web().wasClearCacheCalled());
		assertFalse(TQPSmartApplication.CLEAR_CACHE);
	}

	@Test
	public void launcherOfflineLoadsTheLocalMainPageFromCacheWithoutClearingIt(){
		// With the flag already false and no network, the dialog is expected to keep its cache and
		// prefer it over the network.
		TQPSmartApplication.CLEAR_CACHE = false;
		start(Intent.ACTION_MAIN, null, null, false);
		assertEquals(ASSETS + "main.html", web().getLastLoadedUrl());
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, _webView.getSettings().getCacheMode());
		assertFalse(web().wasClearCacheCalled());
	}

	@Test
	public void spinnerShowsWhileAPageLoadsButNotInTheBackground(){
		start(Intent.ACTION_MAIN, null, null, true);
		client().onPageStarted(_webView, ASSETS + "main.html", null);
		assertTrue(TQPDialog.mSpinner.isShowing());
		client().onPageFinished(_webView, ASSETS + "main.html");
		assertFalse(TQPDialog.mSpinner.isShowing());

		// A second activity, started with the background action, must load without showing the
		// spinner.
		start("run_in_background", null, null, true);
		client().onPageStarted(_webView, ASSETS + "main.html", null);
		assertFalse(TQPDialog.mSpinner.isShowing());
		// Finishing the page keeps the static spinner in a clean state for later tests.
		client().onPageFinished(_webView, ASSETS + "main.html");
	}

	@Test
	public void failedPagesFallBackToTheirLocalCopies(){
		start(Intent.ACTION_MAIN, null, null, true);
		// Each pair maps a failing remote page name to the bundled page expected in its place; a
		// name outside the five known pages, such as "other", falls back to error.html.
		String[][] pages = {{"advert", "advert"}, {"main", "main"}, {"transact", "transact"},
				{"transact-error", "transact-error"}, {"transact-ok", "transact-ok"}, {"other", "error"}};
		for(String[] page : pages){
			client().onReceivedError(_webView, WebViewClient.ERROR_HOST_LOOKUP, "Host lookup failed", "http://localhost:8080/" + page[0] + ".html");
			assertEquals(ASSETS + page[1] + ".html", web().getLastLoadedUrl());
		}
	}

	@Test
	public void aPageThatDoesNotFinishInTimeFallsBack() throws InterruptedException{
		long timeout = TQPSmartActivity.ADVERT_LOADING_TIMEOUT;
		// 50 ms instead of 15000 keeps the test short; the finally block restores the static
		// value.
		TQPSmartActivity.ADVERT_LOADING_TIMEOUT = 50;
		try{
			start(Intent.ACTION_MAIN, "http://localhost:8080/advert.html", null, true);
			client().onPageStarted(_webView, "http://localhost:8080/advert.html", null);
			shadowOf(Looper.getMainLooper()).idle();
			// Waits up to 5 s, checking every 20 ms, for a task to be queued on the main looper;
			// the timeout fires off the main thread, so the idle call above cannot see it.
			long deadline = System.currentTimeMillis() + 5000;
			while(shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline)
				Thread.sleep(20);
			// the fallback waits for the WebView's own thread
			assertEquals("http://localhost:8080/advert.html", web().getLastLoadedUrl());
			// Only once the queued task runs does the bundled advert page replace the remote one.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(ASSETS + "advert.html", web().getLastLoadedUrl());
		}finally{
			TQPSmartActivity.ADVERT_LOADING_TIMEOUT = timeout;
		}
	}

	@Test
	public void linksOpenTheTransactionPageAreBlockedOrLoadInPlace(){
		start(Intent.ACTION_MAIN, "http://localhost:8080/main.html", null, true);
		assertTrue(client().shouldOverrideUrlLoading(_webView, "score://transact"));
		assertEquals(ASSETS + "transact.html", web().getLastLoadedUrl());
		// mailto, tel and geo links are swallowed, so the transaction page stays loaded.
		for(String blocked : new String[]{"mailto:a@b.c", "tel:123", "geo:0,0"}){
			client().shouldOverrideUrlLoading(_webView, blocked);
			assertEquals(ASSETS + "transact.html", web().getLastLoadedUrl());
		}
		client().shouldOverrideUrlLoading(_webView, "http://localhost:8080/main.html");
		assertEquals("http://localhost:8080/main.html", web().getLastLoadedUrl());
		// a link off the dialog's site opens in the browser, away from jsbridge
		client().shouldOverrideUrlLoading(_webView, "http://example.com/");
		assertEquals("http://localhost:8080/main.html", web().getLastLoadedUrl());
		// The off-site link reaches the browser as a VIEW intent, which the activity shadow
		// records.
		Intent browser = shadowOf(_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/", browser.getDataString());
	}

	@Test
	public void alertsShowANativeDialogWhoseOkConfirmsAndConsoleGoesToTheLog(){
		start(Intent.ACTION_MAIN, null, null, true);
		final boolean[] confirmed = {false};
		// The receiver captures the JsResult outcome, so the test can check that OK confirmed it.
		JsResult result = new JsResult(new JsResult.ResultReceiver(){
			public void onJsResultComplete(JsResult r){
				confirmed[0] = r.getResult();
			}
		});
		// Returning true means the chrome client takes over the alert and must complete the result
		// itself.
		assertTrue(web().getWebChromeClient().onJsAlert(_webView, ASSETS + "main.html", "Hello", result));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("JavaScript Alert", shadowOf(alert).getTitle());
		assertEquals("Hello", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);
		assertFalse(alert.isShowing());

		// The expected log line joins message, line number and source under the TQPJSConsole tag.
		web().getWebChromeClient().onConsoleMessage("hi", 3, "main.html");
		assertEquals("hi -- From line 3 of main.html", ShadowLog.getLogsForTag("TQPJSConsole").get(0).msg);
	}

	@Test
	public void backKeyClosesATransactionUnlessItsBackIsDisabled(){
		// Without the extra, and again with it set to "false", back dismisses the dialog and
		// finishes the activity.
		start("tqp_vg_transact", null, null, true);
		back();
		assertFalse(_activity._dialog.isShowing());
		assertTrue(_activity.isFinishing());

		start("tqp_vg_transact", null, "false", true);
		back();
		assertFalse(_activity._dialog.isShowing());
		assertTrue(_activity.isFinishing());

		// With "true", one back press is swallowed and clears the flag, so the dialog stays open.
		start("tqp_vg_transact", null, "true", true);
		back();
		assertTrue(_activity._dialog.isShowing());
		assertFalse(_activity.isFinishing());
		assertFalse(_activity.DISABLE_BACK_BUTTON);
	}

	@Test
	public void backKeyCancelsAnyOtherAction(){
		start(Intent.ACTION_MAIN, null, null, true);
		back();
		assertFalse(_activity._dialog.isShowing());
		assertTrue(_activity.isFinishing());
	}

	@Test
	public void bridgeAnswersTheIntentsExtrasAndCloses(){
		start("tqp_vg_transact", null, "true", true);
		// The interface registered as "jsbridge" is the singleton, so its answers come from the
		// current activity's intent.
		JSBridge bridge = (JSBridge) web().getJavascriptInterface("jsbridge");
		assertEquals("true", bridge.getParam("disable_back"));
		// A missing extra yields null, not an empty string.
		assertNull(bridge.getParam("missing"));
		bridge.doAction("close");
		assertFalse(_activity._dialog.isShowing());
		assertTrue(_activity.isFinishing());
	}

	@Test
	public void logWritesEachLevelOnlyWhereItIsLoggable(){
		// With no loggable level set, the TQPSmartApp tag lets INFO, WARN and ERROR through and
		// drops VERBOSE and DEBUG; lowering it to DEBUG then lets "debug on" through.
		TQPLog.v("verbose");
		TQPLog.d("debug");
		TQPLog.i("info");
		TQPLog.w("warn");
		TQPLog.e("error");
		ShadowLog.setLoggable("TQPSmartApp", Log.DEBUG);
		TQPLog.d("debug on");
		String logged = "";
		// Each entry is written as its numeric level followed by its message, so the expected
		// string checks both the order and the level of each entry.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("TQPSmartApp"))
			logged += item.type + item.msg + " ";
		assertEquals(Log.INFO + "info " + Log.WARN + "warn " + Log.ERROR + "error " + Log.DEBUG + "debug on ", logged);
	}

	@Test
	public void localPagesShipInTheResourceApk() throws Exception{
		start(Intent.ACTION_MAIN, null, null, true);
		// AssetManager.open takes a path below the asset root, so the URL prefix is stripped.
		String path = TQPSmartActivity.URL_PREDEFINED_TRANSACTION_DIALOG.substring("file:///android_asset/".length());
		try(InputStream in = _activity.getAssets().open(path)){
			// With \A as delimiter, Scanner returns the whole stream as one token.
			assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("<title>Transaction</title>"));
		}
	}
}
