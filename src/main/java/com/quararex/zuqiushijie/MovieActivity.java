/*
 * Shows one video and closes itself when it ends; the only state it keeps is the voice flag,
 * captured for the prepared callback.
 */
package com.quararex.zuqiushijie;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

// plays the "url" extra full screen (see its theme in the manifest), muted when "voice" is 0
public class MovieActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, so only an explicit 0 mutes; any other value keeps the
        // player's volume.
        final int voice = getIntent().getIntExtra("voice", 1);

        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                if (voice == 0)
                {
                    mp.setVolume(0f, 0f);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Called before the video is prepared; VideoView holds the request and starts once
        // preparation finishes, which is also when onPrepared applies the mute.
        videoView.start();
    }
}
