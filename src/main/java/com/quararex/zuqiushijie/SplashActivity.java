/*
 * Launch screen that initialises TalkingDataGA, using the cooperator id read from the
 * app_config.xml asset, and the ck SDK through TPSDKManager. It then shows the splash layout and,
 * after about one second, starts MainActivity from a background thread. Resume and pause events
 * are forwarded to both SDKs, and the back key is swallowed while the splash is showing.
 */
package com.quararex.zuqiushijie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageView;

import com.quararex.a2.uc.R;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class SplashActivity extends Activity
{
    private int mtime = 0;
    private Handler timerHandler = new Handler();

    /**
     * The wait loop runs only while this is true; clearing it ends the wait early.
     */
    protected boolean _active = true;
    /**
     * Splash duration in milliseconds.
     */
    protected int _splashTime = 1000; 
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // getCooperatorId returns null if the config asset cannot be read.
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", getCooperatorId());	
        TPSDKManager.getSharedInstance().ckInit(this);
        
        setContentView(R.layout.activity_splash);
        ImageView view = findViewById(R.id.splashImage);
        
        // thread for displaying the SplashScreen
        Thread splashThread = new Thread() {
            
          @Override
          public void run() {
            try 
            {
              int waited = 0;
              // Polls in 100 ms steps: with _splashTime 1000 that is 10 sleeps. waited grows only
              // while _active, and the loop exits as soon as _active turns false.
              while(_active && (waited < _splashTime))
              {
                sleep(100);
                if ( _active )
                {
                  waited += 100;
                }
              }
            } catch(InterruptedException e) 
            { }
            finally
            {
              // Runs in finally, so MainActivity is also started after an interrupt. During a
              // configuration change the start is skipped.
              Intent intent = new Intent();
              intent.setClass(SplashActivity.this, MainActivity.class);
              if ( !isChangingConfigurations() )
              {
                startActivity(intent);
              }
            }
          }   
        };
        splashThread.start();       
   }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.splash, menu);
        return true;
    }
    
    @Override  
    protected void onResume() {  
        super.onResume();  
        TalkingDataGA.onResume(this);  
       
	    TPSDKManager.getSharedInstance().ckOnResume(this);
    }  
      
    @Override  
    protected void onPause() {  
        super.onPause();  
        TalkingDataGA.onPause(this); 
        TPSDKManager.getSharedInstance().ckOnPause(this);
    }  
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        
        // Back and menu presses return true and so are consumed; menu is only logged. All other
        // keys get the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
           // back key is consumed on the splash screen
        }else if ( event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU )
        {
        		Log.d("test","menu");
        }else
        {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
    
    /**
     * Returns the cooperator_id attribute of the first cooperator element in
     * assets/app_config.xml. A missing file, bad XML or missing element is caught and gives null.
     */
    public String getCooperatorId()
    {
    	String result = null;
    	
    	 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	 DocumentBuilder builder;
    	 try {
    		    builder = factory.newDocumentBuilder();
    		    InputStream stream = getAssets().open("app_config.xml");
    		    org.w3c.dom.Document document = builder.parse(stream);
    		    stream.close();
    		  Element  root = document.getDocumentElement();
    		  Element node = (Element) (root.getElementsByTagName("cooperator")).item(0); 
    		  String cooperatorId = node.getAttribute("cooperator_id");
    		  Log.d("test", "cooperatorId:" + cooperatorId );
    		  result = cooperatorId;
    	 }catch(Exception e)
    	    {
    		 Log.d("test",e.getMessage());
    	    }
        return result;
    }
}
