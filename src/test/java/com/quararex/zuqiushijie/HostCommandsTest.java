/*
 * Drives the game screen's NetworkManager bridge with the same JSON the page sends and checks the
 * Android side effects through Robolectric shadows: dialogs, window flags, media players, started
 * activities and URLs loaded into the WebView. Each test first builds a fresh MainActivity, which
 * rebinds the shared NetworkManager to that activity. bridge idles the main looper after every
 * call, so work posted there has run before the asserts.
 */
package com.quararex.zuqiushijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

// The page's host commands, sent as the page sends them: NetworkManager.jsBridge(json) on the game screen.
@RunWith(RobolectricTestRunner.class)
public class HostCommandsTest
{
    private MainActivity main;

    @Before
    public void launchGameScreen()
    {
        // setup() runs create, start and resume, so the config is loaded and the bridge registered
        // before any command is sent.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Calls jsBridge directly, as the page would, then runs every task queued on the main looper;
     * without the idle, assertions could see the state from before the posted UI work ran.
     */
    static void bridge(String json)
    {
        NetworkManager.getSharedInstance().jsBridge(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void host(String message)
    {
        // message is inserted as raw JSON, so callers pass an object literal: {"cmd":995} becomes
        // {"name":"Host_Get","userInfo":{"message":{"cmd":995}}}.
        bridge("{\"name\":\"Host_Get\",\"userInfo\":{\"message\":" + message + "}}");
    }

    // the js_set message that the host last handed to the page
    static JSONObject lastJsSet(MainActivity main) throws Exception
    {
        // Assumes the reply was the last URL loaded; if anything loaded after it, the assertion
        // fails and prints that URL.
        String url = shadowOf(main.mWebView).getLastLoadedUrl();
        String prefix = "javascript:jsBridge.trigger('js_set',";
        assertTrue(url, url.startsWith(prefix));
        // Drops the prefix and the final closing parenthesis, leaving the JSON argument, then
        // takes its message object.
        return new JSONObject(url.substring(prefix.length(), url.length() - 1)).getJSONObject("message");
    }

    @Test
    public void loadingIndicatorShowsAndHides()
    {
        host("{\"cmd\":995}");
        // 995 should show a dialog and 994 hide that same dialog, so it is fetched once and
        // checked twice.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        host("{\"cmd\":994}");
        assertFalse(loading.isShowing());
    }

    @Test
    public void deviceInfoGoesBackToThePage() throws Exception
    {
        host("{\"cmd\":1014}");
        JSONObject message = lastJsSet(main);
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        // 1014 should answer with its own cmd and data read from the activity's display metrics,
        // such as devicewidth equal to widthPixels.
        assertEquals(1014, message.getInt("cmd"));
        assertEquals(metrics.widthPixels, message.getJSONObject("data").getInt("devicewidth"));
        assertEquals(metrics.densityDpi, message.getJSONObject("data").getInt("densitydpi"));
    }

    @Test
    public void keepScreenOnAndOff()
    {
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        host("{\"cmd\":1012}");
        // Masking with the flag checks only that bit: 1012 should set it and 1013 clear it.
        assertEquals(keepOn, main.getWindow().getAttributes().flags & keepOn);
        host("{\"cmd\":1013}");
        assertEquals(0, main.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void backgroundMusicFromUrlLoopsAndStops()
    {
        String url = "http://127.0.0.1:8080/bgm.mp3";
        // Registers the URL with ShadowMediaPlayer as 60000 ms long with no preparation delay, so
        // the shared player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(60000, 0));
        host("{\"cmd\":40001,\"url\":\"" + url + "\"}");
        MediaPlayer player = main.getSharedMediaPlayer();
        // 40001 should use the player from getSharedMediaPlayer, leaving it playing and looping.
        assertTrue(player.isPlaying() && player.isLooping());
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());

        host("{\"cmd\":40002}");
        assertFalse(player.isPlaying());
    }

    @Test
    public void backgroundMusicFromAssetOpensTheAsset()
    {
        // The provider answers for any source, so the asset's data source needs no exact
        // registration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
        host("{\"cmd\":40001,\"url\":\"file:///android_asset/bgm.wav\"}");
        assertTrue(main.getSharedMediaPlayer().isPlaying());

        // an asset that is not there is logged and plays nothing
        host("{\"cmd\":40001,\"url\":\"file:///android_asset/none.wav\"}");
        assertFalse(main.getSharedMediaPlayer().isPlaying());
        assertTrue(ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.startsWith("callPlayBackgroundMusic fail")));
    }

    // records the samples that the game screen unloads
    @Implements(SoundPool.class)
    public static class UnloadRecordingSoundPool extends ShadowSoundPool
    {
        /**
         * Sample ids in the order unload is called.
         */
        final List<Integer> unloaded = new ArrayList<>();

        /**
         * Replaces the shadow's unload so each call is recorded; it always reports success.
         */
        @Implementation
        protected boolean unload(int soundID)
        {
            unloaded.add(soundID);
            return true;
        }
    }

    @Test
    @Config(shadows = UnloadRecordingSoundPool.class)
    public void soundEffectsPlayOnceLoadedThenUnload()
    {
        String url = "http://127.0.0.1:8080/hit.ogg";
        String second = "http://127.0.0.1:8080/kick.ogg";
        // Both effects are requested before either has loaded; 40003 should play a sample only
        // once its load completes.
        host("{\"cmd\":40003,\"url\":\"" + url + "\"}");
        host("{\"cmd\":40003,\"url\":\"" + second + "\"}");
        UnloadRecordingSoundPool pool = Shadow.extract(main.getSharedSoundPool());
        assertFalse(pool.wasPathPlayed(url));
        // notifyPathLoaded fires the pool's load-complete listener for that path, which is when
        // the sample should play.
        pool.notifyPathLoaded(url, true);
        assertTrue(pool.wasPathPlayed(url));
        assertFalse(pool.wasPathPlayed(second));
        pool.notifyPathLoaded(second, true);
        // Each played sample should be unloaded once, in the order its load completed, matched by
        // sound id.
        assertEquals(Arrays.asList(pool.getPathPlaybacks(url).get(0).soundId,
                pool.getPathPlaybacks(second).get(0).soundId), pool.unloaded);
    }

    @Test
    public void movieOpensMovieActivity()
    {
        // 1020 should start MovieActivity, copying url and voice into extras.
        host("{\"cmd\":1020,\"url\":\"http://127.0.0.1:8080/op.mp4\",\"voice\":0}");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/op.mp4", intent.getStringExtra("url"));
        // The default of -1 tells a missing extra apart from a real 0.
        assertEquals(0, intent.getIntExtra("voice", -1));
    }

    @Test
    public void restartCommandsAndSignoutOpenTheLaunchActivity()
    {
        for (int cmd : new int[] {997, 1015})
        {
            host("{\"cmd\":" + cmd + "}");
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // its own command's intent.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
        // A direct Java call rather than a bridge message, expected to start SplashActivity too.
        NetworkManager.getSharedInstance().callPublicSignout();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reloadWebviewReloadsThePage()
    {
        // Called directly, not through the bridge; exactly one reload of the WebView is expected.
        NetworkManager.getSharedInstance().reloadWebview();
        assertEquals(1, shadowOf(main.mWebView).getReloadInvocations());
    }

    @Test
    public void hostLogIsLoggedAndBadMessagesChangeNothing()
    {
        // host_log should log its message object's JSON after the prefix "jsbridge host_log:".
        bridge("{\"name\":\"host_log\",\"userInfo\":{\"message\":{\"text\":\"hi\"}}}");
        assertTrue(ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.equals("jsbridge host_log:{\"text\":\"hi\"}")));

        String page = shadowOf(main.mWebView).getLastLoadedUrl();
        // Three inputs that should do nothing: a message with no cmd, an unknown cmd, and text
        // that is not JSON, which should log a "jsBridge exception:" line.
        host("{\"url\":\"http://127.0.0.1:8080/x\"}");
        host("{\"cmd\":12345}");
        bridge("not json");
        assertTrue(ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.startsWith("jsBridge exception:")));
        // Nothing reached the page, no activity started and no dialog appeared; Robolectric resets
        // dialogs between tests, so the null reflects this test only.
        assertEquals(page, shadowOf(main.mWebView).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
