/*
 * Wraps android.util.Log under the fixed tag "TQPSmartApp". Each level method writes only when
 * Log.isLoggable reports that level enabled for the tag, so disabled levels cost one check.
 */
package com.lannolor.tqpsmart;

import android.util.Log;

public class TQPLog {
	
	public static void d(String msg)
	{
	    if (Log.isLoggable("TQPSmartApp", Log.DEBUG)) {
	        Log.d("TQPSmartApp", msg);
	    }
	}
	
	public static void i(String msg)
	{
	    if (Log.isLoggable("TQPSmartApp", Log.INFO)) {
	        Log.i("TQPSmartApp", msg);
	    }
	}
	
	public static void e(String msg)
	{
	    if (Log.isLoggable("TQPSmartApp", Log.ERROR)) {
	        Log.e("TQPSmartApp", msg);
	    }
	}
	
	public static void v(String msg)
	{
	    if (Log.isLoggable("TQPSmartApp", Log.VERBOSE)) {
	        Log.v("TQPSmartApp", msg);
	    }
	}
	
	public static void w(String msg)
	{
	    if (Log.isLoggable("TQPSmartApp", Log.WARN)) {
	        Log.w("TQPSmartApp", msg);
	    }
	}
}
