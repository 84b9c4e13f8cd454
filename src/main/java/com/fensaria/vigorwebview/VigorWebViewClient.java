/*
 * Drives a WebView's page lifecycle for one WebViewElement. Each navigation request is loaded
 * again through the UI thread. Starting a page starts the shared static VigorWebView timer and,
 * for any URL except about:blank, shows the element's layout, loading view and dialog. Finishing a
 * page or hitting an error stops that timer. Load errors while a network is present show an alert
 * and are logged with code 201001, and SSL errors are either logged and cancelled or passed to the
 * base handling, depending on the environment.
 */
package com.fensaria.vigorwebview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;

public class VigorWebViewClient extends WebViewClient{

    private String TAG = "VigorWebViewClient";
    /**
     * The element whose layout, loading view and dialog this client shows and whose rotation it
     * stops. It is set once by the constructor and used by every callback.
     */
    private WebViewElement csWebViewElement;

    public VigorWebViewClient(WebViewElement f_csWebViewElement){
        csWebViewElement = f_csWebViewElement;
    }

	@Override
    public boolean shouldOverrideUrlLoading(final WebView f_csView, final String f_strUrl){
	
		General.log(TAG, "[shouldOverrideUrlLoading] url = " + f_strUrl, General.LOG_TYPE.INFO);

		// The load goes through General.runOnUiThread so that WebView.loadUrl is invoked on the UI
		// thread.
		General.runOnUiThread(new Runnable(){

            @Override
            public void run(){
			
				f_csView.loadUrl(f_strUrl);			
            }
        });		
			
		// Returning true keeps the WebView from loading this URL again itself, so the loadUrl
		// above is the only load.
		return true;
	}
	
    @Override
    public void onLoadResource(WebView view, String url){

		General.log(TAG, "[onLoadResource] url = " + url, General.LOG_TYPE.INFO);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon){

		General.log(TAG, "[onPageStarted]", General.LOG_TYPE.INFO);
		General.log(TAG, "[onPageStarted] url = " + url, General.LOG_TYPE.INFO);

		// The check ignores letter case. about:blank only starts the timer, while any other URL
		// first starts the loading rotation and shows the layout, loading view and dialog.
		if(!url.equalsIgnoreCase("about:blank")){

			General.log(TAG, "[onPageStarted] - 載入非 about:blank 因此顯示頁面", General.LOG_TYPE.DEBUG);

			csWebViewElement.RotateView(csWebViewElement.csLoadingView);

			csWebViewElement.csRelativeLayout.setVisibility(View.VISIBLE);
			csWebViewElement.csLoadingView.setVisibility(View.VISIBLE);
			csWebViewElement.csRelativeLayout.VigorWebViewDialog.show();
		}
		else{

			General.log(TAG, "[onPageStarted] - 載入 about:blank 因此不顯示頁面", General.LOG_TYPE.DEBUG);
		}

		// The timer starts on every page start, blank or not. onPageFinished and onReceivedError
		// are the callbacks that stop it.
		VigorWebView.csWebTimer.Start();
    }

    @Override
    public void onPageFinished(WebView view, String url){

		General.log(TAG, "[onPageFinished]", General.LOG_TYPE.INFO);

		csWebViewElement.StopRotateView();

		VigorWebView.csWebTimer.Stop();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,String failingUrl){

		General.log(TAG, "[onReceivedError]", General.LOG_TYPE.ERROR);
		General.log(TAG, "[onReceivedError] errorCode" + errorCode, General.LOG_TYPE.ERROR);
		General.log(TAG, "[onReceivedError] description" + description, General.LOG_TYPE.ERROR);
		General.log(TAG, "[onReceivedError] failingUrl" + failingUrl, General.LOG_TYPE.ERROR);
		
		// With no network, nothing is shown or logged, but the timer is still stopped below.
		if(NetworkMonitor.hasNetwork()){
	
		    // Only the default branch exists, so every error code gets the same alert and a log
		    // entry with code 201001 holding the code, description and failing URL.
		    switch (errorCode){
			
				default:
					General.showAlert("請稍候再進行操作","請稍候再進行操作(其他錯誤)");
					String strMessage = "[VigorWebViewClient - onReceivedError] 收到錯誤,錯誤代碼:" + errorCode + "\n發生原因:" + description + "\n發生狀況的網址:" + failingUrl;
					General.checkLogger(new LoggerMessage(strMessage, null), General.LOGGER_TYPE.ERROR, "201001");
					break;
			}	
		}

		// Stopping the timer here as well as in onPageFinished ends the timing even when a load
		// fails.
		VigorWebView.csWebTimer.Stop();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){

		General.log(TAG, "[onReceivedSslError]", General.LOG_TYPE.ERROR);
		General.log(TAG, "[onReceivedSslError] SslErrorHandler = " + handler.toString(), General.LOG_TYPE.ERROR);
		General.log(TAG, "[onReceivedSslError] SslError = " + error.toString(), General.LOG_TYPE.ERROR);

		// In environment 4, the error is logged with code 201002 and the load is cancelled. In any
		// other environment, the base WebViewClient handling decides, and by default it cancels.
		if(General.g_nEnvironment == 4){

			String strMessage = "VigorWebViewClient " + "發生 SSL 錯誤 - SslError: " + error + "\n" + "SslErrorHandler:+" + handler;
			General.checkLogger(new LoggerMessage(strMessage, null), General.LOGGER_TYPE.ERROR, "201002");
			handler.cancel();
		}
		else{

			super.onReceivedSslError(view, handler, error);
		}
	}
}
