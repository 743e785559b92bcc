/*
 * Holds three configuration strings in one process-wide instance: the cooperator id, the pay
 * callback and the game URL. loadConfig must run before the getters mean anything, because until
 * it succeeds they return null. MainActivity calls it in onCreate before loading the game URL.
 */
package com.quararex.zuqiushijie;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class DataCacheManager
{
    private static DataCacheManager sharedInstance = null;
    private String cooperator_id = null;
    private String paycallurl = null;
    private String gameurl = null;

    /**
     * synchronized so two threads asking at once cannot create two instances.
     */
    public static synchronized DataCacheManager getSharedInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new DataCacheManager();
        }

        return sharedInstance;
    }

    // reads the cooperator's settings from assets/app_config.xml
    public void loadConfig(Context context)
    {
        try
        {
            InputStream stream = context.getAssets().open("app_config.xml");
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(stream).getDocumentElement();
            stream.close();
            // Only the first cooperator element is read. If there is none, item(0) gives null and
            // the next line throws; the catch logs it and leaves all three fields unchanged. A
            // missing attribute gives an empty string instead.
            Element node = (Element) (root.getElementsByTagName("cooperator")).item(0);
            cooperator_id = node.getAttribute("cooperator_id");
            paycallurl = node.getAttribute("paycallurl");
            gameurl = node.getAttribute("gameurl");
        }catch (Exception e)
        {
            Log.d("test", "loadConfig error:" + e.getMessage());
        }
    }

    public String getCooperator_id()
    {
        return cooperator_id;
    }

    public String getPaycallurl()
    {
        return paycallurl;
    }

    public String getGameurl()
    {
        return gameurl;
    }
}
