/*
 * Shows JavaScript alert() calls from a WebView as native, non-cancelable AlertDialogs and copies
 * page console messages to logcat under "TQPJSConsole". One builder, kept from construction, is
 * reused for every alert. The alert field holds the most recently shown dialog, which the OK
 * handler dismisses before confirming the JsResult so page script can continue.
 */
package com.lannolor.tqpsmart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

	class TQPWebChromeClient extends WebChromeClient{
	private AlertDialog.Builder builder;
	private AlertDialog alert;
	@SuppressWarnings("unused")
	private Activity _activity;

	public TQPWebChromeClient(Activity activity){
		_activity = activity;
		builder = new AlertDialog.Builder(activity);
	}
	
	/**
	 * Takes its context from the dialog; _activity stays null with this constructor.
	 */
	public TQPWebChromeClient(Dialog dialog){
		builder = new AlertDialog.Builder(dialog.getContext());
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		TQPLog.d("TQPWebChromeClient/onJsAlert("+view.toString()+", "+url+", "+message+", "+result.toString()+");");
		TQPLog.i("TQPWebChromeClient/onJsAlert("+view.toString()+", "+url+", "+message+", "+result.toString()+");");
	    // setCancelable(false) leaves OK as the only way to confirm the result. Until confirm
	    // runs, the page's alert call stays blocked.
	    builder.setMessage(message).setTitle("JavaScript Alert").setCancelable(false).setPositiveButton("Ok", 
	    		new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                // OK button closes the alert and confirms the JS result
	            	if(alert.isShowing() && alert != null)
	            		{
	            			alert.dismiss();
	            			result.confirm();
	            		}
	            }
	        });
	    alert = builder.create();
	    alert.show();  
	    // True tells the WebView this alert is handled here, so it shows none of its own.
	    return true;
	}
	
	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		super.onConsoleMessage(message, lineNumber, sourceID);
		// Each message is written twice, at debug and at info level.
		Log.d("TQPJSConsole", message + " -- From line "
                             + lineNumber + " of "
                             + sourceID);
		Log.i("TQPJSConsole", message + " -- From line "
                             + lineNumber + " of "
                             + sourceID);
	}
}
