/*
 * Builds the tabbed screen from four child activities: Running, User, All and System. Each one is
 * embedded through an Intent, so every list keeps its own lifecycle inside one window, and Running
 * is added first, so it is the tab shown on open.
 */
package com.jalnenor.cpuusagestatusbar;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The screen behind every "Running Apps" menu item. Its tabs hold the process list and the three
 * app lists: running apps, user apps, all apps and system apps.
 */
@SuppressWarnings("deprecation")
public class TaskKillerTabActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is set before getTabHost so the tabs go into the TabHost that main_tab holds.
		setContentView(R.layout.main_tab);

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("running").setIndicator("Running")
				.setContent(new Intent(this, RunningAppsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("user").setIndicator("User")
				.setContent(new Intent(this, TaskKillerActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("all").setIndicator("All")
				.setContent(new Intent(this, TaskKillerAllActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("system").setIndicator("System")
				.setContent(new Intent(this, TaskKillerSystemActivity.class)));
	}
}
