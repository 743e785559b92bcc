/*
 * Base for the app's web screens. It holds the WebView field that subclasses fill, plus a media
 * player, a sound pool and a loading dialog. Each of these is created on first request and then
 * reused, so every caller on one activity shares a single instance.
 */
package com.quararex.zuqiushijie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.webkit.WebView;

public class BaseWebActivity extends Activity
{
    protected WebView mWebView = null;
    private MediaPlayer mSharedMediaPlayer = null;
    private SoundPool mSharedSoundPool = null;
    private ProgressDialog mLoadingDialog = null;

    public MediaPlayer getSharedMediaPlayer()
    {
        if (mSharedMediaPlayer == null)
        {
            mSharedMediaPlayer = new MediaPlayer();
        }
        return mSharedMediaPlayer;
    }

    public SoundPool getSharedSoundPool()
    {
        if (mSharedSoundPool == null)
        {
            // At most 4 streams play at once, on the music stream.
            mSharedSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        }
        return mSharedSoundPool;
    }

    public void showLoading()
    {
        if (mLoadingDialog == null)
        {
            mLoadingDialog = new ProgressDialog(this);
            // Not cancelable, so the back key cannot hide it; only dismissShowLoading does, and
            // calling that before any showLoading does nothing.
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    public void dismissShowLoading()
    {
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
    }
}
