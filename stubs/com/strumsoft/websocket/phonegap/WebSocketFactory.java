/*
 * Stand-in for the PhoneGap WebSocket plug-in (com.strumsoft.websocket.phonegap), which no registry serves:
 * a small working replacement that hands the protocol on to org.java-websocket's client.
 */
package com.strumsoft.websocket.phonegap;

import android.webkit.WebView;

import java.net.URI;

public class WebSocketFactory
{
    private final WebView appView;

    public WebSocketFactory(WebView appView)
    {
        this.appView = appView;
    }

    // opens a client socket to url; its events reach the page through appView
    public WebSocket getInstance(String url)
    {
        WebSocket socket = new WebSocket(appView, URI.create(url));
        socket.connect();
        return socket;
    }
}
