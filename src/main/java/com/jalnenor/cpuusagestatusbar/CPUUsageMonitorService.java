/*
 * Keeps ongoing status bar notifications up to date with CPU usage, memory usage and CPU frequency
 * from a started Android service. onCreate registers the broadcast receivers and schedules a
 * Runner on a Timer, whose thread calls timerEvent once per period taken from the updateTime
 * preference. Each pass refreshes the CPUTools readings, then follows the enable preferences to
 * post or cancel the CPU notifications under ids 1 to 4, memory under 10 and frequency under 11,
 * and stops the service when none is enabled. Range lookups turn a percentage or a frequency, plus
 * a colour preference, into the drawable id each notification shows. MyIntentReceiver pauses the
 * task or swaps in a new Runner, and onDestroy cancels the task and timer, clears all six ids and
 * writes the three enable preferences back to false, with the service's lock and the destroyed
 * flag ordering teardown against a running pass.
 */
package com.jalnenor.cpuusagestatusbar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Two threads touch this object: the main thread runs the lifecycle callbacks and the receivers,
 * and the Timer thread runs timerEvent. The destroyed flag is only read and written while holding
 * this object's lock.
 */
public class CPUUsageMonitorService extends Service { 
	
	/**
	 * Log tag for the debug lines written by getUsageIcon when no drawable matches and by the
	 * usage log block at the end of setCPUStatusBarIcon.
	 */
	private static final String TAG = "CPUUsageMonitorService";
	
	/**
	 * The colour preferences are compared against these values with equals. A stored value that
	 * matches none of the five leaves the lookups at their not-found result, which is -1 in
	 * getFPOUsageIcon and getUsageIcon and 0 in getMemUsageIcon. The blue value selects the
	 * drawables whose names contain ice.
	 */
	private final String NOTIFICATION_ICON_COLOR_MULTI = "multi";
	private final String NOTIFICATION_ICON_COLOR_BLUE = "blue";
	private final String NOTIFICATION_ICON_COLOR_WHITE = "white";
	private final String NOTIFICATION_ICON_COLOR_RED = "red";
	private final String NOTIFICATION_ICON_COLOR_GREEN = "green";
	private final String NOTIFICATION_ICON_CPU_TEXT_COLOR_WHITE = "white";
	private final String NOTIFICATION_ICON_CPU_TEXT_COLOR_BLACK = "black";
	/**
	 * getCPUFreqIcon compares the notificationCPUFreqIconColor preference against these two
	 * values. Any other stored text leaves the frequency icon at 0.
	 */
	private final String NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE = "white";
	private final String NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK = "black";
	
	private boolean hasTwoCores = false;
	/**
	 * Each value is the service's construction time in milliseconds plus a distinct offset, and
	 * each is passed below as the when timestamp of one Notification. These longs are not the
	 * notify ids; the ids actually posted and cancelled are the literals 1 to 4, 10 and 11.
	 */
	private long CORE1_ID = System.currentTimeMillis() + 1;
	private long CORE2_ID = System.currentTimeMillis() + 2;
	private long CORE3_ID = System.currentTimeMillis() + 3;
	private long CORE4_ID = System.currentTimeMillis() + 4;
	private long MEM_ID = System.currentTimeMillis() + 5;
	private long CORE_FREQ_ID = System.currentTimeMillis() + 7;


	/**
	 * There is one Notification object per status bar slot. Each is created once and changed in
	 * place on every pass (icon, flags, event info) before being reposted: notificationCPU1 to 4
	 * under ids 1 to 4, notificationMem under 10 and notificationFreq under 11. The icon given
	 * here is 0, and it is overwritten before the first notify.
	 */
	private Notification notificationCPU1 = new Notification(0,"",CORE1_ID);
	private Notification notificationCPU2 = new Notification(0,"",CORE2_ID);
	private Notification notificationCPU3 = new Notification(0,"",CORE3_ID);
	private Notification notificationCPU4 = new Notification(0,"",CORE4_ID);
	private Notification notificationMem = new Notification(0,"",MEM_ID);
	private Notification notificationFreq = new Notification(0,"",CORE_FREQ_ID);
	
	private boolean dynamicCPU1Notification = true;
	private boolean dynamicCPU2Notification = true;
	private boolean dynamicMemNotification = true;
	private boolean dynamicCPUFreqNotification = true;

    /**
     * timer owns the background thread that runs every update, and runner is the task currently
     * scheduled on it. The receiver replaces runner with a new Runner when resuming, because a
     * TimerTask that has been cancelled cannot be scheduled again. timer itself lives until
     * onDestroy.
     */
    Timer timer;
    Runner runner;
    /**
     * onDestroy sets this once, inside synchronized(this). The synchronized timerEvent reads it,
     * so a pass that starts after teardown returns before touching cpu or any notification.
     */
    private boolean destroyed;
    
	/**
	 * These are custom broadcast actions handled by MyIntentReceiver. The off action cancels the
	 * scheduled task, and the on action schedules a fresh one at the current update period.
	 */
	public static final String INTENT_SCREEN_OFF_MODE = "intent_screen_off_mode";
	public static final String INTENT_SCREEN_ON_MODE = "intent_screen_on_mode";
	
	/**
	 * Every reading shown by this service comes from here. onCreate sets it from
	 * CPUTools.getInstance(this), and timerEvent calls refreshStats on it at the start of each
	 * pass, before any set* method reads its getters.
	 */
	private CPUTools cpu;
    
    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy, which pair up one
     * to one.
     */
    private MyIntentReceiver intentReceiver;
	private ScreenReceiver screenReceiver;
	
    /**
     * This is the package-private handle used for every notify and cancel. onCreate assigns it,
     * and each setCPUStatusBarIcon call assigns it again.
     */
    NotificationManager mNotificationManager;
 
	/**
	 * Receivers are registered before anything that can fail. Then the Timer is created and the
	 * first pass scheduled with zero delay, so icons appear right after start and then once per
	 * getSleepTime milliseconds. Everything after the registrations sits in one try. If
	 * getSystemService, CPUTools.getInstance or getSleepTime throws, the exception is printed and
	 * the service keeps running with no task scheduled; depending on the failing step, cpu or
	 * timer may still be null.
	 */
	@SuppressWarnings("deprecation")
	public void onCreate() {	
		super.onCreate();
			
		// One receiver instance covers both system screen actions through a single filter.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, filter);	
		   
		// The same MyIntentReceiver instance is registered three times, once per action. The
		// single unregisterReceiver call in onDestroy removes all three registrations together.
		intentReceiver = new MyIntentReceiver();
		registerReceiver(intentReceiver, new IntentFilter(INTENT_SCREEN_OFF_MODE));
		registerReceiver(intentReceiver, new IntentFilter(INTENT_SCREEN_ON_MODE));
		// This action has no constant. MyIntentReceiver compares against the same literal, so both
		// strings must change together.
		registerReceiver(intentReceiver, new IntentFilter("intent_restart_service_thread"));
		
		try {
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			cpu = CPUTools.getInstance(this);
	    	runner = new Runner();
	 		timer = new Timer();	
			// Fixed-rate scheduling aims each run at the start time plus a whole number of
			// periods. If a pass is held up, for example while another pass or onDestroy holds the
			// lock, the Timer runs the missed executions back to back to catch up.
			timer.scheduleAtFixedRate(runner, 0,getSleepTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns the update period in milliseconds from the string preference updateTime, which
	 * defaults to 3500, with a floor of 500. Stored "200" or "500" both give 500, and "3500" gives
	 * 3500. A value that is not a decimal integer makes Integer.parseInt throw
	 * NumberFormatException to the caller; onCreate catches it, while MyIntentReceiver calls this
	 * method outside any try.
	 */
	public long getSleepTime() {
		SharedPreferences settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
		int sleepTime = Integer.parseInt(settings.getString("updateTime", "3500"));
		if (sleepTime > 500) {
			return sleepTime;
		} else {
			return 500;
		}
	}
	
	/**
	 * Teardown stops the update task and its timer thread first, so no new tick starts, then waits
	 * for a pass already running, so none repaints an icon after it is cancelled below. Each
	 * cancel is wrapped because runner and timer stay null when onCreate failed before creating
	 * them.
	 */
	public void onDestroy() {
		super.onDestroy();
		try {
			runner.cancel();
		} catch (Exception e) {
			// trap
		}
		
		try {
			timer.cancel();
		} catch (Exception e) {
			// trap
		}
		synchronized (this) {
			destroyed = true;
		}
		
		// Ids 1 to 4 are the CPU slots, 10 is memory and 11 is frequency. Together they are every
		// id that notify is called with in this class.
		mNotificationManager.cancel(1);
		mNotificationManager.cancel(2);		
		mNotificationManager.cancel(3);
		mNotificationManager.cancel(4);
		mNotificationManager.cancel(10);
		mNotificationManager.cancel(11);
		// Broadcasts to these receivers are delivered on the main thread, the same thread running
		// this method. So no receiver handler can run between the timer cancel above and these
		// unregistrations.
		unregisterReceiver(intentReceiver);
		unregisterReceiver(screenReceiver);
			    
	    // All three enable flags are written back as the string "false", like every flag in this
	    // preference file. A service started later therefore finds every icon off and stops itself
	    // on its first pass, unless a setting has turned one on again. commit writes synchronously
	    // on the main thread.
	    SharedPreferences settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("startCPUFreqUsageStatusbarIcon", "false");
	    editor.putString("startCPUUsageStatusbarIcon", "false");
	    editor.putString("startMemUsageStatusbarIcon", "false");
	    editor.commit();

	}

	
	/**
	 * One update pass, run on the Timer thread, and none once the service is destroyed.
	 * refreshStats comes first so the readings taken below follow this refresh. Each icon's
	 * preference is re-read on every pass, so switching an icon off in the settings removes it on
	 * the next tick.
	 */
	@SuppressWarnings("deprecation")
	public synchronized void timerEvent()
	{
	    if (destroyed) {
	    	return;
	    }
	    cpu.refreshStats();
	    	    
	    // Every flag in the CPUUsageMonitor preference file is stored as a string. new
	    // Boolean(String) yields true only for "true" in any letter case, so a missing key,
	    // "false" or any other text reads as false.
	    SharedPreferences settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
	    
	    Boolean shouldResetServiceAverages = new Boolean(settings.getString("resetServiceAverages","false"));
	    // resetServiceAverages is a one-shot request. The averages are reset and the flag is
	    // written back to "false" in the same pass, so the next pass does not reset them again.
	    // Each new "true" written to the key triggers exactly one more reset.
	    if (shouldResetServiceAverages) {		    	 
		    SharedPreferences.Editor edit = settings.edit();
		    cpu.resetAverages();
	    	edit.putString("resetServiceAverages","false");
		    edit.commit();
	    }

		// This starts true, and each enabled icon below clears it. If it survives all three
		// checks, the service stops itself at the end of the pass.
		boolean disabledAllIcons = true;
        
        // Current CPU Usage
	    Boolean startCPUUsageStatusbarIcon = new Boolean(settings.getString("startCPUUsageStatusbarIcon","false"));
	    // While CPU usage is off, all four CPU ids are cancelled on every pass, whichever layout
	    // last posted them. Turning the setting off therefore clears every CPU icon on the next
	    // tick.
	    if (startCPUUsageStatusbarIcon) {
	    	setCPUStatusBarIcon();
	    	disabledAllIcons = false;
	    } else {
			mNotificationManager.cancel(1);
			mNotificationManager.cancel(2);		
			mNotificationManager.cancel(3);
			mNotificationManager.cancel(4);
	    }
		
	    // Memory Usage
	    Boolean startMemUsageStatusbarIcon = new Boolean(settings.getString("startMemUsageStatusbarIcon","false"));
	    // Memory has a single slot, id 10, which is either posted or cancelled on each pass.
	    if (startMemUsageStatusbarIcon) {
	    	setMemStatusBarIcon();
	    	disabledAllIcons = false;
	    } else {
			mNotificationManager.cancel(10);
	    }
	    	
	    // CPU Frequency
	    Boolean startCPUFreqUsageStatusbarIcon = new Boolean(settings.getString("startCPUFreqUsageStatusbarIcon","false"));
	    if (startCPUFreqUsageStatusbarIcon) {
	    	// A non-numeric frequency reading throws NumberFormatException from inside
	    	// setFreqStatusBarIcon. The exception leaves timerEvent, skipping the error check and
	    	// the self-stop below for this pass, and Runner.run prints it.
	    	setFreqStatusBarIcon();
	    	disabledAllIcons = false;
	    	
	    	// If there is an error in reading the freq file, turn off CPU Frequency 
	    	if (cpu.errorReadingFreqFile) {
			    // setFreqStatusBarIcon returns without posting while the frequency file cannot be
			    // read. Writing the flag back to false makes the next pass take the else branch
			    // and cancel id 11. Until then, the icon last posted for id 11 stays in the status
			    // bar.
			    SharedPreferences.Editor edit = settings.edit();
		    	edit.putString("startCPUFreqUsageStatusbarIcon","false");
			    edit.commit();
	    	}
	    } else {
			mNotificationManager.cancel(11);
	    }
	    
	    // If there are no icons in the status bar stop the service
	    if (disabledAllIcons) {
			// stopService only asks the framework to stop the service. onDestroy then runs on the
			// main thread, and its synchronized block waits until this pass returns and releases
			// the lock. The Intent names this class explicitly, so it refers to the running
			// instance.
			Intent intent = new Intent(CPUUsageMonitorService.this,CPUUsageMonitorService.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			stopService(intent);          		
	    }
	}
	
	/**
	 * Maps a load to one of six fpo drawables in the colour from notificationIconColor (default
	 * multi). The bands are: 10 or less (negatives included) gives level 0, 11 to 20 level 1, 21
	 * to 40 level 2, 41 to 60 level 3, 61 to 80 level 4, and 81 to 100 level 5, so 100 reuses
	 * level 5. Example: 35 fails the first two tests and matches 21 to 40, giving level 2. A load
	 * above 100 or an unknown colour returns -1.
	 */
	private int getFPOUsageIcon(final int currentLoad) {
		
		SharedPreferences settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
		String notificationIconColor =  settings.getString("notificationIconColor", NOTIFICATION_ICON_COLOR_MULTI);
		
		int currentUsageIconResId = -1;
	    if (currentLoad <= 10) {
	    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_multi_fpo_0;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_ice_fpo_0;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_white_fpo_0;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_red_fpo_0;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_green_fpo_0;
	    	}
	    	// 10-20 
		} else if (currentLoad <= 20 & currentLoad >= 10) {
	    	// 10 itself was taken by the branch above, so this level effectively covers 11 to 20.
	    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_multi_fpo_1;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_ice_fpo_1;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_white_fpo_1;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_red_fpo_1;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_green_fpo_1;
	    	}
		} else if (currentLoad <= 40 & currentLoad > 20) {
	    	// The single & evaluates both comparisons. For these side-effect-free int tests, that
	    	// gives the same result as &&.
	    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_multi_fpo_2;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_ice_fpo_2;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_white_fpo_2;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_red_fpo_2;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_green_fpo_2;
	    	}
		} else if (currentLoad <= 60 & currentLoad > 40) {
	    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_multi_fpo_3;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_ice_fpo_3;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_white_fpo_3;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_red_fpo_3;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_green_fpo_3;
	    	}
		} else if (currentLoad <= 80 & currentLoad > 60) {
	    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_multi_fpo_4;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_ice_fpo_4;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_white_fpo_4;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_red_fpo_4;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_green_fpo_4;
	    	}
		} else if (currentLoad <= 99 & currentLoad > 80) {
	    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_multi_fpo_5;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_ice_fpo_5;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_white_fpo_5;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_red_fpo_5;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_green_fpo_5;
	    	}
		} else if (currentLoad <= 100 & currentLoad > 99) {
	    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		// For ints, above 99 and at most 100 means exactly 100. This branch maps it to the
	    		// same level 5 drawables as 81 to 99.
	    		currentUsageIconResId = R.drawable.cpu_usage_multi_fpo_5;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_ice_fpo_5;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_white_fpo_5;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_red_fpo_5;
	    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_green_fpo_5;
	    	}
		}
	    	
		return currentUsageIconResId;
	}	
	
	/**
	 * Returns the usage drawable for one reading, or for a pair when core2Load is not -1. isCPU
	 * picks the colour preference: notificationIconColor (default multi) for CPU, or
	 * notificationMemIconColor (default blue) for memory. A -1 second argument selects the
	 * single-gauge set. Any other value selects the dual set, where each load's band picks the
	 * drawable, with currentLoad taken first. Example: 85 and 65 give cpu_usage__dual_5_4, while
	 * 65 and 85 give cpu_usage__dual_4_5.
	 */
	private int getUsageIcon(final int currentLoad, final int core2Load, final boolean isCPU) {
				
		SharedPreferences settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
		// The empty start value is always replaced by one of the two getString calls, and each
		// falls back to its own default when the key is missing.
		String notificationIconColor = "";
		if (isCPU) {
			notificationIconColor =  settings.getString("notificationIconColor", NOTIFICATION_ICON_COLOR_MULTI);
		} else {
			notificationIconColor =  settings.getString("notificationMemIconColor", NOTIFICATION_ICON_COLOR_BLUE);
		}

		// -1 is the not-found marker checked at the end. It remains when no test matches: a load
		// above 100, a negative load other than the -1 marker in the dual set, or a colour that is
		// none of the five.
		int currentUsageIconResId = -1;	
		// -1 here is a marker, not a load. The callers in this class pass it for memory, for
		// one-core icons, and for the per-core and averaged CPU icons.
		if (core2Load == -1) {
		    // Single gauge bands: 10 or less (including negatives) is level 0, 11 to 20 level 1,
		    // 21 to 40 level 2, 41 to 60 level 3, 61 to 80 level 4, 81 to 99 level 5, and exactly
		    // 100 gets the max drawable. Example: 72 fails the tests for 10, 20, 40 and 60 and
		    // matches 61 to 80, giving level 4.
		    if (currentLoad <= 10) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_ice_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_white_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_red_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_green_0;
		    	}
		    	// 10-20 
			} else if (currentLoad <= 20 & currentLoad >= 10) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_ice_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_white_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_red_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_green_1;
		    	}
			} else if (currentLoad <= 40 & currentLoad > 20) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_ice_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_white_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_red_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_green_2;
		    	}
			} else if (currentLoad <= 60 & currentLoad > 40) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_ice_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_white_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_red_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_green_3;
		    	}
			} else if (currentLoad <= 80 & currentLoad > 60) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_ice_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_white_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_red_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_green_4;
		    	}
			} else if (currentLoad <= 99 & currentLoad > 80) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_ice_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_white_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_red_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_green_5;
		    	}
			} else if (currentLoad <= 100 & currentLoad > 99) {
		    	// Exactly 100 is the only value that reaches the max drawables in the single set.
		    	// 81 to 99 stop at level 5 in the branch above.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_ice_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_white_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_red_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_green_5_max;
		    	}
			}
		} else {
			// The dual tests run top to bottom and the first match wins. Neighbouring bands share
			// their edge values (80 belongs to both 60..80 and 80..99), so the order of the tests
			// decides the edges. The 100 cases come first: both at 100, then currentLoad at 100
			// against each core2Load band, then core2Load at 100 against each currentLoad band.
			if (currentLoad == 100 && core2Load == 100) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_5_max;
		    	}
			} else if (currentLoad == 100 && core2Load <= 99 & core2Load >= 80) {
		    	// With currentLoad at 100, a core2Load of 80 to 99 picks the same drawable as both
		    	// at 100. This test runs before the 60..80 one, so 80 itself lands here. Example:
		    	// 100 and 80 give cpu_usage__dual_5_5_max, while 100 and 79 give
		    	// cpu_usage__dual_5_4_max.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_5_max;
		    	}		    	
			} else if (currentLoad == 100 && core2Load <= 80 & core2Load >= 60) {
		    	// The effective range here is 60 to 79, because 80 was taken above. In the same
		    	// way, each later core2Load band in this group loses its upper edge value to the
		    	// band tested before it.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_4_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_4_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_4_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_4_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_4_max;
		    	}		
			} else if (currentLoad == 100 && core2Load <= 60 & core2Load >= 40) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_3_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_3_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_3_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_3_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_3_max;
		    	}		
			} else if (currentLoad == 100 && core2Load <= 40 & core2Load >= 20) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_2_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_2_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_2_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_2_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_2_max;
		    	}		
			} else if (currentLoad == 100 && core2Load <= 20 & core2Load >= 10) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_1_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_1_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_1_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_1_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_1_max;
		    	}	
			} else if (currentLoad == 100 && core2Load <= 10 & core2Load >= 0) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		// This is the last test of the currentLoad-at-100 group. A core2Load above 100
		    		// or below 0 matches none of these, and no later test accepts currentLoad 100
		    		// either, so such a pair ends at -1.
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_0_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_0_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_0_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_0_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_0_max;
		    	}	
			} else if (core2Load == 100 && currentLoad <= 99 & currentLoad >= 80) {
		    	// This group mirrors the one above with the roles swapped: core2Load is 100 and
		    	// currentLoad picks the band. So 85 and 100 again give the shared 5_5_max
		    	// drawable, and 65 and 100 give cpu_usage__dual_4_5_max.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_5_max;
		    	}	
			} else if (core2Load == 100 && currentLoad <= 80 & currentLoad >= 60) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_4_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_4_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_4_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_4_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_4_5_max;
		    	}	
			} else if (core2Load == 100 && currentLoad <= 60 & currentLoad >= 40) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_3_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_3_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_3_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_3_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_3_5_max;
		    	}	
			} else if (core2Load == 100 && currentLoad <= 40 & currentLoad >= 20) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_2_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_2_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_2_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_2_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_2_5_max;
		    	}	
			} else if (core2Load == 100 && currentLoad <= 20 & currentLoad >= 10) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_1_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_1_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_1_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_1_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_1_5_max;
		    	}	
			} else if (core2Load == 100 && currentLoad <= 10 & currentLoad >= 0) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_0_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_0_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_0_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_0_5_max;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_0_5_max;
		    	}		
			} else if (currentLoad <= 99 & currentLoad >= 80 && core2Load <= 99 & core2Load >= 80) {
		    	// From here on, both loads are below 100. This block fixes currentLoad in 80..99
		    	// and walks core2Load down through 80..99, 60..80, 40..60, 20..40, 10..20 and
		    	// 0..10. Example: 85 and 65 fail the 80..99 test for core2Load and match 60..80,
		    	// giving cpu_usage__dual_5_4.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_5;
		    	}		
		    } else if (currentLoad <= 99 & currentLoad >= 80 && core2Load <= 80 & core2Load >= 60) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_4;
		    	}	
			} else if (currentLoad <= 99 & currentLoad >= 80 && core2Load <= 60 & core2Load >= 40) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_3;
		    	}			
			} else if (currentLoad <= 99 & currentLoad >= 80 && core2Load <= 40 & core2Load >= 20) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_2;
		    	}		
			} else if (currentLoad <= 99 & currentLoad >= 80 && core2Load <= 20 & core2Load >= 10) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_1;
		    	}		
			} else if (currentLoad <= 99 & currentLoad >= 80 && core2Load <= 10 & core2Load >= 0) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_5_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_5_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_5_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_5_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_5_0;
		    	}		
			} else if (core2Load <= 99 & core2Load >= 80 && currentLoad <= 80 & currentLoad >= 60) {
		    	// In this block core2Load is in 80..99, tested against currentLoad from 60..80
		    	// downward. A currentLoad of exactly 80 never gets here, because the block above
		    	// already paired it with every core2Load from 80 to 99. Example: 65 and 85 give
		    	// cpu_usage__dual_4_5.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_4_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_4_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_4_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_4_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_4_5;
		    	}	
			} else if (core2Load <= 99 & core2Load >= 80 && currentLoad <= 60 & currentLoad >= 40) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_3_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_3_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_3_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_3_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_3_5;
		    	}	
			} else if (core2Load <= 99 & core2Load >= 80 && currentLoad <= 40 & currentLoad >= 20) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_2_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_2_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_2_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_2_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_2_5;
		    	}				
			} else if (core2Load <= 99 & core2Load >= 80 && currentLoad <= 20 & currentLoad >= 10) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_1_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_1_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_1_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_1_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_1_5;
		    	}	
			} else if (core2Load <= 99 & core2Load >= 80 && currentLoad <= 10 & currentLoad >= 0) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_0_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_0_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_0_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_0_5;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_0_5;
		    	}	
			} else if (currentLoad <= 80 & currentLoad >= 60 && core2Load <= 80 & core2Load >= 60) {
		    	// From here the blocks alternate between the two loads. First comes currentLoad in
		    	// 60..80 against core2Load at or below 80, then core2Load in 60..80 against
		    	// currentLoad below 60, and so on down the bands. Example: 70 and 50 skip every
		    	// test that needs 80 or more, fail 60..80 for core2Load, and match 40..60, giving
		    	// cpu_usage__dual_4_3.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_4_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_4_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_4_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_4_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_4_4;
		    	}					
			} else if (currentLoad <= 80 & currentLoad >= 60 && core2Load <= 60 & core2Load >= 40) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_4_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_4_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_4_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_4_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_4_3;
		    	}						
			} else if (currentLoad <= 80 & currentLoad >= 60 && core2Load <= 40 & core2Load >= 20) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_4_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_4_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_4_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_4_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_4_2;
		    	}	
			} else if (currentLoad <= 80 & currentLoad >= 60 && core2Load <= 20 & core2Load >= 10) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_4_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_4_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_4_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_4_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_4_1;
		    	}					
			} else if (currentLoad <= 80 & currentLoad >= 60 && core2Load <= 10 & core2Load >= 0) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_4_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_4_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_4_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_4_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_4_0;
		    	}						
			} else if (core2Load <= 80 & core2Load >= 60 && currentLoad <= 60 & currentLoad >= 40) {
		    	// Example: 50 and 70 give cpu_usage__dual_3_4. 40 and 60 also land here, because
		    	// 60 is the lower edge of this core2Load band and 40 the lower edge of the
		    	// currentLoad band.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_3_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_3_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_3_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_3_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_3_4;
		    	}	
			} else if (core2Load <= 80 & core2Load >= 60 && currentLoad <= 40 & currentLoad >= 20) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_2_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_2_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_2_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_2_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_2_4;
		    	}	
			} else if (core2Load <= 80 & core2Load >= 60 && currentLoad <= 20 & currentLoad >= 10) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_1_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_1_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_1_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_1_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_1_4;
		    	}			
			} else if (core2Load <= 80 & core2Load >= 60 && currentLoad <= 10 & currentLoad >= 0) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_0_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_0_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_0_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_0_4;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_0_4;
		    	}
			} else if (currentLoad <= 60 & currentLoad >= 40 && core2Load <= 60 & core2Load >= 40) {
		    	// A currentLoad of exactly 60 never reaches this block, because the 60..80 blocks
		    	// above already paired it with every core2Load from 0 to 100. Example: 45 and 25
		    	// give cpu_usage__dual_3_2.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_3_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_3_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_3_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_3_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_3_3;
		    	}			
			} else if (currentLoad <= 60 & currentLoad >= 40 && core2Load <= 40 & core2Load >= 20) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_3_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_3_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_3_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_3_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_3_2;
		    	}			
			} else if (currentLoad <= 60 & currentLoad >= 40 && core2Load <= 20 & core2Load >= 10) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_3_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_3_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_3_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_3_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_3_1;
		    	}			
			} else if (currentLoad <= 60 & currentLoad >= 40 && core2Load <= 10 & core2Load >= 0) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_3_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_3_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_3_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_3_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_3_0;
		    	}			
			} else if (core2Load <= 60 & core2Load >= 40 && currentLoad <= 40 & currentLoad >= 20) {
		    	// core2Load in 40..60 is tested against currentLoad 20..40, 10..20 and 0..10 in
		    	// turn. Example: 30 and 55 give cpu_usage__dual_2_3, and 5 and 45 give
		    	// cpu_usage__dual_0_3.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_2_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_2_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_2_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_2_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_2_3;
		    	}			
			} else if (core2Load <= 60 & core2Load >= 40 && currentLoad <= 20 & currentLoad >= 10) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_1_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_1_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_1_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_1_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_1_3;
		    	}				
			} else if (core2Load <= 60 & core2Load >= 40 && currentLoad <= 10 & currentLoad >= 0) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_0_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_0_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_0_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_0_3;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_0_3;
		    	}		
			} else if (currentLoad <= 40 & currentLoad >= 20 && core2Load <= 40 & core2Load >= 20) {
		    	// Both loads are in 20..40. Example: 25 and 35 give cpu_usage__dual_2_2, and 40
		    	// and 40 would have matched earlier in the 40..60 block as cpu_usage__dual_3_3.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_2_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_2_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_2_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_2_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_2_2;
		    	}					
			} else if (currentLoad <= 40 & currentLoad >= 20 && core2Load <= 20 & core2Load >= 10) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_2_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_2_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_2_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_2_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_2_1;
		    	}					
			} else if (currentLoad <= 40 & currentLoad >= 20 && core2Load <= 10 & core2Load >= 0) {
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_2_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_2_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_2_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_2_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_2_0;
		    	}							
			} else if (core2Load <= 40 & core2Load >= 20 && currentLoad <= 20 & currentLoad >= 10) {
		    	// core2Load in 20..40 is paired with currentLoad in 10..20, and then in 0..10 on
		    	// the next test. Example: 15 and 30 give cpu_usage__dual_1_2.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_1_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_1_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_1_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_1_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_1_2;
		    	}				
			} else if (core2Load <= 40 & core2Load >= 20 && currentLoad <= 10 & currentLoad >= 0) { 
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_0_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_0_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_0_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_0_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_0_2;
		    	}			
			} else if (currentLoad <= 20 & currentLoad >= 10 && core2Load <= 20 & core2Load >= 10) {
		    	// Example: for 10 and 10, every earlier test needs one load to be 20 or more, so
		    	// this test matches and gives cpu_usage__dual_1_1. A lone 10 falls in level 0 in
		    	// the single set.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_1_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_1_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_1_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_1_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_1_1;
		    	}					
			} else if (currentLoad <= 20 & currentLoad >= 10 && core2Load <= 10 & core2Load >= 0) { 
				// Example: 15 and 5 give cpu_usage__dual_1_0.
				if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_1_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_1_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_1_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_1_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_1_0;
		    	}							
			} else if (currentLoad <= 10 & currentLoad >= 0 && core2Load <= 30 & core2Load >= 20) {
				if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_0_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_0_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_0_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_0_2;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_0_2;
		    	}								
			} else if (currentLoad <= 10 & currentLoad >= 0 && core2Load <= 20 & core2Load >= 10) { 
				// Example: for 5 and 15, the tests that need currentLoad in 10..20 fail on 5, so
				// this one matches and gives cpu_usage__dual_0_1.
				if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_0_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_0_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_0_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_0_1;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_0_1;
		    	}				
			} else if (currentLoad <= 10 & currentLoad >= 0 && core2Load <= 10 & core2Load >= 0) {
		    	// Both loads are in 0..10. Example: 0 and 0 give cpu_usage__dual_0_0. A negative
		    	// load in either position fails every test, this one included, and leaves -1.
		    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_0_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_0_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_0_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_0_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_0_0;
		    	}		
			} else if (core2Load <= 10 & core2Load >= 0 && currentLoad <= 30 & currentLoad >= 20) {
				if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_2_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_2_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_2_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_2_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_2_0;
		    	}				
			} else if (core2Load <= 10 & core2Load >= 0 && currentLoad <= 20 & currentLoad >= 10) {
				if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_1_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_1_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_1_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_1_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_1_0;
		    	}		
			} else if (core2Load <= 10 & core2Load >= 0 && currentLoad <= 10 & currentLoad >= 0) {
				if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
		    		currentUsageIconResId = R.drawable.cpu_usage__dual_0_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_BLUE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_ice_0_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_WHITE)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_white_0_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_RED)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_red_0_0;
		    	} else if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_GREEN)) {
		    		currentUsageIconResId = R.drawable.cpu_usage_dual_green_0_0;
		    	}	
			} 
		}
					
		// This block runs only when no branch matched. The loads are logged at debug level and -1
		// is still returned, so the caller's Notification gets -1 as its icon.
		if (currentUsageIconResId == -1) {			
			Log.d(TAG, "***************");
			Log.d(TAG, "ERROR!");
			Log.d(TAG, "currentLoad: " + currentLoad + " core2Load: " + core2Load);
			Log.d(TAG, "***************");
		}
	    	
	    return currentUsageIconResId;
	}	
	
	/**
	 * Maps a frequency reading to one of 21 drawables in steps of 100000. This matches
	 * setFreqStatusBarIcon, which labels 1000000 and up as GHz, so each step is one tenth of that
	 * unit. Example: 1234000 fails every test below 1200000 and matches 1200000..1299999, giving
	 * one_two_scale. Readings of 2100000 or more and negative readings get the zero_zero drawable,
	 * and a textColor other than white or black returns 0.
	 */
	private int getCPUFreqIcon(final int freqVal, final String textColor) {
			
		// 0 is returned unchanged when textColor is neither value. The caller passes the
		// notificationCPUFreqIconColor preference, which defaults to black.
		int freqIconVal = 0;	
		// Lower bounds below are inclusive and upper bounds exclusive, so every reading falls in
		// exactly one step: 99999 is here, and 100000 is in the next step.
		if (freqVal < 100000) { // 0 
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
			    freqIconVal = R.drawable.zero_zero_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.zero_zero_scale_blk;
			}
		} else if (freqVal >= 100000 && freqVal < 200000) { // 0.1
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.zero_one_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.zero_one_scale_blk;
			}			
		} else if (freqVal >= 200000 && freqVal < 300000) { // 0.2			
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.zero_two_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.zero_two_scale_blk;
			}			
		} else if (freqVal >= 300000 && freqVal < 400000) { // 0.3
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.zero_three_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.zero_three_scale_blk;
			}			
		} else if (freqVal >= 400000 && freqVal < 500000) { // 0.4
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.zero_four_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.zero_four_scale_blk;
			}		
		} else if (freqVal >= 500000 && freqVal < 600000) { // 0.5
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.zero_five_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.zero_five_scale_blk;
			}	
		} else if (freqVal >= 600000 && freqVal < 700000) { // 0.6
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.zero_six_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.zero_six_scale_blk;
			}	
		} else if (freqVal >= 700000 && freqVal < 800000) { // 0.7
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.zero_seven_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.zero_seven_scale_blk;
			}
		} else if (freqVal >= 800000 && freqVal < 900000) { // 0.8
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.zero_eight_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.zero_eight_scale_blk;
			}
		} else if (freqVal >= 900000 && freqVal < 1000000) { // 0.9
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.zero_nine_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.zero_nine_scale_blk;		
			} 
		} else if (freqVal >= 1000000 && freqVal < 1100000) { // 1.0
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.one_zero_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.one_zero_scale_blk;		
			} 	
		} else if (freqVal >= 1100000 && freqVal < 1200000) { // 1.1
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.one_one_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.one_one_scale_blk;		
			} 
		} else if (freqVal >= 1200000 && freqVal < 1300000) { // 1.2
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.one_two_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.one_two_scale_blk;		
			} 
		} else if (freqVal >= 1300000 && freqVal < 1400000) { // 1.3
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.one_three_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.one_three_scale_blk;		
			}  
		} else if (freqVal >= 1400000 && freqVal < 1500000) { // 1.4
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.one_four_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.one_four_scale_blk;	
			}
		} else if (freqVal >= 1500000 && freqVal < 1600000) { // 1.5
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.one_five_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.one_five_scale_blk;		
			}
		} else if (freqVal >= 1600000 && freqVal < 1700000) { // 1.6
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.one_six_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.one_six_scale_blk;	
			}
		} else if (freqVal >= 1700000 && freqVal < 1800000) { // 1.7
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.one_seven_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.one_seven_scale_blk;	
			}
		} else if (freqVal >= 1800000 && freqVal < 1900000) { // 1.8
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.one_eight_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.one_eight_scale_blk;	
			} 	
		} else if (freqVal >= 1900000 && freqVal < 2000000) { // 1.9
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.one_nine_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.one_nine_scale_blk;	
			} 	
		} else if (freqVal >= 2000000 && freqVal < 2100000) { // 2.0
			// This is the top step, 2000000 to 2099999; no reading above it has its own drawable.
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
				freqIconVal = R.drawable.two_zero_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.two_zero_scale_blk;		
			} 	
		} else {  // 0
			// Anything at or above 2100000 falls back to the 0.0 drawable. Readings below 100000
			// were already handled by the first branch.
			if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_WHITE)) {
			    freqIconVal = R.drawable.zero_zero_scale_white;
			} else if (textColor.equals(NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK)) {
				freqIconVal = R.drawable.zero_zero_scale_blk;
			}	
		}
		
		return freqIconVal;
		
    }	

	/**
	 * Single-gauge lookup that reads its own key, notificationIconColorMem (default multi). Only
	 * the multi colour maps to a drawable; any other stored colour returns 0. Bands: exactly 0 is
	 * level 0, 3 to 20 level 1, 21 to 40 level 2, 41 to 60 level 3, 61 to 80 level 4, 81 to 99
	 * level 5, and 100 is max. Loads of 1 or 2, negatives and anything above 100 match no branch
	 * and return 0.
	 */
	private int getMemUsageIcon(final int currentLoad) {
		
		SharedPreferences settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
		String notificationIconColor =  settings.getString("notificationIconColorMem", NOTIFICATION_ICON_COLOR_MULTI);
	
		int currentUsageIconResId = 0;
	    if (currentLoad == 0) {
	    	if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_0;
	    	}
		} else if (currentLoad <= 20 & currentLoad > 2) {
			if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_1;
	    	}
		} else if (currentLoad <= 40 & currentLoad > 20) {
			if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_2;
	    	}
		} else if (currentLoad <= 60 & currentLoad > 40) {
			if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_3;
	    	}
		} else if (currentLoad <= 80 & currentLoad > 60) {
			if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_4;
	    	}
		} else if (currentLoad <= 99 & currentLoad > 80) {
			if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_5;
	    	}
		} else if (currentLoad <= 100 & currentLoad > 99) {
			if (notificationIconColor.equals(NOTIFICATION_ICON_COLOR_MULTI)) {
	    		currentUsageIconResId = R.drawable.cpu_usage_max;
	    	}
		}	
	    	
	    return currentUsageIconResId;
	}	
	
	/**
	 * Posts the memory notification under id 10 through getUsageIcon. Passing -1 as the second
	 * load selects the single set, and isCPU false takes the colour from notificationMemIconColor
	 * (default blue). Example: 47 percent lands in 41..60 and shows level 3 in that colour.
	 */
	private void setMemStatusBarIcon() {

		int memUsageVal = cpu.getMemPercent();
		notificationMem.icon = getUsageIcon(memUsageVal, -1, false);
		// Assigning flags replaces any earlier flags on the reused object. FLAG_ONGOING_EVENT
		// keeps the user's clear-all from removing the notification, so it stays until the service
		// cancels id 10.
		notificationMem.flags = Notification.FLAG_ONGOING_EVENT;
		// With request code 0 and flags 0, an equal request made on an earlier pass returns the
		// existing PendingIntent. Each pass therefore reuses one token, which opens
		// CPUUsageMonitorActivity when tapped.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);
		// The expanded view shows the current percentage as the title and the average in MB as the
		// text. Posting id 10 again replaces the previous notification instead of adding another
		// one.
		notificationMem.setLatestEventInfo(this, "Memory Usage " + cpu.getMemPercent() + "%", "Memory Average Usage " + cpu.getMemAverageMb() + " MB", contentIntent);
		mNotificationManager.notify(10,notificationMem);
		
	}
		
	/**
	 * Posts the frequency notification under id 11. The icon comes from getCPUFreqIcon for the
	 * current reading, the title shows the current frequency, and the text shows the maximum and
	 * minimum, each with its own unit label. Nothing is posted while errorReadingFreqFile is set,
	 * and timerEvent then switches this icon's preference off.
	 */
	private void setFreqStatusBarIcon() {
		if (cpu.errorReadingFreqFile) {
			return;
		}
		
		SharedPreferences settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
		
	    // Each unit label comes from its own raw reading, so the three can differ. Example: a
	    // current 1200000 with a minimum of 300000 shows GHz for the first and MHz for the second.
	    // The number printed beside each label comes from the matching Mhz getter, not from these
	    // parsed ints.
	    String freqMhzVal = "MHz";
	    // Integer.parseInt throws NumberFormatException on an empty or non-numeric reading.
	    // Nothing in this method catches it, so the pass ends and Runner.run prints the exception.
	    int freqKhzIntVal = Integer.parseInt(cpu.getCPUFreq());
	    if (freqKhzIntVal >= 1000000) {
	    	freqMhzVal = "GHz";
	    }	
	    
	    String freqMinMhzVal = "MHz";
	    int freqMinKhzIntVal = Integer.parseInt(cpu.getMinFreq());
	    if (freqMinKhzIntVal >= 1000000) {
	    	freqMinMhzVal = "GHz";
	    }	

	    String freqMaxMhzVal = "MHz";
	    int freqMaxKhzIntVal = Integer.parseInt(cpu.getMaxFreq());
	    if (freqMaxKhzIntVal >= 1000000) {
	    	freqMaxMhzVal = "GHz";
	    }	
					    		    	
    	// The icon reflects the current reading only. With the default black setting, 1234000
    	// gives one_two_scale_blk.
    	notificationFreq.icon = getCPUFreqIcon(Integer.parseInt(cpu.getCPUFreq()), settings.getString("notificationCPUFreqIconColor", NOTIFICATION_ICON_CPU_FREQ_TEXT_COLOR_BLACK));
		notificationFreq.flags = Notification.FLAG_ONGOING_EVENT;
		// The notifications in this class all build an equal PendingIntent (request code 0, same
		// activity), so they share one token.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);
		notificationFreq.setLatestEventInfo(this, "CPU Frequency " + cpu.getCPUFreqMhz() + " " + freqMhzVal, "Max Freq " + cpu.getCPUFreqMaxMhz() + " " + freqMaxMhzVal + "  Min Freq " + cpu.getCPUFreqMinMhz() + " " + freqMinMhzVal, contentIntent);
		mNotificationManager.notify(11,notificationFreq);	     		
	}	
	
	/**
	 * Chooses the CPU layout from getCoreCount and two string preferences, both defaulting to
	 * "true". multiCoreStatusbarIcon pairs cores into dual-gauge icons. Otherwise
	 * singleIconPerCore gives each core its own icon, and with both off all cores are averaged
	 * into one icon. Layouts that post fewer ids than another layout would cancel the extras, so
	 * switching layout removes stale icons on the next pass. Only core counts 1, 2 and 4 have a
	 * branch; any other count posts and cancels nothing here.
	 */
	private void setCPUStatusBarIcon() {
	    // The handle is fetched again on every CPU pass and stored in the shared field. The memory
	    // and frequency steps later in the same pass use this value.
	    mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    
	    SharedPreferences settings = getSharedPreferences("CPUUsageMonitor", MODE_PRIVATE);
	    
	    boolean multiCoreStatusbarIcon = new Boolean(settings.getString("multiCoreStatusbarIcon", "true"));
	    boolean singleIconPerCore = new Boolean(settings.getString("singleIconPerCore", "true"));
	    	    		    	
	    String core1Msg = "";
	    // Collects the current per-core readings as a pipe-terminated list, for example "12|40|"
	    // on two cores. The block at the end of this method writes it to the log.
	    StringBuffer usageMsg = new StringBuffer();
	    
		// The core count is read once, so every branch below sees the same count for this pass.
		final int coreCount = cpu.getCoreCount();
		if (coreCount == 1) {
		    // Current Core 1 Usage
	    	core1Msg = "Core 1 Usage " + cpu.getCurrentUsage0() + "%";	    		
	    	// One core shows a single gauge under id 1. Id 2 is cancelled so a second icon from an
	    	// earlier pass does not stay behind.
	    	notificationCPU1.icon = getUsageIcon(cpu.getCurrentUsage0(), -1, true);
			notificationCPU1.flags = Notification.FLAG_ONGOING_EVENT;
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);
			notificationCPU1.setLatestEventInfo(this, core1Msg, "Core 1 Average Usage " + cpu.getCore0AverageUsageVal() + "%", contentIntent);
			mNotificationManager.notify(1,notificationCPU1);
			mNotificationManager.cancel(2);
			usageMsg.append(cpu.getCurrentUsage0() + "|");
		} else if (coreCount == 2) {
			// Two cores, paired: one dual-gauge icon under id 1 shows both cores, with core 1
			// deciding the first band and core 2 the second. The text shows the integer average of
			// the current and average usage. Example: 45 and 50 print 47 percent, because (45 +
			// 50) / 2 truncates 47.5.
			if (multiCoreStatusbarIcon) {
				
				// Current Core 1 & 2 Usage
				int core1and2Usage = -1;
				// The -1 start value is what the text shows if either getter throws here.
				try {
					core1and2Usage = (cpu.getCurrentUsage0() + cpu.getCurrentUsage1()) / 2;
				} catch (Exception e) {
					// trap
				}	
				
				// Average Core 1 & 2 Usage
				int core1and2AverageUsage = -1;
				try {
					core1and2AverageUsage = (cpu.getCore0AverageUsageVal() + cpu.getCore1AverageUsageVal()) / 2;
				} catch (Exception e) {
					// trap
				}
				
				// The loads are passed in core order, so core 1 decides the first band of the dual
				// drawable. Readings outside 0..100 make getUsageIcon log the pair and return -1,
				// which becomes the icon.
				notificationCPU1.icon = getUsageIcon(cpu.getCurrentUsage0(), cpu.getCurrentUsage1(), true);				
				notificationCPU1.flags = Notification.FLAG_ONGOING_EVENT;
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);
				notificationCPU1.setLatestEventInfo(this, "Core 1 & 2 Total Usage " + core1and2Usage + "%", "Core 1 & 2 Average Usage " + core1and2AverageUsage + "%", contentIntent);
				mNotificationManager.notify(1,notificationCPU1);
				// The paired layout uses one icon, so a second per-core icon posted by an earlier
				// layout is removed here.
				mNotificationManager.cancel(2);
				
			} else {
				if (singleIconPerCore) {
					// Current Core Usage
					notificationCPU1.icon = getUsageIcon(cpu.getCurrentUsage0(), -1, true);
					// Two cores, one icon each: id 1 for core 1 and id 2 for core 2. Each is a
					// single gauge with its own title and average.
					notificationCPU1.flags = Notification.FLAG_ONGOING_EVENT;
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);
					notificationCPU1.setLatestEventInfo(this, "Core 1 Usage " + cpu.getCurrentUsage0() + "%", "Core 1 Average Usage " + cpu.getCore0AverageUsageVal() + "%", contentIntent);
					mNotificationManager.notify(1,notificationCPU1);
	
					// Current Core Usage
					notificationCPU2.icon = getUsageIcon(cpu.getCurrentUsage1(), -1, true);
					notificationCPU2.flags = Notification.FLAG_ONGOING_EVENT;
					contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);
					notificationCPU2.setLatestEventInfo(this, "Core 2 Usage " + cpu.getCurrentUsage1() + "%", "Core 2 Average Usage " + cpu.getCore1AverageUsageVal() + "%", contentIntent);
					mNotificationManager.notify(2,notificationCPU2);
				} else {
					// Current Core 1 & 2 Usage
					int coreOneAndTwoUsage = (cpu.getCurrentUsage0() + cpu.getCurrentUsage1()) / 2;
					// With both settings off, one single-gauge icon shows the averaged load.
					// Example: 30 and 55 average to 42 (85 / 2 truncates 42.5), which lands in
					// 41..60 and shows level 3.
					core1Msg = "Core 1 & 2 Usage " + coreOneAndTwoUsage + "%";	    		
					
					// Average Core 1 & 2 Usage
					int coreOneAndTwoAverageUsage = (cpu.getCore0AverageUsageVal() + cpu.getCore1AverageUsageVal()) / 2;
					
					notificationCPU1.icon = getUsageIcon(coreOneAndTwoUsage, -1, true);				
					notificationCPU1.flags = Notification.FLAG_ONGOING_EVENT;
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);
					notificationCPU1.setLatestEventInfo(this, core1Msg, "Core 1 & 2 Average Usage " + coreOneAndTwoAverageUsage + "%", contentIntent);
					mNotificationManager.notify(1,notificationCPU1);
					mNotificationManager.cancel(2);
				}
			}
			// This is appended for every two-core layout, after whichever branch ran.
			usageMsg.append(cpu.getCurrentUsage0() + "|" + cpu.getCurrentUsage1() + "|");
		} else if (coreCount == 4) {
			// Four cores, paired: id 1 shows cores 1 and 2 and id 2 shows cores 3 and 4, each as a
			// dual gauge.
			if (multiCoreStatusbarIcon) {

				// Current Core 1 & 2 Usage
				int core1and2Usage = -1;
				try {
					core1and2Usage = (cpu.getCurrentUsage0() + cpu.getCurrentUsage1()) / 2;
				} catch (Exception e) {
					// trap
				}	
				
				// Average Core 1 & 2 Usage
				int core1and2AverageUsage = -1;
				try {
					core1and2AverageUsage = (cpu.getCore0AverageUsageVal() + cpu.getCore1AverageUsageVal()) / 2;
				} catch (Exception e) {
					// trap
				}
				
				notificationCPU1.flags = Notification.FLAG_ONGOING_EVENT;
				notificationCPU1.icon = getUsageIcon(cpu.getCurrentUsage0(), cpu.getCurrentUsage1(), true);				
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);			    
				notificationCPU1.setLatestEventInfo(this, "Core 1 & 2 Usage " + core1and2Usage + "%", "Core 1 & 2 Average Usage " + core1and2AverageUsage + "%", contentIntent);
				// This is the only layout whose notify calls are wrapped. If posting the first
				// pair fails, the exception is printed and the second pair is still attempted.
				try {
					mNotificationManager.notify(1,notificationCPU1);
				} catch (Exception e) {
					e.printStackTrace();
				}
		
				// Current Core 3 & 4 Usage
				int core3and4Usage = -1;
				try {
					core3and4Usage = (cpu.getCurrentUsage2() + cpu.getCurrentUsage3()) / 2;
				} catch (Exception e) {
					// trap
				}	
				
				// Average Core 3 & 4 Usage
				int core3and4AverageUsage = -1;
				try {
					core3and4AverageUsage = (cpu.getCore2AverageUsageVal() + cpu.getCore3AverageUsageVal()) / 2;
				} catch (Exception e) {
					// trap
				}
				
				// The same dual lookup is done for cores 3 and 4, with core 3 deciding the first
				// band.
				notificationCPU2.icon = getUsageIcon(cpu.getCurrentUsage2(), cpu.getCurrentUsage3(), true);				
				notificationCPU2.flags = Notification.FLAG_ONGOING_EVENT;
				contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);			    
				notificationCPU2.setLatestEventInfo(this, "Core 3 & 4 Usage " + core3and4Usage + "%", "Core 3 & 4 Average Usage " + core3and4AverageUsage + "%", contentIntent);
				try {
					mNotificationManager.notify(2,notificationCPU2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The paired layout uses only ids 1 and 2, so per-core icons 3 and 4 from an
				// earlier layout are removed.
				mNotificationManager.cancel(3);
				mNotificationManager.cancel(4);
				
			} else {
				
				// Separate notifications for each core 
				if (singleIconPerCore) {
					// Current Core Usage (1 of 4)
					notificationCPU1.icon = getUsageIcon(cpu.getCurrentUsage0(), -1, true);
					// Four cores, one icon each under ids 1 to 4, all single gauges. Every id is
					// posted, so nothing needs cancelling.
					notificationCPU1.flags = Notification.FLAG_ONGOING_EVENT;
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);
					notificationCPU1.setLatestEventInfo(this, "Core 1 Usage " + cpu.getCurrentUsage0() + "%", "Core 1 Average Usage: " + cpu.getCore0AverageUsageVal() + "%", contentIntent);
					mNotificationManager.notify(1,notificationCPU1);
					
					// Current Core Usage (2 of 4)
					notificationCPU2.icon = getUsageIcon(cpu.getCurrentUsage1(), -1, true);
					notificationCPU2.flags = Notification.FLAG_ONGOING_EVENT;
					contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);
					notificationCPU2.setLatestEventInfo(this, "Core 2 Usage " + cpu.getCurrentUsage1() + "%", "Core 2 Average Usage: " + cpu.getCore1AverageUsageVal() + "%", contentIntent);
					mNotificationManager.notify(2,notificationCPU2);
					
					// Current Core Usage (3 of 4)
					notificationCPU3.icon = getUsageIcon(cpu.getCurrentUsage2(), -1, true);
					notificationCPU3.flags = Notification.FLAG_ONGOING_EVENT;
					contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);
					notificationCPU3.setLatestEventInfo(this, "Core 3 Usage " + cpu.getCurrentUsage2() + "%", "Core 3 Average Usage: " + cpu.getCore2AverageUsageVal() + "%", contentIntent);
					mNotificationManager.notify(3,notificationCPU3);
					
					// Current Core Usage (4 of 4)
					notificationCPU4.icon = getUsageIcon(cpu.getCurrentUsage3(), -1, true);
					notificationCPU4.flags = Notification.FLAG_ONGOING_EVENT;
					contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);
					notificationCPU4.setLatestEventInfo(this, "Core 4 Usage " + cpu.getCurrentUsage3() + "%", "Core 4 Average Usage: " + cpu.getCore3AverageUsageVal() + "%", contentIntent);
					mNotificationManager.notify(4,notificationCPU4);
				} else {
				
					// All four current loads are averaged with integer division and shown as one
					// single gauge. Example: 10, 20, 30 and 45 sum to 105, and 105 / 4 is 26,
					// which lands in 21..40 and shows level 2. Ids 2 to 4 are then cancelled.
					int allCoresUsage = (cpu.getCurrentUsage0() + cpu.getCurrentUsage1() + cpu.getCurrentUsage2() + cpu.getCurrentUsage3()) / 4;
					core1Msg = "Core 1, 2, 3, & 4 Usage " + allCoresUsage + "%";	    		
					
					int allCoresAverageUsage = (cpu.getCore0AverageUsageVal() + cpu.getCore1AverageUsageVal() + cpu.getCore2AverageUsageVal() + cpu.getCore3AverageUsageVal()) / 4;
					notificationCPU1.icon = getUsageIcon(allCoresUsage, -1, true);				
					notificationCPU1.flags = Notification.FLAG_ONGOING_EVENT;
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, CPUUsageMonitorActivity.class), 0);
					notificationCPU1.setLatestEventInfo(this, core1Msg, "Core 1, 2, 3, & 4 Average Usage " + allCoresAverageUsage + "%", contentIntent);
					mNotificationManager.notify(1,notificationCPU1);
					mNotificationManager.cancel(2);
					mNotificationManager.cancel(3);
					mNotificationManager.cancel(4);
				}
			}
			// Appends four readings, for example "10|20|30|45|", whichever four-core layout ran.
			usageMsg.append(cpu.getCurrentUsage0() + "|" + cpu.getCurrentUsage1() + "|" + cpu.getCurrentUsage2() + "|" + cpu.getCurrentUsage3() + "|");
		}
		
		// Log the CPU usage status if usage broadcast is enabled
		if (new Boolean(Util.getSystemStringProps("usageBroadcast", "false", this))) {
			// This block runs only when Util.getSystemStringProps returns "true" in any letter
			// case for usageBroadcast, with "false" passed as its second argument. The collected
			// string is written to the debug log. Any exception is printed and logged here, so it
			// does not end the pass.
			try {	
				Log.d(TAG, "SENDING!"); 
				usageMsg.toString().getBytes();
				Log.d(TAG, "SENT! " + usageMsg.toString()); 
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "ERROR****************************************!");
			}
		}
	}
	
    /**
     * Controls the update task from the three actions registered in onCreate. It runs on the main
     * thread, the same thread on which onDestroy reads runner. It only changes the scheduled task,
     * never the Timer itself.
     */
    class MyIntentReceiver extends BroadcastReceiver {
    	public void onReceive(Context context, Intent intent) {    		
    		// Off cancels the current task, so no more passes run while the Timer thread stays
    		// alive. runner keeps pointing at the cancelled task until an on or restart action
    		// replaces it.
    		if (intent.getAction().equals(CPUUsageMonitorService.INTENT_SCREEN_OFF_MODE)) {
    			try {
    				runner.cancel();
    			} catch (Exception e) {
    				// trap
    			}
    		} else if (intent.getAction().equals(CPUUsageMonitorService.INTENT_SCREEN_ON_MODE)) {
				// The old task is cancelled before a new one is scheduled, so repeated on actions
				// leave one task ticking on the timer rather than several. A new Runner is needed
				// because a TimerTask that was cancelled cannot be scheduled again.
				if (runner != null) {
					try {
						runner.cancel();
					} catch (Exception e) {
						// trap
					}
				}   
				runner = new Runner();
				// A delay of 0 refreshes the icons as soon as the screen-on action arrives.
				// getSleepTime is read again here, so a changed updateTime takes effect on this
				// path.
				timer.scheduleAtFixedRate(runner, 0,getSleepTime());    			
    		} else if (intent.getAction().equals("intent_restart_service_thread")) {
				// This runs the same cancel-and-reschedule sequence as the on action, under a
				// separate action name. Sending it reads updateTime again and starts a pass right
				// away.
				if (runner != null) {
					try {
						runner.cancel();
					} catch (Exception e) {
						// trap
					}
				}   
				runner = new Runner();
				timer.scheduleAtFixedRate(runner, 0,getSleepTime());  			
    		}
    	}
    }
    
    /**
     * Timer task whose only job is one update pass per period. A pass that throws is logged, so
     * the Timer thread lives on for the next one.
     */
    class Runner extends TimerTask
    {
    	/**
    	 * Each tick waits on the service's lock while another pass, or onDestroy's synchronized
    	 * block, holds it.
    	 */
    	public void run()
    	{
    		try {
    			timerEvent();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
 
	/**
	 * Returns null, so a client that binds gets no interface to call. The service is driven only
	 * by start and stop requests, including the self-stop in timerEvent.
	 */
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
