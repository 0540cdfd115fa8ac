package com.lannolor.tqpsmart;

import android.app.Application;

/**
 * Holds process-wide flags that the dialogs share.
 */
public class TQPSmartApplication extends Application {
	// the first dialog of the process clears the WebView cache; TQPDialog sets it false
	public static boolean CLEAR_CACHE = true;
}
