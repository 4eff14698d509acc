/*
 * Keeps page loads whose host ends in ".azurewebsites.net" inside the WebView and opens every
 * other URL in another app through a VIEW intent. When a page fails to load, it replaces the page
 * with a black offline notice, whose retry link and two-second script both reload the failing URL,
 * and then steps back in history when it can.
 */
package com.priralio.realworldquest;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AzureWebViewClient extends WebViewClient {

	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String host = Uri.parse(url).getHost();
		// A URL with no host (a null from getHost) never matches, so it falls through to the
		// intent.
		if (host != null && host.endsWith(".azurewebsites.net")) {
			return false;
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			view.getContext().startActivity(i);
		} catch (ActivityNotFoundException e) { }
		// Returns true even when no app handles the intent, so such a link is silently dropped.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {		
		
		try {
			view.stopLoading();
		} catch (Exception e) { }
    	
    	try {
    		view.clearView();
    	    view.loadData("<body style='background-color:Black;'>" +
    	    				"<p style='color:White;text-align:center;font-size:160%;'>" +
    				    	" <BR/> <BR/> <BR/> No Internet Connection Available... <BR/> <BR/> <BR/> <BR/>" +
    				    	" <a style='color:White;' href='" 
    	    				+ failingUrl + 
    	    				"'>RETRY!!!</a>" + 
    	    				"<p/>" + 
    	    				"<script>" +
    	    				"setTimeout(function(){window.location.href='" + failingUrl + "'},2000);" +
    	    				"</script>" + 
    	    				"</body>", "text/html","utf-8");
    	    
    	} catch (Exception e) { }
        
    	if (view.canGoBack()) {
    		view.goBack();
    	}
    	super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
