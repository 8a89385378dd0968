/*
 * Drives the configuration screen through its widgets and checks what each one writes to the
 * CPUUsageMonitor preferences, as "true", "false" or a colour name. It also checks what follows
 * each write: a start of CPUUsageMonitorService, a toast, a second dialog or a restart broadcast.
 * Each test gets a freshly created, started and resumed activity, which is destroyed afterwards.
 */
package com.jalnenor.cpuusagestatusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

	private ActivityController<ConfigurationActivity> controller;
	private ConfigurationActivity activity;
	private SharedPreferences settings;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(ConfigurationActivity.class).setup();
		activity = controller.get();
		// This is the same file name the screen writes to, in private mode, so the values read
		// back are the ones the screen stored.
		settings = activity.getSharedPreferences("CPUUsageMonitor", 0);
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	private String stored(String key) {
		// null means the screen never wrote the key, which is how the tests tell that no question
		// was asked.
		return settings.getString(key, null);
	}

	private void assertServiceStarted() {
		// Each call takes the next entry from the shadow's queue of started services, so it
		// consumes one start, and a later call with no new start sees null.
		Intent started = shadowOf(activity).getNextStartedService();
		assertNotNull(started);
		assertEquals(CPUUsageMonitorService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void togglesStoreTheirFlagsAndStartTheService() {
		int[] ids = {R.id.cpuButton, R.id.memoryButton};
		String[] keys = {"startCPUUsageStatusbarIcon", "startMemUsageStatusbarIcon"};
		for (int i = 0; i < ids.length; i++) {
			ToggleButton toggle = activity.findViewById(ids[i]);
			toggle.performClick();
			assertEquals("true", stored(keys[i]));
			assertServiceStarted();
			toggle.performClick();
			assertEquals("false", stored(keys[i]));
			// Switching an icon off stores false and starts no service.
			assertNull(shadowOf(activity).getNextStartedService());
		}

		// the frequency toggle reads the error flag of the last sample
		CPUTools.getInstance(activity).refreshStats();
		ToggleButton freq = activity.findViewById(R.id.cpuFreqButton);
		freq.performClick();
		assertServiceStarted();
		// The branch depends on whether this machine's frequency file could be read. Either way
		// the service is started, but on error the flag stays false, the toggle unticks and an
		// error toast is shown.
		if (CPUTools.getInstance(activity).errorReadingFreqFile) {
			assertEquals("false", stored("startCPUFreqUsageStatusbarIcon"));
			assertFalse(freq.isChecked());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR: Unable to read CPU Frequency!"));
		} else {
			assertEquals("true", stored("startCPUFreqUsageStatusbarIcon"));
			assertTrue(freq.isChecked());
		}
	}

	private AlertDialog pick(int button, int row) {
		// The button opens a list dialog and the row index picks the colour. The same index can
		// stand for a different colour in each picker, as row 1 shows.
		activity.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(row);
		return dialog;
	}

	@Test
	public void iconPickersStoreTheChosenColour() {
		// the multi-core box starts ticked: no question follows the CPU picker
		pick(R.id.cpuIconButton, 1);
		assertEquals("blue", stored("notificationIconColor"));
		assertNull(stored("singleIconPerCore"));

		activity.findViewById(R.id.singleCoreIconCheckbox).performClick();
		AlertDialog picker = pick(R.id.cpuIconButton, 3);
		assertEquals("red", stored("notificationIconColor"));
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		// Unticking the multi-core box makes the CPU picker follow with a second dialog, and its
		// negative button stores singleIconPerCore as false.
		assertTrue(question != picker);
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The main looper is idled so the work the button posts has run before the stored value
		// and the toast are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("false", stored("singleIconPerCore"));
		assertEquals("SUCCESS: Icon set!", ShadowToast.getTextOfLatestToast());

		pick(R.id.memoryIconButton, 4);
		assertEquals("green", stored("notificationMemIconColor"));
		pick(R.id.cpuFreqIconButton, 1);
		assertEquals("white", stored("notificationCPUFreqIconColor"));
		pick(R.id.cpuFreqIconButton, 0);
		assertEquals("black", stored("notificationCPUFreqIconColor"));
	}

	@Test
	public void boxesResetAndIntervalAreStored() {
		CheckBox multiCore = activity.findViewById(R.id.singleCoreIconCheckbox);
		assertTrue(multiCore.isChecked());
		assertEquals("On", multiCore.getText().toString());
		multiCore.performClick();
		assertEquals("false", stored("multiCoreStatusbarIcon"));
		assertEquals("Off", multiCore.getText().toString());

		String[] keys = {"cpuUsageAutoBoot", "memoryUsageAutoBoot", "cpuFreqAutoBoot"};
		int[] ids = {R.id.cpuUsageAutoBootCheckbox, R.id.memoryUsageAutoBootCheckbox, R.id.cpuFreqAutoBootCheckbox};
		for (int i = 0; i < ids.length; i++) {
			CheckBox box = activity.findViewById(ids[i]);
			box.performClick();
			assertEquals("true", stored(keys[i]));
			assertEquals("On", box.getText().toString());
			box.performClick();
			assertEquals("false", stored(keys[i]));
			assertEquals("Off", box.getText().toString());
		}

		activity.findViewById(R.id.resetAverageButton).performClick();
		assertEquals("true", stored("resetUIAverages"));
		assertEquals("true", stored("resetServiceAverages"));
		assertEquals("Averages reset!", ShadowToast.getTextOfLatestToast());

		SeekBar interval = activity.findViewById(R.id.updateTimeEditText);
		// The bar starts at 3500, and setProgress alone stores nothing. The stop-tracking callback
		// is therefore called by hand so the screen saves 5000 and broadcasts the restart of the
		// service thread.
		assertEquals(3500, interval.getProgress());
		interval.setProgress(5000);
		shadowOf(interval).getOnSeekBarChangeListener().onStopTrackingTouch(interval);
		assertEquals("5000", stored("updateTime"));
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals(Util.INTENT_RESTART_SERVICE_THREAD, sent.get(sent.size() - 1).getAction());
	}
}
