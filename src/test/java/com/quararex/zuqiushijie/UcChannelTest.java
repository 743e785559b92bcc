/*
 * Runs the uc channel's commands through the bridge on a fresh game screen and checks two things:
 * what reaches UCSdk, read back from its log tag, and what returns to the page.
 */
package com.quararex.zuqiushijie;

import static com.quararex.zuqiushijie.HostCommandsTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uc.sdk.UCSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The UC channel (cooperator 12 in app_config.xml): sign-in, payment and role data through the UC SDK stand-in.
@RunWith(RobolectricTestRunner.class)
public class UcChannelTest
{
    private MainActivity main;

    @Before
    public void launchGameScreen()
    {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after setup so sdkLog holds only this test's calls, not anything logged during
        // launch.
        ShadowLog.clear();
    }

    private static String sdkLog()
    {
        // One line per UCSdk log entry, each ending in a newline, so an exact match also proves
        // the call count; with no calls it is an empty string.
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCSdk"))
        {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void signInHandsTheSessionToThePage() throws Exception
    {
        // 70000 should sign in and echo ret 1, cmd 70000 and the same session id the login logged.
        host("{\"cmd\":70000}");
        JSONObject message = HostCommandsTest.lastJsSet(main);
        assertEquals(1, message.getInt("ret"));
        assertEquals(70000, message.getInt("cmd"));
        String sid = message.getJSONObject("data").getString("sid");
        assertEquals("login sid:" + sid + "\n", sdkLog());
    }

    @Test
    public void paymentRaisesTheOrderAndLogsTheAnswer()
    {
        // 996 carries gold as a string: "60" must reach UCSdk.pay as amount 60, with the
        // configured pay callback as the notify address.
        host("{\"cmd\":996,\"order_id\":\"A100\",\"gold\":\"60\"}");
        assertTrue(sdkLog().startsWith("pay order:A100 amount:60 notify:http://127.0.0.1:8080/pay/uc"));
        assertTrue(ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.equals("ucPay A100 unpaid")));

        // The paid answer is static, so it is set back to false right after the call for later
        // tests.
        UCSdk.setAnswerPaid(true);
        host("{\"cmd\":996,\"order_id\":\"A101\",\"gold\":\"60\"}");
        UCSdk.setAnswerPaid(false);
        assertTrue(ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.equals("ucPay A101 paid")));
    }

    @Test
    public void roleDataReachesTheSdkOnlyWithAnAccountId()
    {
        // sub_cmd 1001 with a non-empty accountId submits uid, name and level.
        host("{\"cmd\":1017,\"data\":{\"sub_cmd\":1001,\"accountId\":\"u7\",\"accountName\":\"Kim\",\"level\":\"3\"}}");
        assertEquals("role uid:u7 name:Kim level:3\n", sdkLog());

        ShadowLog.clear();
        // An empty accountId, or another sub_cmd, should submit nothing.
        host("{\"cmd\":1017,\"data\":{\"sub_cmd\":1001,\"accountId\":\"\",\"accountName\":\"Kim\",\"level\":\"3\"}}");
        host("{\"cmd\":1017,\"data\":{\"sub_cmd\":2001,\"accountId\":\"u7\"}}");
        assertEquals("", sdkLog());
    }
}
