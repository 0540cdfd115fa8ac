/*
 * Lets page JavaScript read the launching intent's string extras by name and close the dialog and
 * activity, both reached through the activity's static instance.
 */
package com.lannolor.tqpsmart;

import android.webkit.JavascriptInterface;

public class JSBridge {
	private static final JSBridge _instance = new JSBridge();

	public static JSBridge getInstance(){
		return _instance;
	}

	@JavascriptInterface
	public String getParam(String name){
		TQPLog.d("JSBridge/getParam("+name+");");
		return TQPSmartActivity.getInstance().getIntent().getStringExtra(name);
	}

	@JavascriptInterface
	public void doAction(String action){
		TQPLog.d("JSBridge/doAction("+action+");");
		// Any action but "close" is only logged.
		if("close".equals(action)){
			TQPSmartActivity.getInstance()._dialog.dismiss();
			TQPSmartActivity.getInstance().finish();
		}
	}
}
