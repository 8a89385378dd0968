/*
 * Walks each screen's options menu and BACK key, checking which activity each one starts and
 * whether the screen finishes itself. On every screen it also checks that the window is not a
 * keyguard type and that a digit key in dialer mode yields exactly one ACTION_DIAL. Every opened
 * activity is kept in started, so teardown destroys it even when an assertion fails midway.
 */
package com.jalnenor.cpuusagestatusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.lang.reflect.Field;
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
		// setup brings the screen to resumed and visible, so the menu and key handling act on a
		// live screen.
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
			// The screen's own onCreateOptionsMenu fills the menu, and the last item whose title
			// matches wins.
			if (menu.getItem(i).getTitle().toString().equals(title)) item = menu.getItem(i);
		}
		activity.onOptionsItemSelected(item);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The screen and item name prefix each message, so a failure names the menu entry that
		// went wrong.
		assertEquals(screen.getSimpleName() + " " + title, opens.getName(), next.getComponent().getClassName());
		assertEquals(screen.getSimpleName() + " " + title, finishes, activity.isFinishing());
	}

	private void back(Class<? extends Activity> screen) {
		Activity activity = open(screen);
		// The key goes through dispatchKeyEvent rather than onKeyDown, so the screen gets it the
		// way the platform delivers it.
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
		// Configuration is the one screen that stays open when it opens Running Apps.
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

	/** setDefaultKeyMode(DEFAULT_KEYS_DIALER) as a device runs it; Robolectric's shadow only records the mode. */
	private static void dialerKeys(Activity activity) throws Exception {
		Field mode = Activity.class.getDeclaredField("mDefaultKeyMode");
		Field typed = Activity.class.getDeclaredField("mDefaultKeySsb");
		mode.setAccessible(true);
		typed.setAccessible(true);
		SpannableStringBuilder text = new SpannableStringBuilder();
		// The key listener inserts the typed digit at the selection, so the empty buffer needs a
		// cursor at 0 for a press to produce text.
		Selection.setSelection(text, 0);
		// Both fields are set because onKeyDown in dialer mode reads the mode and then types into
		// this buffer.
		mode.set(activity, Activity.DEFAULT_KEYS_DIALER);
		typed.set(activity, text);
	}

	@Test
	public void everyScreenKeepsItsWindowTypeAndHandsOtherKeysToThePlatformOnce() throws Exception {
		Class<?>[] screens = {CPUUsageMonitorActivity.class, CoreListActivity.class, ConfigurationActivity.class,
				RunningAppsActivity.class, TaskKillerActivity.class, TaskKillerAllActivity.class,
				TaskKillerSystemActivity.class};
		for (Class<?> screen : screens) {
			Activity activity = open(screen.asSubclass(Activity.class));
			String name = screen.getSimpleName();
			// No screen may have set its window type to TYPE_KEYGUARD by the time setup ends.
			assertNotEquals(name, WindowManager.LayoutParams.TYPE_KEYGUARD, activity.getWindow().getAttributes().type);
			// a digit key in dialer mode asks the platform to dial it, once a press
			dialerKeys(activity);
			assertTrue(name, activity.onKeyDown(KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5)));
			assertEquals(name, Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
			// The second poll must be null: one press starts one dial, which holds only if the
			// typed buffer is emptied after dialing.
			assertNull(name, shadowOf(activity).getNextStartedActivity());
		}
	}
}
