/*
 * Lists running processes as tappable rows showing an icon, a label, CPU usage, memory and process
 * ID, and keeps the IRQ and SIRQ labels updated. onCreate shows a progress dialog and, one second
 * later on the UI thread, calls populateGrid(0); the refresh button repeats the same steps.
 * populateGrid refreshes the top status in CPUTools, sorts a copy of its process map's values and
 * rebuilds the list. It then restarts the polling timer whose ticks call timerEvent, and closes
 * the dialog. The destroyed flag, set in onDestroy, stops a load that comes due later from
 * rebuilding the list or restarting polling.
 */
package com.jalnenor.cpuusagestatusbar;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class RunningAppsActivity extends Activity{
	/** reference to the timer */
	private Timer mainTimer;
	
	protected CPUTools cpuTools;
	/**
	 * Holds the most recently shown progress dialog; populateGrid cancels whichever dialog this
	 * field holds when it finishes.
	 */
	private ProgressDialog dialog;
	private boolean justInitTab = true;
	/**
	 * Set in onDestroy and checked first in populateGrid. Both run on the UI thread, so a load
	 * posted before destruction sees the new value.
	 */
	private boolean destroyed;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (mainTimer != null)
			mainTimer.cancel();
	}
	
	/**
	 * Called when the activity is first created.
	 * show main view
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.running_apps_layout);
	
		cpuTools = CPUTools.getInstance(this);
		// The dialog appears at once, and the actual load follows one second later on the UI
		// thread.
		dialog = ProgressDialog.show(RunningAppsActivity.this, "", 
                "Loading. Please wait...", true);
		new java.util.Timer().schedule(
		 	        new java.util.TimerTask() {
		 				@Override
		 	            public void run() {
		 	            	runOnUiThread(new Runnable() {
		 		                public void run() {
		 		                	populateGrid(0);
		 		                }
		 		            });
		 	            }
		 	        }, 
		 	        1000 
		 	);
		
		Button refreshButton = (Button) findViewById(R.id.topRefreshButton);		
		refreshButton.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View arg0) {
				// Each press shows a fresh dialog, stores it in the dialog field and schedules
				// another one-shot load with the same one-second delay.
				dialog = ProgressDialog.show(arg0.getContext(), "", 
		                "Loading. Please wait...", true);
				new java.util.Timer().schedule(
				 	        new java.util.TimerTask() {
				 	            @Override
				 	            public void run() {
				 	            	runOnUiThread(new Runnable() {
				 		                public void run() {
				 		                	populateGrid(0);
				 		                }
				 		            });
				 	            }
				 	        }, 
				 	        1000 
				 	);
						}
		
		});

		
	}

	/**
	 * Mode 0 sorts by cpuUsage; any other value sorts by rss. The list is rebuilt from scratch on
	 * every call. The call ends by restarting the IRQ/SIRQ polling and closing the dialog. A load
	 * that comes due after onDestroy does nothing, so no polling outlives the screen.
	 */
	private void populateGrid(int mode) {
		if (destroyed)
			return;
		ActivityManager activityManager = 
			(ActivityManager) getSystemService( ACTIVITY_SERVICE );
	
		final LinearLayout listLinearLayout = (LinearLayout) findViewById(R.id.runningAppsLinearLayout);
		listLinearLayout.removeAllViews();
		
		final PackageManager pm = getPackageManager();
        // refreshTopStatus runs before the process container is read, so the list reflects the
        // latest snapshot.
        cpuTools.refreshTopStatus();
        ArrayList<CPUTools.Process> processes = new ArrayList<CPUTools.Process>();
        // The map's values are copied into a new list, so sorting reorders only the copy and
        // leaves the container's map untouched.
        processes.addAll(cpuTools.getProcessesContainer().values());
        if(mode == 0){
        	Collections.sort(processes,new CPUPercentComparator());
        }
        else{
        	Collections.sort(processes,new MemoryPercentComparator());
        }
        int total = 0;
        // The toast counts every process found, including root processes that are skipped further
        // down for lack of a package.
        Toast.makeText(this,processes.size()+" Activities found",Toast.LENGTH_SHORT).show();
		for(int i = 0; i < processes.size();i++){
			PackageInfo packageInfo = null;
			CPUTools.Process process = processes.get(i);
			boolean nonPackageRow = false;
				try {
					// The process name is looked up as a package name. If the lookup fails, a
					// non-root process still gets a row showing its raw name and the default icon,
					// while a root process is skipped entirely.
					packageInfo = pm.getPackageInfo(process.name, PackageManager.GET_META_DATA);
				} catch (Exception e) {
					e.printStackTrace();
					if(process != null && !process.uid.equals("root")){
						nonPackageRow = true;
					}else{
						continue;
					}
				} 
				total += 1;
				
				final LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setBackgroundResource(R.drawable.text_bg);
		        final LinearLayout linearLayoutLine = new LinearLayout(this);
		        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));	
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				
				linearLayoutLine.setOrientation(LinearLayout.HORIZONTAL);
				linearLayoutLine.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

				ImageView icon = new ImageView(this);
				if(!nonPackageRow)
				{
					try{
				       // An icon that is not a BitmapDrawable throws a ClassCastException here,
				       // which is caught so the default icon is used instead.
				       Bitmap itemImage = ((BitmapDrawable)packageInfo.applicationInfo.loadIcon(pm)).getBitmap();
				       icon.setImageBitmap(itemImage);
					}catch(Exception e){
						icon.setImageResource(R.drawable.no_app_icon);
					}
				}
				else{
					icon.setImageResource(R.drawable.no_app_icon);
				}
			    icon.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
			    // Width and height are set in pixels after setLayoutParams, so the icon is 55 by
			    // 55.
			    icon.getLayoutParams().height = 55;
			    icon.getLayoutParams().width = 55;
			    linearLayout.addView(icon);
			    
		        final LinearLayout textLinearLayout = new LinearLayout(this);
		        textLinearLayout.setOrientation(LinearLayout.VERTICAL);
		        textLinearLayout.setLayoutParams(new TableRow.LayoutParams(
		        		TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				textLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

				TextView tv = new TextView(this);
				if(!nonPackageRow)
					tv.setText("   " + packageInfo.applicationInfo.loadLabel(pm));
				else
				    tv.setText("   " + process.name);
				tv.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				tv.setGravity(Gravity.CENTER_VERTICAL);
				textLinearLayout.addView(tv);
				
		        TextView cpuUsageTV = new TextView(this);
				cpuUsageTV.setText("   CPU Usage: " + process.cpuUsage + "%");
				cpuUsageTV.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				cpuUsageTV.setGravity(Gravity.CENTER_VERTICAL);
				textLinearLayout.addView(cpuUsageTV);
				
				TextView memUsageTV = new TextView(this);
				try{
				  // rss is parsed as a long and divided by 1024 using integer division; "204800"
				  // shows as 200 MB and "2047" as 1 MB. Text that does not parse falls back to the
				  // catch branch.
				  memUsageTV.setText("   Memory Usage: " + Long.parseLong(process.rss) / 1024
								+ " MB");
				}catch(Exception e){
				  memUsageTV.setText("   Memory Usage: Known");
				}
				memUsageTV.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				memUsageTV.setGravity(Gravity.CENTER_VERTICAL);
				textLinearLayout.addView(memUsageTV);
				
				TextView pidTV = new TextView(this);
				try{
				  pidTV.setText("   Process ID: " + process.pid);
				}catch(Exception e){
				  pidTV.setText("   Process ID: Known");
				}
				pidTV.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				pidTV.setGravity(Gravity.CENTER_VERTICAL);
				textLinearLayout.addView(pidTV);
				
				linearLayout.addView(textLinearLayout);
				// For a row without package info this value is null, so a tap throws inside the
				// try and the toast is shown instead.
				final PackageInfo packageInfoFinal = packageInfo;
				linearLayout.setOnClickListener(new android.view.View.OnClickListener(){

					public void onClick(View v) {
						try{
							Util.showInstalledAppDetails(v.getContext(), packageInfoFinal.packageName);
						}catch(Exception e){
							Toast.makeText(v.getContext(),"No configuraction Activity found",Toast.LENGTH_LONG).show();
						}
					}
				
				});
				// Each entry is a 75-pixel row followed by a 10-pixel spacer, both added directly
				// to the list container.
				linearLayout.getLayoutParams().height = 75;
				listLinearLayout.addView(linearLayout);
				   
				
				linearLayoutLine.getLayoutParams().height = 10;
				listLinearLayout.addView(linearLayoutLine);
				
										
		}
		// This clears only the local sorted copy, not the container in CPUTools.
		processes.clear();
		// stop the polling started by a previous refresh
		if (mainTimer != null)
			mainTimer.cancel();
		mainTimer = new Timer();
		mainTimer.schedule(new TimerTask() {
			@Override
			public void run() {
					timerEvent();
			}
		}, 0, Util.getSleepTime(RunningAppsActivity.this));
		// The dialog is closed only after the list and the poller are in place.
		dialog.cancel();
	}
	

	/**
	 * Sorts in descending order by cpuUsage parsed as an int. For "12" against "40" it returns 1,
	 * so 40 comes first; equal values return 0 and keep their order, because Collections.sort is
	 * stable.
	 */
	class CPUPercentComparator implements Comparator{
		public int compare(Object arg0, Object arg1) {
			CPUTools.Process app1  = (CPUTools.Process)arg0;
			CPUTools.Process app2 = (CPUTools.Process)arg1;
			return (Integer.parseInt(app1.cpuUsage) < Integer
					.parseInt(app2.cpuUsage) ? 1 : (Integer.parseInt(app1.cpuUsage) == Integer.parseInt(app2.cpuUsage) ?  0 : -1));
		}
		
	}
	
	/**
	 * The same descending rule applied to rss. Here rss is parsed with Integer.parseInt, whereas
	 * the row text parses it with Long.parseLong.
	 */
	class MemoryPercentComparator implements Comparator{
		public int compare(Object arg0, Object arg1) {
			CPUTools.Process app1  = (CPUTools.Process)arg0;
			CPUTools.Process app2 = (CPUTools.Process)arg1;
			return (Integer.parseInt(app1.rss) < Integer
					.parseInt(app2.rss) ? 1 : (Integer.parseInt(app1.rss) == Integer.parseInt(app2.rss) ?  0 : -1));
		}
		
	}
	
	/**
	 * Ticks arrive on the timer thread; the refresh and both label updates are posted to the UI
	 * thread.
	 */
	private void timerEvent() {
        runOnUiThread(new Runnable() {
                public void run() {
                 
                	// read here
                	cpuTools.refreshStats();
					TextView runningAppsIRQtextView = (TextView) findViewById(R.id.runningAppsIRQtextView);
					runningAppsIRQtextView.setText(cpuTools.getIRQ());

					TextView runningAppsSIRQtextView = (TextView) findViewById(R.id.runningAppsSIRQtextView);
					runningAppsSIRQtextView.setText(cpuTools.getSIRQ());
                }
        });
	}
	
	private void startConfigurationActivity() {
		Intent i = new Intent(this, ConfigurationActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	private void startRunningAppsActivity() {
		Intent i = new Intent(this, TaskKillerTabActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Only the Configuration item is added to this screen's menu.
		menu.add(1, Menu.FIRST, Menu.NONE, "Configuration").setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Configuration opens ConfigurationActivity and finishes this screen; the method returns
		// false whatever item is chosen.
		switch (item.getItemId()) {
		case Menu.FIRST:
			startConfigurationActivity();
			finish();
			break;
		case Menu.FIRST + 1:
			startRunningAppsActivity();
			finish();
		    break;
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home and back are consumed by returning true. Back starts CPUUsageMonitorActivity in a
		// new task before finishing this screen.
		boolean res = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			finish();
			break;
		case KeyEvent.KEYCODE_BACK:
			Intent i = new Intent(RunningAppsActivity.this, CPUUsageMonitorActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);			
		    finish();
			break;		
		default:
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	@Override
	public void onAttachedToWindow() {
		// This is the same keyguard window-type switch as in CoreListActivity: it is set before
		// the call to super and only below Ice Cream Sandwich, so that HOME reaches onKeyDown here
		// too.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(
				WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	
	
}
