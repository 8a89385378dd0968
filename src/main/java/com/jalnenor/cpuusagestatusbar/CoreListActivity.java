/*
 * Shows live CPU usage for up to four cores, with average, minimum and maximum figures for each
 * core. onCreate caches the views, gets a CPUTools object and starts a Timer whose task moves onto
 * the UI thread, refreshes the stats and repaints every row. onDestroy cancels that timer.
 * onResume clears the averages once whenever the shared-preference flag resetUIAverages reads
 * true. The back key and the options menu open the monitor, configuration or running-apps screen
 * and then finish this one.
 */
package com.jalnenor.cpuusagestatusbar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CoreListActivity extends Activity{
		/**
		 * Current-usage labels; the digit in each name is the core the row shows, from 0 to 3.
		 */
		private TextView core0UsageTextView;
		private TextView core1UsageTextView;
		private TextView core2UsageTextView;
		private TextView core3UsageTextView;

		/**
		 * Average-usage labels, filled from the getCoreNAverageUsageVal getters on each tick.
		 */
		private TextView core0AvgUsageTextView;
		private TextView core1AvgUsageTextView;
		private TextView core2AvgUsageTextView;
		private TextView core3AvgUsageTextView;
		
		/**
		 * Minimum-usage labels, filled from the getCoreNAverageMinUsageVal getters.
		 */
		private TextView core0MinUsageTextView;
		private TextView core1MinUsageTextView;
		private TextView core2MinUsageTextView;
		private TextView core3MinUsageTextView;
		
		/**
		 * Maximum-usage labels, filled from the getCoreNAverageMaxUsageVal getters.
		 */
		private TextView core0MaxUsageTextView;
		private TextView core1MaxUsageTextView;
		private TextView core2MaxUsageTextView;
		private TextView core3MaxUsageTextView;
	
		/**
		 * Whole row for each core. Rows 1 to 3 are switched between VISIBLE and GONE on every tick
		 * according to the core count, while core 0's row is never hidden.
		 */
		private LinearLayout core0UsageLinearLayout;
		private LinearLayout core1UsageLinearLayout;
		private LinearLayout core2UsageLinearLayout;
		private LinearLayout core3UsageLinearLayout;
		
		/**
		 * Private preferences file CPUUsageMonitor, opened once in onCreate and read again in
		 * onResume.
		 */
		private SharedPreferences settings;

	    /** reference to the timer */
		private Timer mainTimer;
		
		/**
		 * Source of every figure on screen; timerEvent calls refreshStats before it reads any
		 * getter.
		 */
		protected CPUTools cpuTools;

		
		/**
		 * The flag is stored as a string. new Boolean(String) is true only for "true" ignoring
		 * case, so a missing key falls back to "false" and nothing is reset.
		 */
		@Override
		public void onResume() {
			super.onResume();
	      
	        if (cpuTools != null) {
				// check if UI Averages have to be reseted
		        if (new Boolean(settings.getString("resetUIAverages", "false"))) {
					// Writing "false" back after resetAverages makes the reset happen only once
					// per request, not on every later resume.
					final SharedPreferences.Editor edit = settings.edit();
					cpuTools.resetAverages();
					edit.putString("resetUIAverages", "false");
					edit.commit();
		        }
	        }
		}
		
		
		/** start the timer */
		private void startTimer() {
		
			// The Timer runs its task on its own background thread, not on the UI thread.
			Log.d("CoreListActivity", "startTimer!!!");
			mainTimer = new Timer();
	
			// The initial delay of 0 paints the first values at once. The period comes from
			// Util.getSleepTime and is read only when the task is scheduled, so a later change has
			// no effect until a new timer starts.
			mainTimer.schedule(new TimerTask() {
	            @Override
	            public void run() {
	                    timerEvent();
	            }
	    }, 0, Util.getSleepTime(CoreListActivity.this));
		}
		
		/**
		* Called when the activity is first created.
		* Load layout and data
		*/
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// setContentView must come before the findViewById calls, or they return null.
			// startTimer comes last because the timer's first tick fires at once and uses both
			// cpuTools and the cached views.
			super.onCreate(savedInstanceState);

			setContentView(R.layout.core_list);
	
			//only need load once
			settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
	
			cpuTools = CPUTools.getInstance(this);	
		
			//we'll need to access these many times
			core0UsageTextView = (TextView) findViewById(R.id.core0UsageTextView);
			core0AvgUsageTextView = (TextView) findViewById(R.id.core0AvgUsageTextView);
			core0MinUsageTextView = (TextView) findViewById(R.id.core0MinUsageTextView);
			core0MaxUsageTextView = (TextView) findViewById(R.id.core0MaxUsageTextView);
			core0UsageLinearLayout = (LinearLayout) findViewById(R.id.core0UsageLinearLayout);

			core1UsageTextView = (TextView) findViewById(R.id.core1UsageTextView);
			core1AvgUsageTextView = (TextView) findViewById(R.id.core1AvgUsageTextView);
			core1MinUsageTextView = (TextView) findViewById(R.id.core1MinUsageTextView);
			core1MaxUsageTextView = (TextView) findViewById(R.id.core1MaxUsageTextView);
			core1UsageLinearLayout = (LinearLayout) findViewById(R.id.core1UsageLinearLayout);

			core2UsageTextView = (TextView) findViewById(R.id.core2UsageTextView);
			core2AvgUsageTextView = (TextView) findViewById(R.id.core2AvgUsageTextView);
			core2MinUsageTextView = (TextView) findViewById(R.id.core2MinUsageTextView);
			core2MaxUsageTextView = (TextView) findViewById(R.id.core2MaxUsageTextView);
			core2UsageLinearLayout = (LinearLayout) findViewById(R.id.core2UsageLinearLayout);

			core3UsageTextView = (TextView) findViewById(R.id.core3UsageTextView);
			core3AvgUsageTextView = (TextView) findViewById(R.id.core3AvgUsageTextView);
			core3MinUsageTextView = (TextView) findViewById(R.id.core3MinUsageTextView);
			core3MaxUsageTextView = (TextView) findViewById(R.id.core3MaxUsageTextView);
			core3UsageLinearLayout = (LinearLayout) findViewById(R.id.core3UsageLinearLayout);
			
			//begin polling system stats
			startTimer();
		}
		
		@Override
		public void onDestroy() {
			// Cancelling the timer stops any further ticks once the activity is gone.
			super.onDestroy();
			Log.d("CoreListActivity", "KILLING CoreListActivity");
			if (mainTimer != null) 
				mainTimer.cancel();
		}
		
		/**
		 * Each tick arrives on the timer thread and is posted to the UI thread, because views may
		 * only be changed there. The stats are refreshed on the UI thread as well.
		 */
		private void timerEvent() {
	        runOnUiThread(new Runnable() {
	                public void run() {
	                	//read here
	                    cpuTools.refreshStats();


	                    // Each value is joined with "%", so a current usage of 37 shows as "37%".
	                    core0UsageTextView.setText(cpuTools.getCurrentUsage0()+"%");
	    				core0AvgUsageTextView.setText(cpuTools.getCore0AverageUsageVal()+"%");
	    				core0MinUsageTextView.setText(cpuTools.getCore0AverageMinUsageVal()+"%");
	    				core0MaxUsageTextView.setText(cpuTools.getCore0AverageMaxUsageVal()+"%");
	    				
	    				// The image view is looked up on every tick rather than cached in a field.
	    				// Its picture is chosen by Util.getLargeUsageImageResource from the
	    				// current usage.
	    				ImageView core0UsageImageView = (ImageView) findViewById(R.id.core0UsageImageView);
	    				core0UsageImageView.setImageResource(Util.getLargeUsageImageResource(cpuTools.getCurrentUsage0()));

	    				// At 90% or more the icon shakes, and the animation is loaded again on
	    				// every tick that stays at or above that level.
	    				if(cpuTools.getCurrentUsage0()>=90) {
		    				Animation shakeAnimation = AnimationUtils.loadAnimation(core0UsageImageView.getContext(),R.anim.shake);
		    				core0UsageImageView.startAnimation(shakeAnimation);
	    				}
	    				
	    				// Each extra row is shown only when the core count reaches its index plus
	    				// one. With a count of 3, rows 1 and 2 are shown and row 3 is set to GONE.
	    				if (cpuTools.getCoreCount() >= 2) {
		    				core1UsageLinearLayout.setVisibility(View.VISIBLE);
		                    core1UsageTextView.setText(cpuTools.getCurrentUsage1()+"%");
		    				core1AvgUsageTextView.setText(cpuTools.getCore1AverageUsageVal()+"%");
		    				core1MinUsageTextView.setText(cpuTools.getCore1AverageMinUsageVal()+"%");
		    				core1MaxUsageTextView.setText(cpuTools.getCore1AverageMaxUsageVal()+"%");
		    				ImageView core1UsageImageView = (ImageView) findViewById(R.id.core1UsageImageView);
		    				core1UsageImageView.setImageResource(Util.getLargeUsageImageResource(cpuTools.getCurrentUsage1()));

		    				if(cpuTools.getCurrentUsage1()>=90) {
			    				Animation shakeAnimation = AnimationUtils.loadAnimation(core1UsageImageView.getContext(),R.anim.shake);
			    				core1UsageImageView.startAnimation(shakeAnimation);
		    				}
	    				}
	    				else {
	    					core1UsageLinearLayout.setVisibility(View.GONE);
	    				}

	    				if (cpuTools.getCoreCount() >= 3) {
		    				core2UsageLinearLayout.setVisibility(View.VISIBLE);
		                    core2UsageTextView.setText(cpuTools.getCurrentUsage2()+"%");
		    				core2AvgUsageTextView.setText(cpuTools.getCore2AverageUsageVal()+"%");
		    				core2MinUsageTextView.setText(cpuTools.getCore2AverageMinUsageVal()+"%");
		    				core2MaxUsageTextView.setText(cpuTools.getCore2AverageMaxUsageVal()+"%");
		    				ImageView core2UsageImageView = (ImageView) findViewById(R.id.core2UsageImageView);
		    				core2UsageImageView.setImageResource(Util.getLargeUsageImageResource(cpuTools.getCurrentUsage2()));

		    				if(cpuTools.getCurrentUsage2()>=90) {
			    				Animation shakeAnimation = AnimationUtils.loadAnimation(core2UsageImageView.getContext(),R.anim.shake);
			    				core2UsageImageView.startAnimation(shakeAnimation);
		    				}
	    				}
	    				else {
	    					core2UsageLinearLayout.setVisibility(View.GONE);
	    				}

	    				if (cpuTools.getCoreCount() >= 4) {
		    				core3UsageLinearLayout.setVisibility(View.VISIBLE);
		                    core3UsageTextView.setText(cpuTools.getCurrentUsage3()+"%");
		    				core3AvgUsageTextView.setText(cpuTools.getCore3AverageUsageVal()+"%");
		    				core3MinUsageTextView.setText(cpuTools.getCore3AverageMinUsageVal()+"%");
		    				core3MaxUsageTextView.setText(cpuTools.getCore3AverageMaxUsageVal()+"%");
		    				ImageView core3UsageImageView = (ImageView) findViewById(R.id.core3UsageImageView);
		    				core3UsageImageView.setImageResource(Util.getLargeUsageImageResource(cpuTools.getCurrentUsage3()));

		    				if(cpuTools.getCurrentUsage3()>=90) {
			    				Animation shakeAnimation = AnimationUtils.loadAnimation(core3UsageImageView.getContext(),R.anim.shake);
			    				core3UsageImageView.startAnimation(shakeAnimation);
		    				}
	    				}
	    				else {
	    					core3UsageLinearLayout.setVisibility(View.GONE);
	    				}
	                }
	        });
		}
		
		private void startService() {
			// The startService(i) call below resolves to Context.startService(Intent), not to this
			// method with no arguments, so it does not recurse.
			Intent i = new Intent(this, CPUUsageMonitorService.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(i);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// res is true for the two keys handled here, which marks them as consumed; every other
			// key goes to the default handler.
			boolean res = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
				finish();
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back does not simply pop this screen: it starts CPUUsageMonitorActivity in a new
				// task and then finishes this one.
				Intent i = new Intent(CoreListActivity.this, CPUUsageMonitorActivity.class);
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
			// The window type is set before super.onAttachedToWindow. It is the type under which
			// HOME is delivered to onKeyDown, on platform versions before 4.0, the only ones that
			// let an attached window change its type.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				this.getWindow().setType(
					WindowManager.LayoutParams.TYPE_KEYGUARD);
			super.onAttachedToWindow();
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
			// Both items are in group 1; their ids, Menu.FIRST and Menu.FIRST + 1, are the values
			// onOptionsItemSelected switches on.
			menu.add(1, Menu.FIRST, Menu.NONE, "Configuration").setIcon(android.R.drawable.ic_menu_preferences);
			menu.add(1, Menu.FIRST + 1, Menu.NONE, "Running Apps").setIcon(android.R.drawable.ic_menu_more);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Each choice starts the matching activity and then finishes this one. The method
			// returns false for every item, handled or not.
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
}
