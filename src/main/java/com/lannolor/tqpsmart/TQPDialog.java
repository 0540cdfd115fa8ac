/*
 * Shows a full-screen, translucent dialog whose only content is a WebView loading the given URL,
 * with page script reaching JSBridge under the name "jsbridge". onCreate creates the static
 * spinner first, and only then does setUpWebView build the web view and a TQPWebViewClient that
 * copies that spinner, so this order is required. The padding around the web view depends on
 * screen width and orientation, and the cache mode depends on the online flag. During the
 * "tqp_vg_transact" action the back key is routed through JSBridge, and the listener's onCancel
 * runs after each back press.
 */
package com.lannolor.tqpsmart;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TQPDialog extends Dialog{

	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	private String mUrl;
	private WebView mWebView;
	private FrameLayout mContent;
	private DialogListener mListener;
	/**
	 * These values are passed to setUpWebView and used as pixel padding. Screens no wider than
	 * SMALL_DIMENSION get no horizontal padding.
	 */
	private int HORIZONTAL_PADDING_SIZE = 12;
	private int VERTICAL_PADDING_SIZE = 30;
	private int SMALL_DIMENSION = 320;
	/**
	 * Chooses the cache mode: true gives LOAD_NORMAL, and false gives LOAD_CACHE_ELSE_NETWORK, so
	 * cached pages are served when they exist.
	 */
	private boolean online = true;
	Display display = null;
	Context _context = null;
	
	/**
	 * Static, so it is shared with TQPWebViewClient. Each onCreate replaces it, and any client
	 * built afterwards picks up the newest one.
	 */
	protected static ProgressDialog mSpinner;
	
	public TQPDialog(Context context, String url, DialogListener listener,boolean _online){
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		mUrl = url;
		mListener = listener;
		online = _online;
		_context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().setFlags(	WindowManager.LayoutParams.FLAG_FULLSCREEN,
				                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// This must run before setUpWebView, because the TQPWebViewClient constructor reads
		// TQPDialog.mSpinner.
		mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
		
		WindowManager wm = (WindowManager) TQPSmartActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		display = wm.getDefaultDisplay();
		// Requested before addContentView, since window features must be set before any content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new FrameLayout(getContext());
		// Width in pixels. For example, 480 exceeds 320 and gives 12 px side padding, while 320
		// gives 0.
		int width = display.getWidth();
		
		//set up web view
		if(width>SMALL_DIMENSION)
			setUpWebView(HORIZONTAL_PADDING_SIZE, VERTICAL_PADDING_SIZE);
		else setUpWebView(0, VERTICAL_PADDING_SIZE);
    
        mContent.setBackgroundColor(Color.TRANSPARENT);
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	@Override
	public void onBackPressed()
	{
	TQPLog.d("TqpDalog/onBackPressed();");
	// Only in this action does back go through JSBridge. A missing or "false" disable_back closes
	// the component; any other value sets DISABLE_BACK_BUTTON and leaves the dialog open.
	if(TQPSmartActivity.getInstance()._currentActionType.equals("tqp_vg_transact")){
		String disableBack = JSBridge.getInstance().getParam("disable_back");
		if(disableBack == null || disableBack.equals("false"))
		{
			TQPLog.d("TqpDalog/onBackPressed(); CLOSE COMPONENT");
			JSBridge.getInstance().doAction("close");
		}else{
			TQPSmartActivity.getInstance().DISABLE_BACK_BUTTON=true;
			TQPLog.d("TqpDalog/onBackPressed(); Terms&Conditions cannto be closed");}
	} else
		super.onBackPressed();
	// Reached in every branch, including when closing was refused.
	mListener.onCancel();
	}
	
	@Override
    public boolean onSearchRequested() {
        TQPLog.d("TqpDialog/onSearchRequested();");
        // Returning false without calling super keeps the search key from starting a search over
        // the dialog.
        return false;
    }
	
	private void setUpWebView(int horizontalMargin,int verticalMargin){
		LinearLayout webViewContainer;
		
		webViewContainer = new LinearLayout(getContext());
		mWebView = new WebView(getContext());
		mWebView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		WebSettings websettings = mWebView.getSettings();
		// JavaScript is required for the page to call the jsbridge interface.
		websettings.setJavaScriptEnabled(true); 
		websettings.setLoadsImagesAutomatically(true);
		websettings.setDomStorageEnabled(true);
		websettings.setSupportMultipleWindows(false);
		websettings.setDatabaseEnabled(true);
		websettings.setGeolocationEnabled(true);
		websettings.setDomStorageEnabled(true);
		websettings.setAppCacheEnabled(true);
		TQPLog.d("TqpDialog/setUpWebView_ClearCache("+TQPSmartApplication.CLEAR_CACHE+")");
		if(TQPSmartApplication.CLEAR_CACHE)
		{
		mWebView.clearCache(true);
		mWebView.clearView();
		}
		TQPLog.d("TqpDialog/setUpWebView_Online("+online+")");
		if(online){
			TQPLog.d("TqpDialog/setCacheMode(LOAD_NORMAL)");
			websettings.setCacheMode(WebSettings.LOAD_NORMAL);
		}else{
			TQPLog.d("TqpDialog/setCacheMode(LOAD_CACHE_ELSE_NETWORK)");
			websettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		
		//JAVA INTERFACE
		mWebView.addJavascriptInterface(JSBridge.getInstance(), "jsbridge");

		// Built from this dialog, so alerts use the dialog's context.
		mWebView.setWebChromeClient(new TQPWebChromeClient(this));

		// A new client per web view captures the spinner and the current action type at this
		// moment.
		mWebView.setWebViewClient(new TQPWebViewClient());
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(FILL);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// In landscape the vertical padding shrinks by 10. For example, 30 becomes 20 at the top
		// and bottom.
		if(TQPSmartActivity.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			webViewContainer.setPadding(horizontalMargin, verticalMargin-10, horizontalMargin, verticalMargin-10);
		else
			webViewContainer.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		webViewContainer.addView(mWebView);
		webViewContainer.setBackgroundColor(Color.TRANSPARENT);
		mContent.addView(webViewContainer);
		TQPSmartApplication.CLEAR_CACHE = false;
	}
}
