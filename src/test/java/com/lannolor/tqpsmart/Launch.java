package com.lannolor.tqpsmart;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The host's part for a start by hand: Robolectric plays Android and starts the real activity from an intent
// built from -Dtqp.action (default MAIN), -Dtqp.url (the intent's data) and -Dtqp.disable_back (an extra).
// Run with: mvn -q test -Dtest=Launch -Dtqp.action=... (surefire's default patterns leave it out of `mvn test`).
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start(){
		// Send Robolectric's log to the console so the run can be followed there.
		ShadowLog.stream = System.out;
		ShadowLog.setLoggable("TQPSmartApp", Log.VERBOSE); // as `setprop log.tag.TQPSmartApp VERBOSE` on a device
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TQPSmartActivity.class);
		intent.setAction(System.getProperty("tqp.action", Intent.ACTION_MAIN));
		// Without tqp.url the intent has no data, so the local main page loads.
		if(System.getProperty("tqp.url") != null)
			intent.setData(Uri.parse(System.getProperty("tqp.url")));
		if(System.getProperty("tqp.disable_back") != null)
			intent.putExtra("disable_back", System.getProperty("tqp.disable_back"));
		// setup() runs create, start and resume, so onCreate has shown the dialog before the
		// prints.
		TQPSmartActivity activity = Robolectric.buildActivity(TQPSmartActivity.class, intent).setup().get();
		System.out.println("Loaded page: " + shadowOf(webView(activity._dialog.getWindow().getDecorView())).getLastLoadedUrl());
		System.out.println("Dialog showing: " + activity._dialog.isShowing());
	}

	// the dialog's WebView, found in its window's views
	static WebView webView(View view){
		// Depth-first search that returns the first WebView found, or null if there is none.
		if(view instanceof WebView)
			return (WebView) view;
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if(found != null)
					return found;
			}
		return null;
	}
}
