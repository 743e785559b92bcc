/*
 * The game screen: it loads the config, then hosts a JavaScript-enabled WebView that exposes the
 * shared NetworkManager to the page under the name "NetworkManager" and opens the configured game
 * URL.
 */
package com.quararex.zuqiushijie;

import android.os.Bundle;
import android.webkit.WebView;

public class MainActivity extends BaseWebActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DataCacheManager.getSharedInstance().loadConfig(this);

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        setContentView(mWebView);

        NetworkManager networkManager = NetworkManager.getSharedInstance();
        // Points the singleton at this newest activity, so bridge commands act on the screen now
        // showing.
        networkManager.setActivity(this);
        networkManager.getWifiMacAddress(this);
        // Registered before loadUrl, since a WebView only exposes an interface to pages loaded
        // after it is added.
        mWebView.addJavascriptInterface(networkManager, "NetworkManager");
        mWebView.loadUrl(DataCacheManager.getSharedInstance().getGameurl());
    }
}
