/*
 * Stand-in for UC's game SDK (the UC channel's sign-in and billing service), which no registry serves.
 * Written from BaseTPSDKManager_uc's calls alone: sign-in makes a new session id, pay answers unpaid
 * (only a test's own call to setAnswerPaid changes that), role data is taken and logged.
 */
package com.uc.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

public class UCSdk
{
    private static final String TAG = "UCSdk";
    private static boolean answerPaid = false;
    private static String sid = null;

    public static void setAnswerPaid(boolean paid)
    {
        answerPaid = paid;
    }

    public static String login(Activity activity)
    {
        sid = UUID.randomUUID().toString();
        Log.d(TAG, "login sid:" + sid);
        return sid;
    }

    public static boolean pay(Activity activity, String orderId, int amount, String notifyUrl)
    {
        Log.d(TAG, "pay order:" + orderId + " amount:" + amount + " notify:" + notifyUrl + " sid:" + sid);
        return answerPaid;
    }

    public static void submitRoleData(String uid, String roleName, String level)
    {
        Log.d(TAG, "role uid:" + uid + " name:" + roleName + " level:" + level);
    }
}
