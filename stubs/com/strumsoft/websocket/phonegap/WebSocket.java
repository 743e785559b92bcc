/*
 * Stand-in for the PhoneGap WebSocket plug-in (com.strumsoft.websocket.phonegap), which no registry serves:
 * one client socket, handed on to org.java-websocket. Its events reach the page on the UI thread as
 *   javascript:WebSocket.triggerEvent({"_target":"<id>","type":"open|message|close|error","data":"<text>"})
 */
package com.strumsoft.websocket.phonegap;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

public class WebSocket
{
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private final WebView appView;
    private final String id = "WebSocket." + nextId.getAndIncrement();
    private final WebSocketClient client;

    WebSocket(WebView appView, URI uri)
    {
        this.appView = appView;
        client = new WebSocketClient(uri)
        {
            @Override
            public void onOpen(ServerHandshake handshake)
            {
                trigger("open", "");
            }

            @Override
            public void onMessage(String message)
            {
                trigger("message", message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote)
            {
                trigger("close", reason);
            }

            @Override
            public void onError(Exception ex)
            {
                trigger("error", String.valueOf(ex.getMessage()));
            }
        };
    }

    void connect()
    {
        client.connect();
    }

    @JavascriptInterface
    public String getId()
    {
        return id;
    }

    @JavascriptInterface
    public void send(String text)
    {
        client.send(text);
    }

    @JavascriptInterface
    public void close()
    {
        client.close();
    }

    // 0 connecting, 1 open, 2 closing, 3 closed: the order of the client's ReadyState
    @JavascriptInterface
    public int getReadyState()
    {
        return client.getReadyState().ordinal();
    }

    private void trigger(String type, String data)
    {
        final String js = "javascript:WebSocket.triggerEvent({\"_target\":\"" + id + "\",\"type\":\"" + type
                + "\",\"data\":" + JSONObject.quote(data) + "})";
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                appView.loadUrl(js);
            }
        });
    }
}
