/*
 * Runs when this receiver is triggered. If auto-start is enabled for any of the CPU usage, memory
 * usage or CPU frequency icons, it copies each choice into its matching start flag and launches
 * CPUUsageMonitorService. All flags are "true"/"false" strings in the private "CPUUsageMonitor"
 * preferences.
 */
package com.jalnenor.cpuusagestatusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// retrieve android preferences
		SharedPreferences settings = context.getSharedPreferences(
				"CPUUsageMonitor", Context.MODE_PRIVATE);

		// retrieve values
		boolean cpuAutoBoot = new Boolean(settings.getString("cpuUsageAutoBoot",
				"false")).booleanValue();
		boolean memoryAutoBoot = new Boolean(settings.getString(
				"memoryUsageAutoBoot", "false")).booleanValue();
		boolean cpuFreqAutoBoot = new Boolean(settings.getString(
				"cpuFreqAutoBoot", "false")).booleanValue();
		// When all three are false, nothing is written, earlier start flags keep their values, and
		// no service is started.
		if (cpuAutoBoot | memoryAutoBoot | cpuFreqAutoBoot) {
			// store values to auto launch on reboot
			SharedPreferences.Editor editor = settings.edit();
			if (cpuAutoBoot) {
				editor.putString("startCPUUsageStatusbarIcon", "true");
			} else {
				editor.putString("startCPUUsageStatusbarIcon", "false");
			}
			if (memoryAutoBoot) {
				editor.putString("startMemUsageStatusbarIcon", "true");
			} else {
				editor.putString("startMemUsageStatusbarIcon", "false");
			}
			if (cpuFreqAutoBoot) {
				editor.putString("startCPUFreqUsageStatusbarIcon", "true");
			} else {
				editor.putString("startCPUFreqUsageStatusbarIcon", "false");
			}
			editor.commit();

			Intent i = new Intent(context, CPUUsageMonitorService.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startService(i);
		}
	}
}
