/*
 * Starts a java-websocket echo server on a free loopback port and opens the page's socket through
 * NetworkManager. It then polls until each event reaches the WebView as a WebSocket.triggerEvent
 * call. The socket's callbacks post to the main looper from other threads, so await idles that
 * looper on every pass.
 */
package com.quararex.zuqiushijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.strumsoft.websocket.phonegap.WebSocket;

import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

// The page's WebSocket, as the page uses it through NetworkManager, against an echo server on loopback.
@RunWith(RobolectricTestRunner.class)
public class WebSocketTest
{
    private MainActivity main;
    private NetworkManager network;
    /**
     * Null in tests that start no server; stopEcho then skips it.
     */
    private WebSocketServer echo;

    @Before
    public void launchGameScreen()
    {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        network = NetworkManager.getSharedInstance();
    }

    @After
    public void stopEcho() throws Exception
    {
        if (echo != null)
        {
            // Waits at most 1000 ms for the server to shut down.
            echo.stop(1000);
        }
    }

    private void await(BooleanSupplier condition) throws Exception
    {
        // Up to 250 passes of 20 ms, about 5 seconds; each pass idles the main looper so events
        // posted by the socket threads get loaded into the WebView.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so a timeout fails here.
        assertTrue(condition.getAsBoolean());
    }

    // the last event that reached the page, for this socket: type and, from there on, its data
    private boolean pageGot(WebSocket socket, String typeAndData)
    {
        // Only the last loaded URL is checked, so a later event hides an earlier one. typeAndData
        // is matched as a prefix: open" matches the open event whatever its data.
        return shadowOf(main.mWebView).getLastLoadedUrl().startsWith("javascript:WebSocket.triggerEvent({\"_target\":\""
                + socket.getId() + "\",\"type\":\"" + typeAndData);
    }

    @Test
    public void echoRoundTrip() throws Exception
    {
        final CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the system choose a free port.
        echo = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0))
        {
            @Override public void onOpen(org.java_websocket.WebSocket conn, ClientHandshake handshake) {}
            @Override public void onClose(org.java_websocket.WebSocket conn, int code, String reason, boolean remote) {}
            @Override public void onMessage(org.java_websocket.WebSocket conn, String message) { conn.send(message); }
            @Override public void onError(org.java_websocket.WebSocket conn, Exception ex) {}
            @Override public void onStart() { started.countDown(); }
        };
        echo.start();
        // Waiting for onStart ensures the port is bound before the client connects.
        assertTrue(started.await(5, TimeUnit.SECONDS));

        WebSocket socket = network.getInstance("ws://127.0.0.1:" + echo.getPort() + "/");
        // NetworkManager should answer for the socket it created last.
        assertEquals(socket.getId(), network.getId());
        // 1 is the open state; both the state and the page's open event must be seen.
        await(() -> network.getReadyState() == 1 && pageGot(socket, "open\""));
        network.send("hello");
        await(() -> pageGot(socket, "message\",\"data\":\"hello\"})"));
        network.close();
        // 3 is the closed state; afterwards the test expects NetworkManager to report -999.
        await(() -> socket.getReadyState() == 3 && pageGot(socket, "close\""));
        assertEquals(-999, network.getReadyState());
    }

    @Test
    public void refusedConnectionEndsClosed() throws Exception
    {
        int port;
        // Binding port 0 and closing at once yields a port that nothing is likely to be listening
        // on.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        WebSocket socket = network.getInstance("ws://127.0.0.1:" + port + "/");
        // A refused connection should still end in state 3 with a close event on the page.
        await(() -> socket.getReadyState() == 3 && pageGot(socket, "close\""));
    }
}
