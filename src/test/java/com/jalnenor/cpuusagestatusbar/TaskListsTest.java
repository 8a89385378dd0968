/*
 * Tests the task-list screens under Robolectric against three packages and four faked running
 * processes. The first test follows the main activity's menu to the tab activity and checks which
 * activity each tab starts. The second test builds each list activity and reads its rows through
 * rows(). It checks the labels, the memory total and the app-details intent a tap sends. It also
 * checks that each list resumed once, in build order.
 */
package com.jalnenor.cpuusagestatusbar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaskListsTest {

	/**
	 * Runs before each test. Zeta and Beta are set up with no flags and Phone with FLAG_SYSTEM,
	 * and "no.such.package" runs with no installed package. The assertions below expect that
	 * process to appear in no list.
	 */
	@Before
	public void installAndRunApps() {
		Context context = RuntimeEnvironment.getApplication();
		Host.install(context, "com.example.zeta", "Zeta", 0);
		Host.install(context, "com.Example.beta", "Beta", 0);
		Host.install(context, "com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
		List<RunningAppProcessInfo> running = new ArrayList<>();
		for (String name : new String[] {"com.example.zeta", "com.android.phone", "no.such.package", "com.Example.beta"}) {
			// The pid is taken before the add, so the four processes get 100, 101, 102 and 103,
			// and each lists its own name as its only package.
			running.add(new RunningAppProcessInfo(name, running.size() + 100, new String[] {name}));
		}
		// The activity manager's shadow hands this list back to the code under test.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running);
	}

	@Test
	public void runningAppsMenuOpensTheFourTabs() {
		// Calling setup() runs create, start and resume, so the options menu exists before
		// Menu.FIRST + 1 is clicked.
		ActivityController<CPUUsageMonitorActivity> main = Robolectric.buildActivity(CPUUsageMonitorActivity.class).setup();
		shadowOf(main.get()).clickMenuItem(Menu.FIRST + 1);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(TaskKillerTabActivity.class.getName(), next.getComponent().getClassName());
		// The main activity is finished before the tab activity is built from the captured intent.
		main.destroy();

		TaskKillerTabActivity tabs = Robolectric.buildActivity(TaskKillerTabActivity.class, next).setup().get();
		TabHost host = tabs.getTabHost();
		String[] tags = {"running", "user", "all", "system"};
		Class<?>[] screens = {RunningAppsActivity.class, TaskKillerActivity.class,
				TaskKillerAllActivity.class, TaskKillerSystemActivity.class};
		for (int i = 0; i < tags.length; i++) {
			// The tags and screens arrays pair by index, and each spec's content intent names the
			// activity that tab would launch.
			Intent content = shadowOf(shadowOf(host).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
	}

	/** The labels of the rows under the memory summary, and the summary's total. */
	private static String[] rows(Activity activity, String[] total) {
		// The layout is expected to hold the summary at child 0, with its title at 0 and its total
		// at 1. App rows start at child 3 on every other child, and each label is child 1 of its
		// row. The total is handed back through the one-element array.
		LinearLayout list = activity.findViewById(R.id.taskKillLinearLayout);
		LinearLayout summary = (LinearLayout) list.getChildAt(0);
		assertEquals("Memory Summary", ((TextView) summary.getChildAt(0)).getText().toString());
		total[0] = ((TextView) summary.getChildAt(1)).getText().toString();
		List<String> labels = new ArrayList<>();
		// With two apps the rows are children 3 and 5.
		for (int i = 3; i < list.getChildCount(); i += 2) {
			LinearLayout row = (LinearLayout) list.getChildAt(i);
			labels.add(((TextView) row.getChildAt(1)).getText().toString().trim());
		}
		return labels.toArray(new String[0]);
	}

	@Test
	public void eachListShowsItsAppsUnderTheMemorySummaryAndATapOpensTheDetails() throws Exception {
		String[] total = new String[1];
		// each list resumes through the platform, which tells the application's lifecycle callbacks
		List<Activity> resumed = new ArrayList<>();
		// The callback is registered before any list is built so every resume lands in the list
		// checked on the last line.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Resumed(resumed));

		TaskKillerActivity user = Robolectric.buildActivity(TaskKillerActivity.class).setup().get();
		// Phone is kept out as a system app and the unknown process is dropped. The expected
		// order, Beta then Zeta, differs from the process order of zeta then beta.
		assertArrayEquals(new String[] {"Beta", "Zeta"}, rows(user, total));
		assertEquals("Total: " + Host.memTotalMb() + " Megs", total[0]);
		LinearLayout list = user.findViewById(R.id.taskKillLinearLayout);
		// Child 5 is the second row, Zeta, so the intent carries its package URI.
		list.getChildAt(5).performClick();
		Intent details = shadowOf(user).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.example.zeta", details.getDataString());

		// the all list keeps the order the activity manager gives
		Activity all = Robolectric.buildActivity(TaskKillerAllActivity.class).setup().get();
		// Sorting lets the assertion hold whatever order the manager gives.
		String[] everyApp = rows(all, total);
		Arrays.sort(everyApp);
		assertArrayEquals(new String[] {"Beta", "Phone", "Zeta"}, everyApp);
		assertEquals("Total: " + Host.memTotalMb() + " Megs", total[0]);

		Activity system = Robolectric.buildActivity(TaskKillerSystemActivity.class).setup().get();
		assertArrayEquals(new String[] {"Phone"}, rows(system, total));
		((LinearLayout) system.findViewById(R.id.taskKillLinearLayout)).getChildAt(3).performClick();
		assertEquals("package:com.android.phone", shadowOf(system).getNextStartedActivity().getDataString());
		// Comparing whole lists also proves no activity resumed twice.
		assertEquals(Arrays.asList(user, all, system), resumed);
	}

	/**
	 * Only onActivityResumed records anything, appending to the list the test owns; every other
	 * callback does nothing.
	 */
	private static final class Resumed implements Application.ActivityLifecycleCallbacks {
		private final List<Activity> resumed;

		Resumed(List<Activity> resumed) {
			this.resumed = resumed;
		}

		@Override public void onActivityResumed(Activity activity) { resumed.add(activity); }
		@Override public void onActivityCreated(Activity activity, Bundle state) {}
		@Override public void onActivityStarted(Activity activity) {}
		@Override public void onActivityPaused(Activity activity) {}
		@Override public void onActivityStopped(Activity activity) {}
		@Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
		@Override public void onActivityDestroyed(Activity activity) {}
	}
}
