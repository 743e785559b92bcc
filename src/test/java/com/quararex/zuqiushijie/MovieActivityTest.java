/*
 * Builds MovieActivity with url and voice extras, finds the VideoView it set as content, and calls
 * that view's listeners by hand with fresh MediaPlayers. This checks muting and closing without
 * playing any media.
 */
package com.quararex.zuqiushijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest
{
    private static ShadowVideoView play(MovieActivity movie)
    {
        // setContentView leaves the VideoView as the only child of android.R.id.content.
        ViewGroup content = movie.findViewById(android.R.id.content);
        return shadowOf((VideoView) content.getChildAt(0));
    }

    private static MovieActivity start(int voice)
    {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:8080/op.mp4").putExtra("voice", voice);
        return Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
    }

    @Test
    public void playsMutedWhenVoiceIsZeroAndClosesAtItsEnd()
    {
        MovieActivity movie = start(0);
        ShadowVideoView video = play(movie);
        assertEquals("http://127.0.0.1:8080/op.mp4", video.getVideoURIString());
        // START shows that onCreate called start().
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        MediaPlayer player = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(player);
        // With voice 0, the prepared listener sets both channels to 0.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        MediaPlayer loud = new MediaPlayer();
        loud.setVolume(1f, 1f);
        // Voice 1 must leave an existing volume untouched, so a preset of 1 is checked rather than
        // the default.
        play(start(1)).getOnPreparedListener().onPrepared(loud);
        assertEquals(1f, shadowOf(loud).getLeftVolume(), 0f);

        video.getOnCompletionListener().onCompletion(player);
        // Completion should finish the activity.
        assertTrue(movie.isFinishing());
    }
}
