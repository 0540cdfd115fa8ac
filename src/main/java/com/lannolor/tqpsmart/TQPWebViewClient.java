/*
 * Drives page loading in the dialog's WebView. It shows the shared spinner while a page loads,
 * arms a timeout for each page, swaps failed pages for fallback pages defined in TQPSmartActivity,
 * and decides which links load inside the view. onPageStarted sets timeout to true and starts a
 * sleeper thread; onPageFinished sets it to false. If it is still true after
 * ADVERT_LOADING_TIMEOUT and no newer page has started, onReceivedError runs on the view's thread
 * with code 404 and loads a fallback page.
 */
package com.lannolor.tqpsmart;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

class TQPWebViewClient extends WebViewClient
{
	private ProgressDialog mSpinner;
	public TQPWebViewClient(){
		// Copies the static spinner, so TQPDialog.onCreate must already have created it.
		mSpinner = TQPDialog.mSpinner;
		timeout = true;
	}

	long startTime;
	long elapsedTime;
	/**
	 * Read once at construction, so it reflects the action type at the time this client was made.
	 */
	String currentAction = TQPSmartActivity.getInstance()._currentActionType;
	
	volatile boolean timeout = true;
	/**
	 * Counts onPageStarted calls. A timer compares its captured number against this, so if page 2
	 * starts while page 1's timer runs, page 1's timer sees 1 ≠ 2 and does nothing.
	 */
	int pagesStarted;
	
	@Override
	public void onLoadResource(WebView view, String url){
		super.onLoadResource(view, url);
		TQPLog.d("TQPWebViewClient/onLoadResource("+view.toString()+", "+url+");");
	}
	
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
		TQPLog.d("TQPWebViewClient/onReceivedError("+view.toString()+", "+errorCode+", "+description+", "+failingUrl+");");
		// Checks substrings in order and acts on the first match. A URL that matches none loads
		// the generic error page.
		if(failingUrl.contains("advert.html"))
			view.loadUrl(TQPSmartActivity.URL_PREDEFINED_ADVERTISEMENT_DIALOG);
		else if(failingUrl.contains("main.html"))
			view.loadUrl(TQPSmartActivity.URL_PREDEFINED_MAIN_PAGE_DIALOG);
		else if(failingUrl.contains("transact.html"))
			view.loadUrl(TQPSmartActivity.URL_PREDEFINED_TRANSACTION_DIALOG);
		else if(failingUrl.contains("transact-error.html"))
			view.loadUrl(TQPSmartActivity.URL_PREDEFINED_TRANSACTION_ERROR_DIALOG);
		else if(failingUrl.contains("transact-ok.html"))
			view.loadUrl(TQPSmartActivity.URL_PREDEFINED_TRANSACTION_OK_DIALOG);
		else view.loadUrl(TQPSmartActivity.URL_PREDEFINED_ERROR_DIALOG);
	}
	
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		TQPLog.d("TQPWebViewClient/shouldOverrideUrlLoading("+view+", "+url+");");
		// The host from the launching intent's data. Without it, only asset URLs load inside the
		// view.
		Uri site = TQPSmartActivity.getInstance().getIntent().getData();

		if(url.contains("score://")){		
			view.loadUrl("file:///android_asset/smartAppAssets/transact.html");		
		} else if(url.contains("mailto:") || url.contains("tel:") || url.contains("geo:")){
			TQPLog.d("Mailto, tel and geo locked!");
		}else if(url.startsWith("file:///android_asset/") || (site != null && site.getHost() != null && site.getHost().equals(Uri.parse(url).getHost()))){
			view.loadUrl(url);
		}else {
			// a link off the dialog's site opens in the browser, away from jsbridge
			try {
				TQPSmartActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				TQPLog.d("No application opens "+url);
			}
		}		
		// Always true, so the WebView never navigates on its own; every in-view load goes through
		// loadUrl above.
		return true;
	}
	
	public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
		TQPLog.d("onPageStarted: "+url);
		
		super.onPageStarted(view, url, favicon);
		
		startTime = System.currentTimeMillis();
		timeout = true;
        // Skipped while a download intent runs and for the "run_in_background" action.
        if(!TQPSmartActivity.DOWNLOAD_INTENT_RUNNING && !"run_in_background".equals(currentAction) && (TQPSmartActivity.getInstance().getApplicationContext() != null))
        	mSpinner.show();
        
        //Timeout Thread
        final int _page = ++pagesStarted;
        Thread t = new Thread(new Runnable() {
		        public void run() {
		            try {
		                // Runs off the UI thread. An interruption is only logged, and the check
		                // below still runs.
		                Thread.sleep(TQPSmartActivity.ADVERT_LOADING_TIMEOUT);
		            } catch (InterruptedException e) {
		                e.printStackTrace();
		            }
		            if(timeout){
		            	TQPLog.d("TQPWebViewClient/timeout - no server response");
		            	// the WebView takes calls on its own thread only
		            	view.post(new Runnable() {
		            		public void run() {
		            			// only while this page is still the one loading
		            			if(timeout && _page == pagesStarted)
		            				onReceivedError(view, 404, "No server response", url);
		            		}
		            	});
		            }
		        }
		    });
		    t.start();
    }
	 
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Time since the most recent onPageStarted.
		elapsedTime = System.currentTimeMillis() - startTime;
		TQPLog.d("Elapsed TIME : "+elapsedTime+" ms");
		if(!"run_in_background".equals(currentAction) && mSpinner.isShowing())
			mSpinner.dismiss();
		// Cleared here so any pending timer finds nothing to do.
		timeout = false;
    }
	
	@SuppressWarnings("unused")
	private String readHtml(String remoteUrl){
		URL url;
    	BufferedReader in = null; 
    	String out = "";
    	try {
    		url = new URL(remoteUrl);
    		in = new BufferedReader(new InputStreamReader(url.openStream()));

    		String str;
    		while ((str = in.readLine()) != null) {
    			out += str;
    		}
  
    	} catch (MalformedURLException e) {
  
    	} catch (IOException e) {
  
    	}finally {
    		if (in != null) {
    			try {
    				in.close();}
    			catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	return out;
    }
}
