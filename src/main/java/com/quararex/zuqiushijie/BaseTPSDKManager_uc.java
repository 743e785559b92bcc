/*
 * Connects the game page to UCSdk. ucInit signs in and hands the returned session id back to the
 * page as a js_set message through the shared NetworkManager. ucPay raises an order and only logs
 * the answer, and ucSubmitExtendData forwards role data unchanged. The class holds no state, so
 * each call stands alone and none needs another to run first.
 */
package com.quararex.zuqiushijie;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.uc.sdk.UCSdk;

import org.json.JSONObject;

// the UC build (cooperator 12): only the uc hooks have an SDK, the other channels' hooks are empty
public class BaseTPSDKManager_uc
{
    /**
     * Builds {"message":{"ret":1,"cmd":70000,"data":{"sid":...}}} and passes it as a string to
     * jsBridgeCall under the event name js_set; UcChannelTest reads it back from the page's last
     * javascript: URL. Any exception, from login or the JSON calls, is caught and logged under tag
     * "test", and then nothing is sent, so the page gets no reply at all.
     */
    public void ucInit(Activity activity)
    {
        try
        {
            String sid = UCSdk.login(activity);
            JSONObject obj = new JSONObject();
            obj.put("ret", 1);
            obj.put("cmd", 70000);
            JSONObject data = new JSONObject();
            data.put("sid", sid);
            obj.put("data", data);
            JSONObject mess = new JSONObject();
            mess.put("message", obj);
            NetworkManager.getSharedInstance().jsBridgeCall("js_set", mess.toString());
        }catch (Exception e)
        {
            Log.d("test", "ucInit fail:" + e.getMessage());
        }
    }

    /**
     * paycallurl comes before amount here but after it in UCSdk.pay, so the two are swapped on the
     * way through. The boolean answer is only logged as paid or unpaid; the method returns
     * nothing, so callers cannot act on it.
     */
    public void ucPay(Activity activity, String orderid, String paycallurl, int amount)
    {
        boolean paid = UCSdk.pay(activity, orderid, amount, paycallurl);
        Log.d("test", "ucPay " + orderid + (paid ? " paid" : " unpaid"));
    }

    /**
     * Forwards the values exactly as given, with no check; an empty uid would reach the SDK, so
     * any filtering has to happen before this call.
     */
    public void ucSubmitExtendData(String uid, String roleName, String level)
    {
        UCSdk.submitRoleData(uid, roleName, level);
    }

    public void ckInit(Activity activity) {}
    public void ckOnResume(Activity activity) {}
    public void ckOnPause(Activity activity) {}
    public void ckLogin(Activity activity) {}
    public void ckTrackCurrency(Activity activity, String orderid, String amount, String uid, String serverid) {}
    public void gggLogin(Activity activity) {}
    public void gggSignOut(Activity activity) {}
    public void gggPay(Activity activity, String orderid, String paycallurl, int gold) {}
    public void qhLogin(Activity activity) {}
    public void qhSwitchAccount(Activity activity) {}
    public void qhPay(Activity activity, Bundle bundle) {}
    public void qhAntiAddictionQuery(Activity activity, String qhuid, String accessToken) {}
    public void foLogin(Activity activity) {}
    public void foPay(Activity activity, String orderid, String gold) {}
    public void foSetLoginServer(Activity activity, String serverId, String serverName) {}
    public void fosetGameRoleNameAndGameLevel(Activity activity, String roleName, String level) {}
    public void ptbInit(Activity activity) {}
    public void ptbPay(Activity activity, String orderid, String gold) {}
    public void xmLogin(Activity activity) {}
    public void xmPay(Activity activity, String orderid, String gold) {}
    public void hwInit(Activity activity) {}
    public void hwPay(Activity activity, String orderid, String paycallurl, int gold) {}
}
