/*
 * Static helpers built around one private SharedPreferences file named "CPUUsageMonitor". They
 * store the three status bar icon flags as the strings "true" and "false", read and write
 * arbitrary string settings, derive the update interval, broadcast two app-defined intents, open
 * the system app-details screen and map a usage count to a drawable. All values are stored as
 * strings, so readers must compare flag text and parse numbers themselves. Every write uses
 * commit, so it is persisted before the method returns.
 */
package com.jalnenor.cpuusagestatusbar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

public class Util {	
	/**
	 * Action strings for the broadcasts below; a receiver only gets them if its filter uses the
	 * same text.
	 */
	public final static String INTENT_CPU_TOOLS_EVENT = "intent_cpu_tools_event";
	public final static String INTENT_RESTART_SERVICE_THREAD = "intent_restart_service_thread";
	
	public static int getPercentFromTotal(int subtotal, int total) 
	{
	    // The float division keeps the fraction and the cast truncates it: 1 of 3 gives 33.33,
	    // which becomes 33. If total is 0, a positive subtotal gives Integer.MAX_VALUE and a zero
	    // subtotal gives 0 (NaN casts to 0).
	    return (int)((subtotal/(float)total) * 100);
	}
	
	/**
	 * Writes the same three keys and values as setShutdownVals.
	 */
	public static void stopAll(Context context) {		
		// Save our setting to the sharedpreference global app data
		SharedPreferences settings = context.getSharedPreferences("CPUUsageMonitor", Context.MODE_PRIVATE);		
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("startCPUFreqUsageStatusbarIcon", "false");
        editor.putString("startCPUUsageStatusbarIcon", "false"); 
        editor.putString("startMemUsageStatusbarIcon", "false");              
        editor.commit();	}
	
	public static void startAll(Context context) {		
		// Save our setting to the sharedpreference global app data
		SharedPreferences settings = context.getSharedPreferences("CPUUsageMonitor", Context.MODE_PRIVATE);		
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("startCPUFreqUsageStatusbarIcon", "true");
        editor.putString("startCPUUsageStatusbarIcon", "true"); 
        editor.putString("startMemUsageStatusbarIcon", "true");              
        editor.commit();	}
	
	/**
	 * Only the flags passed as true are written. A false argument leaves the stored value as it
	 * was, so this method can turn icons on but never off.
	 */
	public static void startServices(Context context, boolean started_usage, boolean started_mem, boolean started_cpufreq) {			
		// Save our setting to the sharedpreference global app data
		SharedPreferences settings = context.getSharedPreferences("CPUUsageMonitor", Context.MODE_PRIVATE);		
        SharedPreferences.Editor editor = settings.edit();
        if (started_cpufreq)   editor.putString("startCPUFreqUsageStatusbarIcon", "true");
        if (started_usage)     editor.putString("startCPUUsageStatusbarIcon", "true"); 
        if (started_mem)       editor.putString("startMemUsageStatusbarIcon", "true");              
        editor.commit();	
	}
	
	public static void sendIntentCPUToolsEvent(Context context)
	{
	    // fire off CPU tools event intent
		Intent myIntent = new Intent(INTENT_CPU_TOOLS_EVENT);
		context.sendBroadcast(myIntent);
	}
       
	public static void sendIntentRestartServiceThread(Context context)
	{
	    // fire off intent to restart service thread
		Intent myIntent = new Intent(INTENT_RESTART_SERVICE_THREAD);
		context.sendBroadcast(myIntent);
	}

	public static long getSleepTime(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("CPUUsageMonitor", Context.MODE_PRIVATE);
		// A missing "updateTime" falls back to "2000". Text that is not an integer makes parseInt
		// throw NumberFormatException.
		int updateInt = Integer.parseInt(settings.getString("updateTime", "2000"));
        // Applies a floor: "500" returns 1000, while "1500" is returned as is.
        if ( updateInt <= 1000 ) updateInt=1000;
        return updateInt;
	}

	public static void setShutdownVals(Context context)
	{
	 // Save our setting to the sharedpreference global app data
        SharedPreferences settings = context.getSharedPreferences("CPUUsageMonitor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("startCPUFreqUsageStatusbarIcon", "false");
        editor.putString("startCPUUsageStatusbarIcon", "false");
        editor.putString("startMemUsageStatusbarIcon", "false");

        editor.commit();
	}
	
    /**
     * Show the details of an installed applications
     * 
     * @param ctx
     * @param pkgName - package name for which details will be shown
     */
    public static void showInstalledAppDetails(Context ctx, String pkgName) {
        
        // get version #
        int apiLevel = Build.VERSION.SDK_INT;
        
        // From API 9 onward the public settings action is used, with a "package:" URI built from
        // pkgName.
        if(apiLevel >= Build.VERSION_CODES.GINGERBREAD)
        {
                Uri packageURI = Uri.parse("package:"+pkgName);
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                ctx.startActivity(intent);
             
        }
         else
        {
            // Earlier releases get an explicit component in the settings app, and the package name
            // is put under both extra keys.
            Intent intent = new Intent(Intent.ACTION_VIEW);  
 
            final String APP_PKG_NAME = "com.android.settings.ApplicationPkgName";
            final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
            final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
            final String APP_DETAILS_PKG_NAME = "pkg";
    
            intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);  
            intent.putExtra(APP_PKG_NAME, pkgName);  
            intent.putExtra(APP_DETAILS_PKG_NAME, pkgName);  
            ctx.startActivity(intent);
        }
        
      
    }	
	
	/**
	 * Writes any key, including the icon flag keys above, as a string.
	 */
	public static void updateSystemProps(String key, String val, Context context) {		
		// Save our setting to the sharedpreference global app data
		SharedPreferences settings = context.getSharedPreferences("CPUUsageMonitor", Context.MODE_PRIVATE);		
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putString(key, val);
        editor.commit();
	}
	
	public static String getSystemStringProps(String key, String val, Context context) {		
		// Read our setting from the sharedpreference global app data
		SharedPreferences settings = context.getSharedPreferences("CPUUsageMonitor", Context.MODE_PRIVATE);			
		String returnVal = settings.getString(key, "");
		// Keeps the trim call below from failing on a null value.
		if (returnVal == null) returnVal = "";
		returnVal = returnVal.trim();
		// A missing, empty or whitespace-only setting returns the caller's default: "" or "  "
		// gives val, while " 5 " gives "5".
		if (!returnVal.equals("")) return returnVal;
		
		return val;
	}

	/**
	 * Same read as above, but it returns an empty string instead of a caller default.
	 */
	public static String getSystemStringProps(String key, Context context) {		
		// Read our setting from the sharedpreference global app data
		SharedPreferences settings = context.getSharedPreferences("CPUUsageMonitor", Context.MODE_PRIVATE);			
		String returnVal = settings.getString(key, "");
		if (returnVal == null) returnVal = "";
		returnVal = returnVal.trim();
		
		return returnVal;
	}
	
	public static int getLargeUsageImageResource(int count) {	     
      int resource_id = R.drawable.usage_large_0;

      // Branches are tested in order and the ranges share their end points, so the first match
      // wins. For example, 20 maps to usage_large_1 and 40 maps to usage_large_2. A negative count
      // or one above 100 keeps usage_large_0.
      if(count==0) ;
      else if(count>=1 && count<=20) resource_id=R.drawable.usage_large_1;
      else if(count>=20 && count<=40) resource_id=R.drawable.usage_large_2;
      else if(count>=40 && count<=60) resource_id=R.drawable.usage_large_3;
      else if(count>=60 && count<=80) resource_id=R.drawable.usage_large_4;
      else if(count>=80 && count<=99) resource_id=R.drawable.usage_large_5;
      else if(count==100) resource_id=R.drawable.usage_large_max;
  
  return resource_id;
}
	
}
