/*
 * Stand-in for the TalkingData game analytics SDK, which no registry serves: the calls that the app makes,
 * logged and sent nowhere.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TalkingDataGA
{
    private static final String TAG = "TalkingDataGA";

    public static void init(Context context, String appId, String channelId)
    {
        Log.d(TAG, "init " + appId + " channel:" + channelId);
    }

    public static void onResume(Activity activity)
    {
        Log.d(TAG, "onResume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity)
    {
        Log.d(TAG, "onPause " + activity.getLocalClassName());
    }
}
