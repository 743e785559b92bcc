/*
 * Singleton bridge between a WebView page and native code. After setActivity binds it to a
 * BaseWebActivity, the page calls the @JavascriptInterface methods in one of two ways. It can
 * drive one WebSocket at a time: getInstance first, then send, getId, getReadyState and close on
 * the stored m_webSocket. Or it can post a JSON command to jsBridge, which parses it on
 * jsBridgeHandler and dispatches on message.cmd to handlers for login, payment, sign-out, loading
 * indicators, screen wake, device info, audio and movies. Many handlers branch on the cooperator
 * id from DataCacheManager to choose a TPSDKManager call, and replies return through jsBridgeCall.
 */
package com.quararex.zuqiushijie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.strumsoft.websocket.phonegap.WebSocket;
import com.strumsoft.websocket.phonegap.WebSocketFactory;

import org.json.JSONObject;

/**
 * Holds process-wide state shared by every caller: the bound activity and its WebView, the socket
 * factory, the one socket currently tracked, and the Wi-Fi MAC address once it has been read.
 */
public class NetworkManager
{
    /**
     * Created lazily on the first getSharedInstance call and kept for the life of the process.
     */
    private static NetworkManager sharedInstance = null;
    private WebView m_webView = null;
    private Activity m_activity = null;
    /**
     * Written by getWifiMacAddress, possibly later from its background thread, and read through
     * getMacAddress for the device-info reply; null until an address has been found.
     */
    public String macAddress = null;
    

    /**
     * Synchronized so that two threads making the first call at once still end up with a single
     * instance.
     */
    public static synchronized NetworkManager getSharedInstance()
    {
        if (sharedInstance == null)
        {
        	sharedInstance = new NetworkManager();
        }
        
        return sharedInstance;
    }
    
    public WebView getWebView()
    {
        return m_webView;
    }
    
    public void setWebView(WebView _webView)
    {
        m_webView = _webView;
    }
    
    public Activity getActivity()
    { return m_activity; }
    
    /**
     * The activity must be a BaseWebActivity or the cast throws. This replaces m_webView with that
     * activity's mWebView and builds a fresh WebSocketFactory on it, so getInstance depends on
     * this having run first.
     */
    public void setActivity(Activity _act)
    {
        m_activity = _act;
        BaseWebActivity bActivity = (BaseWebActivity) _act;
        m_webView = bActivity.mWebView;
        m_webSocketFactory = new WebSocketFactory(m_webView);	
    }

    public int checkNetworkState()
    {
        int result = 0;
        
        return result;
    }
    
    /**
     * Package-private static shortcut to the singleton's field; returns null until
     * getWifiMacAddress has stored an address.
     */
    static String getMacAddress()
    {
    	return NetworkManager.getSharedInstance().macAddress;
    }
    
    /**
     * Returns at once; the address lands in macAddress either now or later. If the connection info
     * has no address and Wi-Fi is off, a background thread turns Wi-Fi on, polls, then turns it
     * off again. If Wi-Fi is already on and the address is null, nothing more is tried.
     */
    public void getWifiMacAddress(final Context context)
    {
    	final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    	if (wifi != null)
    	{
    	    WifiInfo info = wifi.getConnectionInfo();
    		macAddress = info.getMacAddress();
    		
    		if (macAddress == null)
    		{
    			if (wifi.isWifiEnabled() == false)
    			{
    				// briefly enable wifi to read the mac address, then disable it again
    				new Thread()
    				{
    					public void run()
        				{
        					try
        					{
        						wifi.setWifiEnabled(true);
        						// Up to 10 reads spaced 500 ms apart, so the thread gives up after
        						// roughly 5 seconds; it stops early on the first non-null address.
        						for (int i = 0; i < 10; ++i)
        						{
        							WifiInfo _info = wifi.getConnectionInfo();
        		    				macAddress = _info.getMacAddress();
        		    				if (macAddress != null)
        		    				{
        		    					break;
        		    				}
        		    				
        		    				Thread.sleep(500);
        						}
        						
        						// Wi-Fi is switched back off whether or not an address was found
        						// during the polling.
        						wifi.setWifiEnabled(false);
        					}catch (Exception e)
        					{
        						Log.d("test", "getWifiMacAddress error:" + e.getMessage());
        					}
        				}
    				}.start();
    			}
    		}
    	} 
    }
    
    /**
     * Stops any load in progress before reloading, so the reload is not racing a half-finished
     * page load.
     */
    public void reloadWebview()
    {
        getWebView().stopLoading();
        getWebView().reload();
    }
    
    
    @JavascriptInterface
    public WebSocket getInstance(String url)
    {
    	// Only one socket is tracked: each call replaces the reference that getId, send, close and
    	// getReadyState act on.
    	m_webSocket = null;
    	m_webSocket = m_webSocketFactory.getInstance(url);
    	return m_webSocket;
    }
    
   @JavascriptInterface
    public String getId()
    {
	   // With no socket held, the page gets null instead of an id.
	   if ( m_webSocket == null )
	   {
		   return null;
	   }
		return m_webSocket.getId(); 	
    }
    
    @JavascriptInterface
    public void send(String text)
    {
    	// Sending with no socket is silently ignored.
    	if ( m_webSocket != null )
    	{
    	 m_webSocket.send(text);
    	}
    }
    
    @JavascriptInterface
    public void close()
    {
    	if ( m_webSocket != null )
    	{
    		m_webSocket.close();
    		// Dropping the reference sends later calls down the no-socket paths, e.g.
    		// getReadyState then returns -999.
    		m_webSocket = null;
    	}
    }

    @JavascriptInterface
    public int getReadyState()
    {
    	// Returns -999 while no socket is held, otherwise whatever the socket reports.
    	if ( m_webSocket == null )
    	{
    		return -999;
    	}
    	return m_webSocket.getReadyState();
    }
    
    //trigger js
    public void jsBridgeCall(String name,String message)
    {
    	// message is inserted without quotes, so it must already be a JavaScript literal, normally
    	// a JSON object string; name goes inside single quotes. Example: name "js_set" and message
    	// {"message":{...}} run javascript:jsBridge.trigger('js_set',{"message":{...}}) in the
    	// current page.
    	Log.d("test", "jsBridgeCall:" + name + ":" + message);
    	String str = String.format("jsBridge.trigger('%s',%s)",name,message);
    	m_webView.loadUrl("javascript:"+str);
    }
     
    /**
     * Bound to the looper of the thread that first builds the singleton. jsBridge posts to it, so
     * command handling and WebView calls run there rather than on the thread that invokes the
     * JavaScript interface.
     */
    Handler jsBridgeHandler = new Handler();
    
     @JavascriptInterface
    public void jsBridge(String json)
    {
    	 // Returns immediately; all parsing and dispatch happen later in the posted Runnable, and
    	 // the page gets no return value.
    	 Log.d("test", json);
    	 jsBridgeHandler.post(new Runnable()
    	{
    		String name = null;
    		JSONObject message = null;
    		
			@Override
			public void run()
			{
				  try
				  {
				 	  // Expected shape is {"name":..., "userInfo":{"message":{...}}}. Example:
				 	  // {"name":"Host_Get","userInfo":{"message":{"cmd":1014}}} reaches
				 	  // callGetDeviceInfo. A missing key or malformed JSON throws into the catch
				 	  // below and is only logged.
				 	  JSONObject jsonParser = new JSONObject(json);
				      name   = jsonParser.getString("name");
				      message = jsonParser.getJSONObject("userInfo")
				    		  .getJSONObject("message");
				      
				      // The name comparison ignores case, so "host_get" and "HOST_GET" are also
				      // accepted.
				      if ( name.equalsIgnoreCase("Host_Get") )
				      {
				    	  Log.d("test", "jsbrige host_get:" + message.toString());
				    	  int cmdNum = message.getInt("cmd");
				    	   // A cmd value that matches no case is ignored without any log entry.
				    	   switch (cmdNum)
				    	   {
				    	   case 100:
				    		   callGetTimeout(message);
				    		   break;
				    	   case 993:
				    		   callSwitchUser(message);
				    		   break;
				    	   case 995:
				    		   callHostStartLoading(message);
				    		   break;
				    	   case 994:
				    		   callHostEndLoading(message);
				    		   break;
				    	   case 996:
				    		   callGotoPayment(message);
				    		   break;
				    	   case 997:
				    		   callAtonceUpdate(message);
				    		   break;
				    	   case 1000:
				    		   callDownImage(message);
				    		   break;
				    	   case 70000:
				    		   callLoginWithMessage(message);
				    		   break;
				    	   case 990:
				    		   callNoticeHostEnterGame(message);
				    		   break;
				    	   case 1012:
				    		   callScreenNoIdleOn(message);
				    		   break;
				    	   case 1013:
				    		   callScreenNoIdleOff(message);
				    		   break;
				    	   case 1014:
				    		   callGetDeviceInfo(message);
				    		   break;
				    	   case 1015:
				    		   callCancelIndexWithMessage(message);
				    		   break;
				    	   case 1017:
				    		   callTalkingData(message);
				    		   break;
				    	   case 1019: //360
				    		   callQhUserInfo(message);
				    		   break;
				    	   case 1020:
				    		   callPlayMovieStart(message);
				    		   break;
				    	   case 1022:
				    		   callChukongPay(message);
				    		   break;
				    	   case 40001:
				    		   callPlayBackgroundMusic(message);
				    		   break;
				    	   case 40002:
				    		   callStopBackgroundMusic(message);
				    		   break;
				    	   case 40003:
				    		   callPlayEffect(message);
				    		   break;
				    	   }
				    	   
				      } else if ( name.equalsIgnoreCase("host_log") )
				      {
				    	  // host_log commands only echo their message to the log.
				    	  Log.d("test", "jsbridge host_log:" + message.toString());
				      }
				    		    
			  }catch(Exception e)
			  {
				  Log.d("test", "jsBridge exception:" + e.getMessage());
			  }//catch
			}//run
    	});// end post runnable
    }//jsbridge
    
     //public sign out
    public void callPublicSignout()
    {
        // Restarts the app from its launch intent. FLAG_ACTIVITY_CLEAR_TOP finishes the activities
        // above an existing instance of the launch activity in the task.
        Intent i = getActivity().getBaseContext().getPackageManager()
        .getLaunchIntentForPackage(
           getActivity().getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       getActivity().startActivity(i);
    }
    
    
    /**
     * The cooperator id is parsed as an int, so a non-numeric or null id throws, lands in the
     * catch, and nothing else happens. Id 2 signs out through gggSignOut and then relaunches. Id 5
     * only calls qhSwitchAccount and does not relaunch. Every other id, including 7, just
     * relaunches.
     */
    private void callCancelIndexWithMessage(JSONObject message)
    {
    	  try
    	  {
    		  int cid = Integer.parseInt( DataCacheManager.getSharedInstance().getCooperator_id() );
      		  switch (cid)
      		  {
      		  case 2: //ggg
      		  {
      			  	TPSDKManager.getSharedInstance().gggSignOut(getActivity());
      			  	Intent i = getActivity().getBaseContext().getPackageManager()
      			  			.getLaunchIntentForPackage(
                  			getActivity().getBaseContext().getPackageName() );
      			  	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      			  	getActivity().startActivity(i);
      			  	break;
      		  }
      		  case 5:
      		  {
      			  	TPSDKManager.getSharedInstance().qhSwitchAccount(getActivity());
      			  	break;
      		  }
      		  case 7: //ptb
      		  {
      			  	Intent i = getActivity().getBaseContext().getPackageManager()
      			  			.getLaunchIntentForPackage(
                			getActivity().getBaseContext().getPackageName() );
      			  	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      			  	getActivity().startActivity(i);
      			  	break;
      		  }
      		  default:
      		  {
      			  	Intent i = getActivity().getBaseContext().getPackageManager()
      			  			.getLaunchIntentForPackage(
                    		getActivity().getBaseContext().getPackageName() );
      			  	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      			  	getActivity().startActivity(i);
      			  	break;
      		  	}//default
      		  
      		  }//switch
    	  }catch(Exception e)
    	  {
    		  Log.d("test", "signout fail");
    		  e.printStackTrace();
    	  }
    }//callCancelIndexWithMessage
    
    
   /**
    * The message content is not used. The checks are independent string comparisons, so each id
    * matches at most one branch: 5 and 10 share qhLogin, while 7, 13 and 12 call init methods
    * instead of a login method. A null cooperator id throws and is logged.
    */
   private void  callLoginWithMessage(JSONObject message)
    {
    	try
    	{
    		Log.d("test", "callLoginWithMessage");
    		String cid = DataCacheManager.getSharedInstance().getCooperator_id();
    		if ( cid.equals("2") )
    		{
    			TPSDKManager.getSharedInstance().gggLogin(getActivity());
    		}
    		if ( cid.equals("39") )
    		{
    			
    		}
    		if ( cid.equals("5") || cid.equals("10") )
    		{
    			TPSDKManager.getSharedInstance().qhLogin(getActivity()); 
    		}
    		if ( cid.equals("6") )
    		{
    			TPSDKManager.getSharedInstance().foLogin(getActivity());
    		}
    		if ( cid.equals("7") )
    		{
    			TPSDKManager.getSharedInstance().ptbInit(getActivity());
    		}
    		if ( cid.equals("8") )
    		{
    			TPSDKManager.getSharedInstance().xmLogin(getActivity());
    		}
    		if ( cid.equals("11") )
    		{
    			TPSDKManager.getSharedInstance().ckLogin(getActivity());
    		}  
    		if ( cid.equals("13") )
    		{
    			TPSDKManager.getSharedInstance().hwInit(getActivity());
    		}

    		if ( cid.equals("12") ) //UC
    		{
    			TPSDKManager.getSharedInstance().ucInit(getActivity());
    		}
    		    		
    	}catch(Exception e)
    	{
    		Log.d("test", "callLoginWithMessage exception:" + e.getMessage());
    		e.printStackTrace();
    	}
    }//callLoginWithMessage
 
   private void  callPlayBackgroundMusic(JSONObject message)
   {
	    try
        {
           String url = message.getString("url");
           
           BaseWebActivity bActivity = (BaseWebActivity) getActivity();
           final MediaPlayer shareMediaPlayer = bActivity.getSharedMediaPlayer();
          
           // reset returns the shared player to the idle state, which setDataSource requires
           // whatever it was doing before.
           shareMediaPlayer.reset();
           if ( url.indexOf("file://") == -1)
           {
        	   shareMediaPlayer.setDataSource(url);
           }else
           {
        	   //from the assets folder
        	   String assetPath = url.replaceAll("file:///android_asset/", "");
        	   AssetFileDescriptor fileDescriptor = getActivity().getAssets().openFd(assetPath);
               shareMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),fileDescriptor.getLength());
        	   // The descriptor can be closed once setDataSource has returned; the player keeps
        	   // its own reference to the data.
        	   fileDescriptor.close();
           }  
           shareMediaPlayer.setLooping(true);
           shareMediaPlayer.prepare();
           shareMediaPlayer.start();
           
        }catch (Exception e)
        {
        	Log.d("test", "callPlayBackgroundMusic fail:"+ e.getMessage());
        }
   }//method PlayBackground
   
   private void callStopBackgroundMusic(JSONObject message)
   {
	   BaseWebActivity bActivity = (BaseWebActivity) getActivity();
	   final MediaPlayer shareMediaPlayer = bActivity.getSharedMediaPlayer();
	   // Stop and reset happen only while the player is playing; a paused or idle player is left
	   // untouched.
	   if ( shareMediaPlayer.isPlaying() )
	   {
		   shareMediaPlayer.stop();
		   shareMediaPlayer.reset();
	   }
   }
 
   
   
   /**
    * Loads the sample using the same url and asset rules as background music. The listener plays
    * it once and then unloads it, so every effect request loads a new sample.
    * setOnLoadCompleteListener replaces the pool-wide listener on each call.
    */
   private void callPlayEffect(JSONObject message)
   {
	   try
       {
           String url = message.getString("url");
           
           BaseWebActivity bActivity = (BaseWebActivity) getActivity();
           final SoundPool shareSoundPool = bActivity.getSharedSoundPool();
           if ( url.indexOf("file://") == -1 )
           {
        	   shareSoundPool.load(url, 1);
           }else
           {
        	   //load from asset
        	   String assetPath = url.replaceAll("file:///android_asset/", "");
        	   AssetFileDescriptor afd = getActivity().getAssets().openFd(assetPath);
        	   shareSoundPool.load(afd, 1);
        	   afd.close();
           }
           
           shareSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
           {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
			{
				// Arguments: left and right volume 1.0, priority 1, loop 0 (play once), rate 1.0.
				// The returned stream id is 0 if playback could not start, and it is only logged.
				int streamId = shareSoundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
				Log.d("test", ""+streamId);
				// Unloading straight after play stops loaded samples from piling up in the shared
				// pool across repeated effects.
				shareSoundPool.unload(sampleId);
			}
        	   
           });
       }catch (Exception e)
       {
       	Log.d("test", "callPlayEffect fail:"+ e.getMessage());
       }
   }
   
   
    /**
     * Performs the same relaunch as callPublicSignout; the message is not read.
     */
    private   void	callAtonceUpdate(JSONObject message)
    {
    	try
    	{
    		Intent i = getActivity().getBaseContext().getPackageManager()
    	        .getLaunchIntentForPackage(
    	           getActivity().getBaseContext().getPackageName() );
    	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	       getActivity().startActivity(i);
           
    	}catch (Exception e)
    	{
    	}
    }
    
    
    /**
     * Each branch reads order_id and gold as strings and routes by cooperator id. Ids 2, 13 and 12
     * convert gold to an int and pass it together with paycallurl. Ids 6, 7 and 8 pass gold as a
     * string. Ids 5 and 10 pack every field into a Bundle. Any missing key throws, which aborts
     * the payment and is only logged.
     */
    private void  callGotoPayment(JSONObject message)
    {
    	try
    	{
    		final String cid = DataCacheManager.getSharedInstance().getCooperator_id();
    		if ( cid.equals("2") )
    		{
    			String paycallurl = DataCacheManager.getSharedInstance().getPaycallurl();
    			String orderid = message.getString("order_id");
    			String gold = message.getString("gold");
    			Log.d("test", "" + message.toString());
    			int amount = Integer.parseInt(gold);
    			TPSDKManager.getSharedInstance().gggPay(
    					getActivity(), orderid, paycallurl,amount);
    		}
    		if ( cid.equals("5") || cid.equals("10") )
    		{
    			String paycallurl = DataCacheManager.getSharedInstance().getPaycallurl();
    			String orderid = message.getString("order_id");
    			String gold = message.getString("gold");
    			// The parsed value is discarded; the only effect is that a non-numeric gold throws
    			// here, before qhPay is called.
    			Integer.parseInt(gold);
    			//qh  from message
    			String club_id = message.getString("club_id");
    			String club_name = message.getString("club_name");
    			String access_token = message.getString("access_token");
    			String qh_id = message.getString("id_360");
    			String url_360 = message.getString("url_360");
    			// server_id from the page is stored in the bundle under the key "zone".
    			String zone = message.getString("server_id");
    			
    			Bundle bundle = new Bundle();
    			bundle.putString("paycallurl", paycallurl);
    			bundle.putString("orderid", orderid);
    			bundle.putString("gold", gold);
    			bundle.putString("club_id", club_id);
    			bundle.putString("club_name", club_name);
    			bundle.putString("access_token", access_token);
    			bundle.putString("id_360", qh_id);
    			bundle.putString("url_360", url_360);
    			bundle.putString("zone", zone);
    			
    			TPSDKManager.getSharedInstance().qhPay(getActivity(), bundle);
    		}
    		if ( cid.equals("6") )
    		{
    			Log.d("test", "" + message.toString());
    			String orderid = message.getString("order_id");
    			String gold = message.getString("gold");
    			TPSDKManager.getSharedInstance().foPay(getActivity(), orderid,gold);
    		}
    		if ( cid.equals("7") )
    		{
    			Log.d("test", "" + message.toString());
    			String orderid = message.getString("order_id");
    			String gold = message.getString("gold");
    			TPSDKManager.getSharedInstance().ptbPay(getActivity(), orderid,gold);
    		}
    		
    		if ( cid.equals("8") )
    		{
    			Log.d("test", "" + message.toString());
    			String orderid = message.getString("order_id");
    			String gold = message.getString("gold");
    			TPSDKManager.getSharedInstance().xmPay(getActivity(), orderid,gold);
    		}
    		
    		
    		
    		if ( cid.equals("13") )
    		{
    			Log.d("test", "" + message.toString());
    			String paycallurl = DataCacheManager.getSharedInstance().getPaycallurl();
    			String orderid = message.getString("order_id");
    			String gold = message.getString("gold");
    			int amount = Integer.parseInt(gold);
    			TPSDKManager.getSharedInstance().hwPay(getActivity(), orderid,paycallurl,amount);
    		}
    		
    		
    		if ( cid.equals("12") )
    		{
    			Log.d("test", "" + message.toString());
    			String paycallurl = DataCacheManager.getSharedInstance().getPaycallurl();
    			String orderid = message.getString("order_id");
    			String gold = message.getString("gold");
    			int amount = Integer.parseInt(gold);
    			TPSDKManager.getSharedInstance().ucPay(getActivity(), orderid,paycallurl,amount);
    		}
    		
    	}catch (Exception e )
    	{
    		 Log.d("test", "callGotoPayment error:" + e.getMessage());
    	}
    }
    
    private void  callHostStartLoading(JSONObject message)
    {
    	// Both loading handlers require the bound activity to be a BaseWebActivity.
    	BaseWebActivity bActivity = (BaseWebActivity) getActivity();
    	bActivity.showLoading();
    	
    }//callHostStartLoading
    
    private void  callHostEndLoading(JSONObject message)
    {
    	BaseWebActivity bActivity = (BaseWebActivity) getActivity();
    	bActivity.dismissShowLoading();
    	
    }//callHostEndLoading
    
    
    private void  callSwitchUser(JSONObject message)
    {
    }
    
    private void callGetTimeout(JSONObject message)
    {
    }
    
    private void callDownImage(JSONObject message)
    {
    }
    
    /**
     * Acts only when the cooperator id is "6": it forwards message.server_id with the fixed string
     * "51_80" to foSetLoginServer. Other ids do nothing, and a missing server_id is logged.
     */
    private void  callNoticeHostEnterGame(JSONObject message)
    {
    	try
    	{
    		String cid = DataCacheManager.getSharedInstance().getCooperator_id();
    		if ( cid.equals("6") )
    		{
    			//just for fo so far
    			String sid = message.getString("server_id");
    			Log.d("test", "callNoticeHostEnterGame:" + sid);
    			TPSDKManager.getSharedInstance().foSetLoginServer(getActivity(),sid,"51_80");
    		}
    	}catch (Exception e )
    	{
    		  Log.d("test", "callNoticeHostEnterGame fail:" + e.getMessage());
    		  e.printStackTrace();
    	}
    }//callNoticeHostEnterGame
    
    private void  callScreenNoIdleOn(JSONObject message)
    {
    	// setFlags with the same value as mask sets only the keep-screen-on bit and leaves the
    	// other window flags alone.
    	getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }//callScreenNoIdleON
    
    private void  callScreenNoIdleOff(JSONObject message)
    {
    	// Clears just that bit, so the screen can time out again.
    	getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }//callScreenNoIdleOFF
    
    /**
     * Replies through jsBridgeCall to 'js_set' with {"message":{"ret":1,"cmd":1014,"data":{...}}}.
     * The data holds the MAC address plus the display size in pixels, density, densityDpi,
     * scaledDensity, xdpi and ydpi.
     */
    private void  callGetDeviceInfo(JSONObject message)
    {
    	
    		try
    		{
    			String macStr = NetworkManager.getMacAddress();
    			DisplayMetrics metric = new DisplayMetrics();
    			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
    			
    			JSONObject obj = new JSONObject();
    			obj.put("ret", 1 );
    			obj.put("cmd", 1014);
    			JSONObject data = new JSONObject();
    			// JSONObject.put with a null value removes the key, so "mac" is simply absent
    			// until getWifiMacAddress has found an address.
    			data.put("mac",macStr);
    			data.put("devicewidth",metric.widthPixels);
        	    data.put("deviceheight",metric.heightPixels);
        	    data.put("density",metric.density);
        	    data.put("densitydpi",metric.densityDpi);
        	    data.put("scaleddensity",metric.scaledDensity);
        	    data.put("xdpi",metric.xdpi);
        	    data.put("ydpi",metric.ydpi);
        	    obj.put("data", data);
        	    Log.d("test", "JSONObject"+obj.toString());
    			//jsBridge call js
    		   JSONObject mess = new JSONObject();
    		   mess.put("message",obj);
    		   jsBridgeCall("js_set",mess.toString());
    	
    		}catch (Exception e)
    		 {
    			Log.d("test", "callGetDeviceInfo fail:" + e.getMessage());
    		 }
    }//callGetDeviceInfo
    
    
    /**
     * Reads message.data.sub_cmd. Values outside 1000..2000 are logged and ignored; inside that
     * range only 1001 does anything.
     */
    private void  callTalkingData(JSONObject message)
    {
    	try
    	{
    		 JSONObject dataJsonObject = message.getJSONObject("data");
    		 int _subCmd = dataJsonObject.getInt("sub_cmd");
    		 
    		 // Example: 999 and 2001 are rejected here, while 1000 and 2000 pass the check and
    		 // then fall into the default case.
    		 if ( _subCmd > 2000 || _subCmd < 1000)
     		 {
     			Log.d("test","talking data subcmd with no meaning");
     		 }else
     		 {
     			switch (_subCmd)
     			{
     			case 1001:
     									//accountId
     				String _uid = dataJsonObject.optString("accountId");
     									//accountName
     				String _roleName = dataJsonObject.optString("accountName");
     									//level
     				String _level = dataJsonObject.optString("level");
     				// optString returns "" for a missing key, so an absent accountId gives length
     				// 0 and the report is skipped. A missing accountName or level is still sent,
     				// as "".
     				if (_uid.length() < 1)
     				{
     					Log.d("test","talking data error:account uid = nil");
     				}else
     				{
     					TPSDKManager.getSharedInstance().fosetGameRoleNameAndGameLevel(
     							getActivity(), _roleName,_level);
     					//submit for uc
     					TPSDKManager.getSharedInstance().ucSubmitExtendData(
     							_uid, _roleName, _level);
     					
     				}
     				
     				break;
     					
     			default:
     				break;
     			}//switch
     		 }
    	}catch (Exception e)
    	{
    		  Log.d("test", "callTalkingData fail:" + e.getMessage());
    		  e.printStackTrace();
    	}
    	
    }//callTalkingData
    
    private void  callQhUserInfo(JSONObject message)
    {
    	try
    	{
    		// Both values must be present; if either is missing, the anti-addiction query is not
    		// made and the error is logged.
    		String qhuid = message.getString("id_360");
    		String accessToken = message.getString("access_token");
			TPSDKManager.getSharedInstance().qhAntiAddictionQuery(
					getActivity(),qhuid, accessToken);
    	}catch (Exception e)
    	{
    		Log.d("test", "callQhUserInfo fail:" + e.getMessage());
    		e.printStackTrace();
    	}
    	
    }//callQhUserInfo
    
    /**
     * Built at the same time as the singleton, on that thread's looper. Message what 1 starts
     * MovieActivity with the message's bundle (url and voice) as extras; any other what value is
     * ignored.
     */
    private Handler playMovieHandler = new Handler()
    {
    	@Override 
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
        	       Intent intent = new Intent(getActivity(), MovieActivity.class);
        	       Bundle bundle = msg.getData();  
                   intent.putExtras(bundle);
        	       getActivity().startActivity(intent);    
                   break;
                
            }
        }
    };
    
    /**
     * Needs a string url and an integer voice flag. The launch is queued on playMovieHandler
     * rather than started inline, so MovieActivity opens on that handler's thread after the
     * current command finishes.
     */
    private void  callPlayMovieStart(JSONObject message)
    {
    	try
    	{
    		String url = message.getString("url");
    		int	vFlag = message.getInt("voice");
    		
    		Bundle bundle = new Bundle();    
            bundle.putString("url", url);
            bundle.putInt("voice", vFlag);
            
            Message msg = new Message();
            msg.what = 1;  
            msg.setData(bundle);
            playMovieHandler.sendMessage(msg);
    	}catch (Exception e)
    	{
    		 Log.d("test", "callPlayMovieStart fail:" + e.getMessage());
    		 e.printStackTrace();
    	}
    	
    }//callPlayMovieStart
    
    
     private void  callChukongPay(JSONObject message)
     {
    	  try
    	  {
    		  // optString yields "" for missing keys, so this never fails on absent fields. The
    		  // keys orderid, amount, uid and serverid differ from the order_id and server_id used
    		  // in the other handlers.
    		  String orderid = message.optString("orderid");
    		  String amount = message.optString("amount");
    		  String uid = message.optString("uid");
    		  String sid = message.optString("serverid");
    		  TPSDKManager.getSharedInstance().ckTrackCurrency(
    				  this.getActivity(), orderid, amount, uid, sid);
    		  
    	  }catch (Exception e)
    	  {
    		  Log.d("test", "call chukong pay fail");
    		  e.printStackTrace();
    	  }
     }//callChukongPay
    
    
    /**
     * Set by setActivity; getInstance relies on it having been created.
     */
    private WebSocketFactory m_webSocketFactory;
    /**
     * The single socket the bridge methods act on, or null when none is open or after close.
     */
    private WebSocket m_webSocket;
    
}
