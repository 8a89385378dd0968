/*
 * Tracks whether the screen is on by reacting to the system's screen-off and screen-on broadcasts.
 * Each event updates a static flag, stores a string in the "CPUUsageMonitor" preferences and sends
 * the app's own screen-mode broadcast.
 */
package com.jalnenor.cpuusagestatusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ScreenReceiver extends BroadcastReceiver 
{
	/**
	 * Static, so other code in the same process can read it without a receiver instance; it starts
	 * true until the first screen-off event arrives.
	 */
	public static boolean screenOn = true; 
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		SharedPreferences settings = context.getSharedPreferences("CPUUsageMonitor", Context.MODE_PRIVATE); 
    	SharedPreferences.Editor editor = settings.edit();
    	
		// Any other action matches neither branch and changes nothing. On screen-off the custom
		// broadcast is sent before the preference is saved; on screen-on it is sent after.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) 
		{
			screenOn = false;
			Intent myIntent = new Intent("intent_screen_off_mode");
			context.sendBroadcast(myIntent);
			
		    editor.putString("startedCPUNotification", "false");
		    
		    // commit writes synchronously, so the value is stored before onReceive returns.
		    editor.commit();
			
		} 
		else 
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) 
		{
			screenOn = true;

		    editor.putString("startedCPUNotification", "true");
		    
		    editor.commit();
		    
	    	Intent myIntent = new Intent("intent_screen_on_mode");
	    	context.sendBroadcast(myIntent);
		}
	}
}
