/*
 * Checks the start path. The package's launch intent opens SplashActivity, which shows its image,
 * reads cooperator id 12 and then starts MainActivity. That screen must load the configured game
 * URL with the shared NetworkManager exposed. A second test checks how the splash handles the back
 * and menu keys.
 */
package com.quararex.zuqiushijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.quararex.a2.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

// The splash opens the game screen; the README's start command runs this test and prints what that screen loaded.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    private SplashActivity launchSplash()
    {
        // The package manager's launch intent is passed in, so the splash starts with the same
        // action and categories as a real launch.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quararex.a2.uc");
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    @Test
    public void splashOpensGameScreen() throws Exception
    {
        SplashActivity splash = launchSplash();
        assertNotNull(((ImageView) splash.findViewById(R.id.splashImage)).getDrawable());
        assertEquals("12", splash.getCooperatorId());

        Intent next = null;
        // The next screen is not started inside setup(), so the test polls with real sleeps: 50
        // tries of 100 ms, up to 5 seconds. If nothing starts, next stays null and the following
        // line fails.
        for (int i = 0; i < 50 && next == null; i++)
        {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the splash sent, so any extras it carries reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowWebView webView = shadowOf(main.mWebView);
        assertEquals("http://127.0.0.1:8080/index.html", webView.getLastLoadedUrl());
        // assertSame: the object the page sees must be the singleton itself.
        assertSame(NetworkManager.getSharedInstance(), webView.getJavascriptInterface("NetworkManager"));
        System.out.println("SplashActivity -> " + next.getComponent().getShortClassName() + " loaded "
                + webView.getLastLoadedUrl() + " with the bridge \"NetworkManager\"");
    }

    @Test
    public void splashSwallowsBackAndLogsMenu()
    {
        SplashActivity splash = launchSplash();
        // Back should be consumed (true) and must not finish the splash.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        // Cleared first so the menu key's line is entry 0 under tag "test".
        ShadowLog.clear();
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals("menu", ShadowLog.getLogsForTag("test").get(0).msg);
        assertTrue(splash.onCreateOptionsMenu(new RoboMenu(splash)));
    }
}
