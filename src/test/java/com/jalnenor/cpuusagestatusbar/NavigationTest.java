package com.jalnenor.cpuusagestatusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private final List<ActivityController<?>> started = new ArrayList<>();

	@After
	public void tearDown() {
		for (ActivityController<?> controller : started) controller.destroy();
	}

	private Activity open(Class<? extends Activity> screen) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		started.add(controller);
		return controller.get();
	}

	/** Chooses the menu item with this title and checks the screen it opens and whether it finishes. */
	private void choose(Class<? extends Activity> screen, String title, Class<?> opens, boolean finishes) {
		Activity activity = open(screen);
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		android.view.MenuItem item = null;
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) item = menu.getItem(i);
		}
		activity.onOptionsItemSelected(item);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getSimpleName() + " " + title, opens.getName(), next.getComponent().getClassName());
		assertEquals(screen.getSimpleName() + " " + title, finishes, activity.isFinishing());
	}

	private void back(Class<? extends Activity> screen) {
		Activity activity = open(screen);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getSimpleName(), CPUUsageMonitorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.getSimpleName(), activity.isFinishing());
	}

	@Test
	public void menusAndBackKeyOpenTheScreensTheCodeNames() {
		choose(CPUUsageMonitorActivity.class, "Configuration", ConfigurationActivity.class, true);
		choose(CPUUsageMonitorActivity.class, "Running Apps", TaskKillerTabActivity.class, true);
		choose(CoreListActivity.class, "Configuration", ConfigurationActivity.class, true);
		choose(CoreListActivity.class, "Running Apps", TaskKillerTabActivity.class, true);
		choose(ConfigurationActivity.class, "Running Apps", TaskKillerTabActivity.class, false);
		choose(RunningAppsActivity.class, "Configuration", ConfigurationActivity.class, true);
		choose(TaskKillerActivity.class, "Configuration", ConfigurationActivity.class, true);

		back(ConfigurationActivity.class);
		back(CoreListActivity.class);
		back(RunningAppsActivity.class);
		back(TaskKillerActivity.class);
		back(TaskKillerAllActivity.class);
		back(TaskKillerSystemActivity.class);

		// the main screen keeps the platform's BACK: it opens nothing
		Activity main = open(CPUUsageMonitorActivity.class);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
