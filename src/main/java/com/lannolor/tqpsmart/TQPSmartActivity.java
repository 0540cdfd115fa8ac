/*
 * Opens a dialog on the page named by the starting intent's data, or on the bundled main page when
 * the intent has none, after checking whether the device is online. The static instance lets the
 * JavaScript bridge reach the current activity and its dialog. Back presses come back through
 * onCancel, which either finishes the activity or swallows one press.
 */
package com.lannolor.tqpsmart;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class TQPSmartActivity extends Activity implements DialogListener {
	static final String URL_PREDEFINED_ADVERTISEMENT_DIALOG = "file:///android_asset/smartAppAssets/advert.html";
	static final String URL_PREDEFINED_MAIN_PAGE_DIALOG = "file:///android_asset/smartAppAssets/main.html";
	static final String URL_PREDEFINED_TRANSACTION_DIALOG = "file:///android_asset/smartAppAssets/transact.html";
	static final String URL_PREDEFINED_TRANSACTION_ERROR_DIALOG = "file:///android_asset/smartAppAssets/transact-error.html";
	static final String URL_PREDEFINED_TRANSACTION_OK_DIALOG = "file:///android_asset/smartAppAssets/transact-ok.html";
	static final String URL_PREDEFINED_ERROR_DIALOG = "file:///android_asset/smartAppAssets/error.html";
	// ms that a page may take to finish before its local copy is loaded
	static long ADVERT_LOADING_TIMEOUT = 15000;
	static boolean DOWNLOAD_INTENT_RUNNING = false;
	boolean DISABLE_BACK_BUTTON = false;

	private static TQPSmartActivity _instance;
	String _currentActionType;
	TQPDialog _dialog;

	public static TQPSmartActivity getInstance(){
		return _instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Each new activity replaces this, so the bridge always acts on the newest one.
		_instance = this;
		_currentActionType = getIntent().getAction();
		String url = getIntent().getDataString();
		if(url == null)
			url = URL_PREDEFINED_MAIN_PAGE_DIALOG;
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as offline.
		boolean online = network != null && network.isConnected();
		TQPLog.d("TQPSmartActivity/onCreate("+_currentActionType+", "+url+", "+online+");");
		_dialog = new TQPDialog(this, url, this, online);
		_dialog.show();
	}

	public void onCancel(){
		TQPLog.d("TQPSmartActivity/onCancel(); DISABLE_BACK_BUTTON="+DISABLE_BACK_BUTTON);
		// A disabled back button swallows one cancel only: the flag is cleared, so the next back
		// finishes the activity.
		if(DISABLE_BACK_BUTTON)
			DISABLE_BACK_BUTTON = false;
		else
			finish();
	}
}
