/*
 * Opens the launcher screen on this host and compares what it shows with the host's own /proc
 * figures. It then follows the CPU icon to the core list and checks that one usage row is shown
 * per core, up to four. Values are filled in by timers, so each check first waits on the main
 * looper through Loop.
 */
package com.jalnenor.cpuusagestatusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static int coresInProcStat() throws Exception {
		int cores = 0;
		for (String line : Files.readAllLines(Paths.get("/proc/stat"))) {
			// Cores are counted in order as cpu0, cpu1 and so on; a line only matches the next
			// expected number, so the count stops growing after a gap.
			if (line.matches("cpu" + cores + " .*")) cores++;
		}
		// The count is capped at four because the core list has four rows.
		return Math.min(cores, 4);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherShowsThisMachinesFiguresAndTheCpuIconOpensTheCoreList() throws Exception {
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("CPUUsageMonitor", 0);
		// The flag is set before launch so the test can see the screen consume it and write false
		// back.
		settings.edit().putString("resetUIAverages", "true").commit();
		ActivityController<CPUUsageMonitorActivity> main =
				Robolectric.buildActivity(CPUUsageMonitorActivity.class).setup();
		CPUUsageMonitorActivity activity = main.get();
		assertEquals("false", settings.getString("resetUIAverages", ""));
		assertTrue(Loop.until(() -> text(activity, R.id.totalCoresTextView).length() > 0));

		assertEquals(String.valueOf(coresInProcStat()), text(activity, R.id.totalCoresTextView));
		assertEquals(Host.memTotalMb() + " MB", text(activity, R.id.totalMemoryTextView));
		for (int id : new int[] {R.id.cpuUsageTextView, R.id.cpuAvgUsageTextView,
				R.id.cpuMinUsageTextView, R.id.cpuMaxUsageTextView}) {
			assertTrue(text(activity, id).matches("\\d+%"));
		}

		// The dialog is fetched before the branch. On a host without a readable frequency file,
		// the screen has shown an error dialog titled CPU Frequency Read Error and shows NA in
		// place of the figures.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq").canRead()) {
			assertTrue(text(activity, R.id.cpuFreqUsageTextView).matches("[\\d.]+ (MHz|GHz)"));
			assertTrue(text(activity, R.id.cpuMaxFreqTextView).matches("[\\d.]+ (MHz|GHz)"));
		} else {
			assertEquals("NA", text(activity, R.id.cpuFreqUsageTextView));
			assertEquals("NA", text(activity, R.id.cpuMinFreqTextView));
			assertNotNull(dialog);
			assertEquals("CPU Frequency Read Error", shadowOf(dialog).getTitle().toString());
		}

		// Tapping the CPU image opens the core list and finishes the launcher, so the launcher is
		// destroyed before the list is built from the same intent.
		activity.findViewById(R.id.cpuUsageImageView).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CoreListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		main.destroy();

		ActivityController<CoreListActivity> list = Robolectric.buildActivity(CoreListActivity.class, next).setup();
		CoreListActivity cores = list.get();
		assertTrue(Loop.until(() -> text(cores, R.id.core0UsageTextView).length() > 0));
		int[] rows = {R.id.core0UsageLinearLayout, R.id.core1UsageLinearLayout,
				R.id.core2UsageLinearLayout, R.id.core3UsageLinearLayout};
		int[] usage = {R.id.core0UsageTextView, R.id.core1UsageTextView,
				R.id.core2UsageTextView, R.id.core3UsageTextView};
		for (int i = 0; i < 4; i++) {
			// Rows past the core count must be GONE, and only the shown rows are checked for a
			// percentage.
			boolean shown = i < coresInProcStat();
			assertEquals(shown ? View.VISIBLE : View.GONE, cores.findViewById(rows[i]).getVisibility());
			if (shown) assertTrue(text(cores, usage[i]).matches("\\d+%"));
		}
		list.destroy();
	}
}
