/*
 * Lazily created process-wide instance whose behaviour all comes from BaseTPSDKManager_uc; the
 * synchronized accessor guarantees a single instance.
 */
package com.quararex.zuqiushijie;

public class TPSDKManager extends BaseTPSDKManager_uc
{
    private static TPSDKManager sharedInstance = null;
    
    public static synchronized TPSDKManager getSharedInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new TPSDKManager();
            
        }
        
        return sharedInstance;
    }
   
}
