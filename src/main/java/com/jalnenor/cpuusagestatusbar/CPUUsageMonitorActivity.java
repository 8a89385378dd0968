/*
 * Shows live CPU, memory and CPU frequency figures taken from the shared CPUTools instance.
 * onCreate binds the views, stops running services once for each value of version, and consumes a
 * pending average reset. It then starts a Timer whose ticks hop onto the UI thread, refresh the
 * stats and rewrite every label and icon. The menu and the CPU icon open other screens and finish
 * this one, and onDestroy cancels the timer so no tick outlives the activity.
 */
package com.jalnenor.cpuusagestatusbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CPUUsageMonitorActivity extends Activity {

	private String TAG = "CPUUsageMonitorActivity";

	private TextView totalCoresTextView;
	private TextView cpuUsageTextView;
	private TextView cpuAvgUsageTextView;
	private TextView cpuMinUsageTextView;
	private TextView cpuMaxUsageTextView;
	private TextView totalMemoryTextView;
	private TextView memoryUsageTextView;
	private TextView avgMemoryUsageTextView;
	private TextView minMemoryUsageTextView;
	private TextView maxMemoryUsageTextView;
	private TextView cpuFreqUsageTextView;
	private TextView cpuFreqMinUsageTextView;
	private TextView cpuFreqMaxUsageTextView;

	private Timer mainTimer;

	private SharedPreferences settings;

	protected CPUTools cpuTools;

	/**
	 * Part of the "patch"+version preference key, so the one-time service stop in onCreate runs
	 * again whenever this value changes.
	 */
	private String version = "3.0.4";
	
	/**
	 * A "true" resetUIAverages is consumed here: averages are reset and the flag is written back
	 * as "false", so later resumes do not reset again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (cpuTools != null) {
			if (new Boolean(settings.getString("resetUIAverages", "false"))) {
				SharedPreferences.Editor edit = settings.edit();
				// reset average values
				cpuTools.resetAverages();
				edit.putString("resetUIAverages", "false");
				edit.commit();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.main);
		
		settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);

		totalCoresTextView = (TextView) findViewById(R.id.totalCoresTextView);
		cpuUsageTextView = (TextView) findViewById(R.id.cpuUsageTextView);
		cpuAvgUsageTextView = (TextView) findViewById(R.id.cpuAvgUsageTextView);
		cpuMinUsageTextView = (TextView) findViewById(R.id.cpuMinUsageTextView);
		cpuMaxUsageTextView = (TextView) findViewById(R.id.cpuMaxUsageTextView);
		totalMemoryTextView = (TextView) findViewById(R.id.totalMemoryTextView);
		memoryUsageTextView = (TextView) findViewById(R.id.memoryUsageTextView);
		avgMemoryUsageTextView = (TextView) findViewById(R.id.avgMemoryUsageTextView);
		minMemoryUsageTextView = (TextView) findViewById(R.id.minMemoryUsageTextView);
		maxMemoryUsageTextView = (TextView) findViewById(R.id.maxMemoryUsageTextView);
	
		//After app upgrade; stop running instance of CPUUsageMonitor service to make sure new settings take effect
		String patchVal = Util.getSystemStringProps("patch"+version, this);
		// An empty result means this version's step is still pending: services are stopped, then
		// the key is stored so later launches skip it.
		if (patchVal.equals("")) {
			
			Util.stopAll(this);
			Util.updateSystemProps("patch"+version, "true", this);
		}
		
		cpuFreqUsageTextView = (TextView) findViewById(R.id.cpuFreqUsageTextView);
		cpuFreqMinUsageTextView = (TextView) findViewById(R.id.cpuMinFreqTextView);
		cpuFreqMaxUsageTextView = (TextView) findViewById(R.id.cpuMaxFreqTextView);

		// get instances
		cpuTools = CPUTools.getInstance(this);
		
		// The same consume-and-clear as onResume. Because the flag is cleared here, the onResume
		// that follows creation finds "false" and does not reset a second time.
		if (new Boolean(settings.getString("resetUIAverages", "false"))) {
			SharedPreferences.Editor edit = settings.edit();
			// reset average values
			cpuTools.resetAverages();
			edit.putString("resetUIAverages", "false");
			edit.commit();
		}
	

		// start up main timer
		startTimer();

		ImageView cpuUsageImageView = (ImageView) findViewById(R.id.cpuUsageImageView);
		cpuUsageImageView.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View arg0) {
				startCoreListActivity();
				// Finishing removes this screen, and its onDestroy cancels the timer.
				finish();
			}
		});
	}

	private void startTimer() {

		// start the timer
		mainTimer = new Timer();
		// TimerTask.run executes on the Timer's background thread, which is why timerEvent posts
		// its work to the UI thread instead of touching views directly.
		mainTimer.schedule(new TimerTask() {
			public void run() {
				CPUUsageMonitorActivity.this.timerEvent();
			}
		}, 0, Util.getSleepTime(this));
	}

	@Override
	public void onDestroy() {
		// call super destroy
		super.onDestroy();

		Log.d(TAG, "KILLING " + TAG);

		// Without the cancel, the timer thread would keep scheduling UI updates for a destroyed
		// activity. The null check covers a destroy that comes before startTimer ran.
		if (mainTimer != null) {
			mainTimer.cancel();
		}
	}

	/**
	 * Picks a drawable per 100000-wide band of the raw frequency value. For example, 1250000 falls
	 * in 1200000–1299999 and gives one_two_large_blk, while 0 (the value used on read errors) or
	 * anything under 100000 gives zero_zero_large_blk.
	 */
	private int getCPUFreqLargeIcon(int freqVal) {
		int freqIcon;

		if (freqVal < 100000) {
			freqIcon = R.drawable.zero_zero_large_blk;
		} else if (freqVal >= 100000 && freqVal < 200000) {
			freqIcon = R.drawable.zero_one_large_blk;
		} else if (freqVal >= 200000 && freqVal < 300000) {
			freqIcon = R.drawable.zero_two_large_blk;
		} else if (freqVal >= 300000 && freqVal < 400000) {
			freqIcon = R.drawable.zero_three_large_blk;
		} else if (freqVal >= 400000 && freqVal < 500000) {
			freqIcon = R.drawable.zero_four_large_blk;
		} else if (freqVal >= 500000 && freqVal < 600000) {
			freqIcon = R.drawable.zero_five_large_blk;
		} else if (freqVal >= 600000 && freqVal < 700000) {
			freqIcon = R.drawable.zero_six_large_blk;
		} else if (freqVal >= 700000 && freqVal < 800000) {
			freqIcon = R.drawable.zero_seven_large_blk;
		} else if (freqVal >= 800000 && freqVal < 900000) {
			freqIcon = R.drawable.zero_eight_large_blk;
		} else if (freqVal >= 900000 && freqVal < 1000000) {
			freqIcon = R.drawable.zero_nine_large_blk;
		} else if (freqVal >= 1000000 && freqVal < 1100000) {
			freqIcon = R.drawable.one_zero_large_blk;
		} else if (freqVal >= 1100000 && freqVal < 1200000) {
			freqIcon = R.drawable.one_one_large_blk;
		} else if (freqVal >= 1200000 && freqVal < 1300000) {
			freqIcon = R.drawable.one_two_large_blk;
		} else if (freqVal >= 1300000 && freqVal < 1400000) {
			freqIcon = R.drawable.one_three_large_blk;
		} else if (freqVal >= 1400000 && freqVal < 1500000) {
			freqIcon = R.drawable.one_four_large_blk;
		} else if (freqVal >= 1500000 && freqVal < 1600000) {
			freqIcon = R.drawable.one_five_large_blk;
		} else if (freqVal >= 1600000 && freqVal < 1700000) {
			freqIcon = R.drawable.one_six_large_blk;
		} else if (freqVal >= 1700000 && freqVal < 1800000) {
			freqIcon = R.drawable.one_seven_large_blk;
		} else if (freqVal >= 1800000 && freqVal < 1900000) {
			freqIcon = R.drawable.one_eight_large_blk;
		} else if (freqVal >= 1900000 && freqVal < 2000000) {
			freqIcon = R.drawable.one_nine_large_blk;
		} else if (freqVal >= 2000000 && freqVal < 2100000) {
			freqIcon = R.drawable.two_zero_large_blk;
		} else {
			//If 2100000 or more fall back to the 00 icon
			freqIcon = R.drawable.zero_zero_large_blk;
		}
		
		return freqIcon;
	}
	
	private void timerEvent() {
		runOnUiThread(new Runnable() {
			public void run() {
				
				// Refreshing first makes every getter below report the same sample for this tick.
				cpuTools.refreshStats();

				// Determine number of CPU cores
				totalCoresTextView.setText(String.valueOf(cpuTools.getCoreCount()));
				cpuUsageTextView.setText(String.valueOf(cpuTools
						.getCurrentUsage())
						+ "%");
				cpuAvgUsageTextView.setText(String.valueOf(cpuTools
						.getCpuAverageUsage())
						+ "%");
				cpuMinUsageTextView.setText(String.valueOf(cpuTools
						.getCpuMinUsage())
						+ "%");
				cpuMaxUsageTextView.setText(String.valueOf(cpuTools
						.getCpuMaxUsage())
						+ "%");
				totalMemoryTextView
						.setText(String.valueOf(cpuTools.getMemTotalMb())
								+ " MB");
				// Used memory is derived as total minus free. For example, 1024 MB total with 300
				// MB free shows "724 MB".
				memoryUsageTextView.setText(String.valueOf(cpuTools
						.getMemTotalMb()
						- cpuTools.getMemFreeMb())
						+ " MB");
				avgMemoryUsageTextView.setText(String.valueOf(cpuTools
						.getMemAverageMb())
						+ " MB");
				minMemoryUsageTextView
						.setText(String.valueOf(cpuTools.getMemMinMb()) + " MB");
				maxMemoryUsageTextView
						.setText(String.valueOf(cpuTools.getMemMaxMb()) + " MB");

				int freqValue;
				ImageView cpuFreqUsageImageView = (ImageView) findViewById(R.id.cpuFreqUsageImageView);

				// When the frequency file could not be read, all three frequency labels show "NA"
				// and the icon falls back to the zero band.
				if (cpuTools.errorReadingFreqFile) {
					cpuFreqUsageTextView.setText("NA");
					cpuFreqMinUsageTextView.setText("NA");
					cpuFreqMaxUsageTextView.setText("NA");

					//If we cannot read the value of the freq file use the 00 icon
					cpuFreqUsageImageView
							.setImageResource(getCPUFreqLargeIcon(0));

					//retrieve the value from persistant storage to see if we've notified user about the cpu freq read error
					String tmpCpuFreqNAVal = Util.getSystemStringProps("freqNAWarning", 
							CPUUsageMonitorActivity.this);

					// An empty stored value is treated as "false", meaning the user has not been
					// warned yet.
					if (tmpCpuFreqNAVal.equals(""))  tmpCpuFreqNAVal = "false";

					// The warning appears at most once across launches, since the key is set to
					// "true" before the dialog is built. Later ticks then skip this block even
					// while the dialog is still open.
					if (!(new Boolean(tmpCpuFreqNAVal).booleanValue())) {
						// go ahead and warn user
						//set key so it doesn't get invoked repeatedly if they choose not to exit the app
						Util.updateSystemProps("freqNAWarning", "true", 
								CPUUsageMonitorActivity.this);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								CPUUsageMonitorActivity.this);
						builder.setMessage(
										"Due to a limitation with your device; CPU Usage Monitor is unable to read your CPU Frequency. Please contact us at support@mail.example for more details.")
								.setCancelable(false)
								.setTitle("CPU Frequency Read Error")
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												//do nothing
											}
										});

						AlertDialog alert = builder.create();
						alert.show();
					}
				} else {
					// if frequency read was succesful else branch
					//if value is 1000 MHz or more show the GHz unit
					if (Integer.parseInt(cpuTools.getCPUFreq()) >= 1000000) {
						cpuFreqUsageTextView.setText( String.valueOf(cpuTools
								.getCPUFreqMhz())
								+ " GHz");
					} else {
						cpuFreqUsageTextView.setText( String.valueOf(cpuTools
								.getCPUFreqMhz())
								+ " MHz");
					}
					
					//If value is 1000 MHz or more show the GHz unit
					if (Integer.parseInt(cpuTools.getMaxFreq()) >= 1000000) {
						cpuFreqMaxUsageTextView
								.setText(String.valueOf(cpuTools
										.getCPUFreqMaxMhz())
										+ " GHz");
					} else {
						cpuFreqMaxUsageTextView
						.setText(String.valueOf(cpuTools
								.getCPUFreqMaxMhz())
								+ " MHz");
					}
					
					if (Integer.parseInt(cpuTools.getMinFreq()) >= 1000000) {
						cpuFreqMinUsageTextView
								.setText(String.valueOf(cpuTools
										.getCPUFreqMinMhz())
										+  " GHz");
					} else {
						cpuFreqMinUsageTextView.setText(String.valueOf(cpuTools
								.getCPUFreqMinMhz())
								+  " MHz");
					}

					// The current raw frequency is parsed again to pick the band icon. It must be
					// a plain decimal integer string, or parseInt throws.
					freqValue = Integer.parseInt(cpuTools.getCPUFreq());
					cpuFreqUsageImageView
							.setImageResource(getCPUFreqLargeIcon(freqValue));

				}

				// cpu0 "large" image
				ImageView cpuUsageImageView = (ImageView) findViewById(R.id.cpuUsageImageView);
				// The CPU icon follows current usage, and at 90 or above it also plays the shake
				// animation, restarted on every tick while usage stays that high.
				cpuUsageImageView.setImageResource(Util
						.getLargeUsageImageResource(cpuTools.getCurrentUsage()));
				//Animate icon if usage is 90% or more
				if (cpuTools.getCurrentUsage() >= 90) {
					Animation shake = AnimationUtils.loadAnimation(cpuUsageImageView.getContext(),
							R.anim.shake);
					cpuUsageImageView.startAnimation(shake);
				}

				// memory icon
				ImageView memoryUsageImageView = (ImageView) findViewById(R.id.memoryUsageImageView);

				
				// The memory icon is chosen from Util.getPercentFromTotal(used, total) with used =
				// total − free. The same value is recomputed below to decide whether to shake at
				// 90 or more.
				memoryUsageImageView
						.setImageResource(Util
								.getLargeUsageImageResource((Util
										.getPercentFromTotal(
												(cpuTools.getMemTotalMb() - cpuTools
														.getMemFreeMb()),
												cpuTools.getMemTotalMb()))));
				if (Util.getPercentFromTotal(
						(cpuTools.getMemTotalMb() - cpuTools
								.getMemFreeMb()),
						cpuTools.getMemTotalMb()) >= 90){
					
					Animation shake = AnimationUtils.loadAnimation(memoryUsageImageView.getContext(),
							R.anim.shake);
					memoryUsageImageView.startAnimation(shake);
				}
				
				
				
			}
		});

	}

	/**
	 * Utility Method to start service
	 */
	private void startService() {

		Intent i = new Intent(this, CPUUsageMonitorService.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startService(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown:" + keyCode + " " + KeyEvent.KEYCODE_HOME);

		boolean result = false;
		// close the activity on the home key
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onAttachedToWindow() {
		// From Android 4.0 an attached window's type can't change, and HOME never reaches the app.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	
	private void startCoreListActivity() {

		Intent i = new Intent(this, CoreListActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(i);
	}
	
	private void startConfigurationActivity() {

		Intent i = new Intent(this, ConfigurationActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(i);
	}

	private void startRunningAppsActivity() {
		Intent intent = new Intent(this, TaskKillerTabActivity.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// send intent
		startActivity(intent);

	}

	// ------------------------------------------------------------------------
	// Application Menu Code
	// ------------------------------------------------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// add configuration option
		menu.add(Menu.FIRST, Menu.FIRST, 0, "Configuration").setIcon(
				android.R.drawable.ic_menu_preferences);
		// add running apps option
		menu.add(Menu.FIRST, Menu.FIRST + 1, 0, "Running Apps").setIcon(
				android.R.drawable.ic_menu_more);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// process menu results
		switch (item.getItemId()) {
		// Each choice starts the target activity first and then finishes this one, which also
		// stops the timer through onDestroy.
		case Menu.FIRST:
			// open configuration
			startConfigurationActivity();
			finish();
			break;
		case Menu.FIRST + 1:
			// open running apps
			startRunningAppsActivity();
			finish();
			break;
		}

		// Returns false whether or not an item was handled.
		return false;
	}

	// ------------------------------------------------------------------------
	// End Application Menu Code
	// ------------------------------------------------------------------------

}
