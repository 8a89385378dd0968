/*
 * Runs CPUUsageMonitorService under Robolectric with a 500 ms interval and checks the
 * notifications its timer posts: ids 1 to 4 for CPU cores, 10 for memory and 11 for frequency.
 * Tests steer the service only through shared preferences and broadcasts. When a pass must fail or
 * block, they put a CPUTools subclass into the static singleton field, and they call the private
 * icon pickers by reflection. The singleton is cleared after each test, so no stub carries over
 * into the next one.
 */
package com.jalnenor.cpuusagestatusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class StatusBarServiceTest {

	private Application app;
	private SharedPreferences settings;
	private NotificationManager manager;
	private ShadowNotificationManager notifications;
	private ServiceController<CPUUsageMonitorService> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		settings = app.getSharedPreferences("CPUUsageMonitor", 0);
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = shadowOf(manager);
		// A short interval lets several ticks happen within each of Loop's five-second polls.
		put("updateTime", "500");
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) controller.destroy();
		// The sampler is cleared even when a test installed nothing, so every test starts with a
		// fresh real sampler.
		useSampler(null);
	}

	/** Puts this sampler where CPUTools.getInstance finds it; null lets the next call make a real one. */
	private static void useSampler(CPUTools sampler) throws Exception {
		Field me = CPUTools.class.getDeclaredField("me");
		me.setAccessible(true);
		me.set(null, sampler);
	}

	private void put(String key, String value) {
		settings.edit().putString(key, value).commit();
	}

	private CPUUsageMonitorService start() {
		// Only onCreate runs, with no start command, and the tests expect ticks to begin from that
		// alone.
		controller = Robolectric.buildService(CPUUsageMonitorService.class).create();
		return controller.get();
	}

	private String iconName(int id) {
		return app.getResources().getResourceEntryName(notifications.getNotification(id).icon);
	}

	/** Clears the notifications and waits for the next tick to post again. */
	private boolean nextTickPosts(int id) {
		// Cancelling first means any icon seen afterwards came from a later tick.
		manager.cancelAll();
		return Loop.until(() -> notifications.getNotification(id) != null);
	}

	/** Lets a tick already running end, clears the notifications and waits three periods. */
	private boolean noTickPosts(int id) throws InterruptedException {
		// The 200 ms wait lets a tick already past its checks finish posting; the 1500 ms that
		// follows covers three 500 ms periods in which a running timer would have posted again.
		Thread.sleep(200);
		manager.cancelAll();
		Thread.sleep(1500);
		return notifications.getNotification(id) == null;
	}

	@Test
	public void cpuAndMemoryIconsArePostedUntilSwitchedOffThenTheServiceStopsAndClearsItsFlags() {
		put("startCPUUsageStatusbarIcon", "true");
		put("startMemUsageStatusbarIcon", "true");
		put("notificationIconColor", "red");
		put("notificationMemIconColor", "green");
		start();
		assertTrue(Loop.until(() -> notifications.getNotification(1) != null && notifications.getNotification(10) != null));

		Notification cpu = notifications.getNotification(1);
		String title = shadowOf(cpu).getContentTitle().toString();
		// The title and dual icon are checked only on a two-core host, where one icon covers both
		// cores.
		if (CPUTools.getInstance(app).getCoreCount() == 2) {
			assertTrue(title, title.matches("Core 1 & 2 Total Usage -?\\d+%"));
			assertTrue(iconName(1).startsWith("cpu_usage_dual_red_"));
		}
		assertTrue(shadowOf(notifications.getNotification(10)).getContentTitle().toString().matches("Memory Usage \\d+%"));
		// The memory icon must come from the green set, either one band digit or the 5_max image.
		assertTrue(iconName(10).matches("cpu_usage_green_(\\d|5_max)"));
		assertEquals(Notification.FLAG_ONGOING_EVENT, cpu.flags & Notification.FLAG_ONGOING_EVENT);

		put("startCPUUsageStatusbarIcon", "false");
		manager.cancelAll();
		// With CPU off, only the memory icon is posted again after the cancel.
		assertTrue(Loop.until(() -> notifications.getNotification(1) == null && notifications.getNotification(10) != null));

		put("startMemUsageStatusbarIcon", "false");
		// With both icons off the service stops itself. After destroy there must be no
		// notification and every start flag must be false, the frequency flag included.
		assertTrue(Loop.until(() -> shadowOf(app).getNextStoppedService() != null));
		controller.destroy();
		controller = null;
		assertEquals(0, notifications.size());
		assertEquals("false", settings.getString("startMemUsageStatusbarIcon", ""));
		assertEquals("false", settings.getString("startCPUUsageStatusbarIcon", ""));
		assertEquals("false", settings.getString("startCPUFreqUsageStatusbarIcon", ""));
	}

	@Test
	public void fourCoreLayoutsPostAndCancelTheIdsTheSettingsAskFor() {
		put("startCPUUsageStatusbarIcon", "true");
		// Four cores with multiCoreStatusbarIcon false and singleIconPerCore true ask for one icon
		// per core, on ids 1 to 4.
		put("cores", "4");
		put("multiCoreStatusbarIcon", "false");
		put("singleIconPerCore", "true");
		start();
		assertTrue(Loop.until(() -> notifications.getNotification(4) != null));
		for (int id = 1; id <= 4; id++) {
			assertTrue(shadowOf(notifications.getNotification(id)).getContentTitle().toString()
					.startsWith("Core " + id + " Usage "));
		}

		put("singleIconPerCore", "false");
		// singleIconPerCore false folds all four cores into id 1 and cancels ids 2 to 4.
		assertTrue(Loop.until(() -> notifications.getNotification(2) == null));
		assertNull(notifications.getNotification(3));
		assertNull(notifications.getNotification(4));
		assertTrue(shadowOf(notifications.getNotification(1)).getContentTitle().toString()
				.startsWith("Core 1, 2, 3, & 4 Usage "));

		put("multiCoreStatusbarIcon", "true");
		// multiCoreStatusbarIcon true brings back id 2, which carries cores 3 and 4, and exactly
		// two notifications remain.
		assertTrue(Loop.until(() -> notifications.getNotification(2) != null));
		assertEquals(2, notifications.size());
		assertTrue(shadowOf(notifications.getNotification(2)).getContentTitle().toString()
				.startsWith("Core 3 & 4 Usage "));
	}

	@Test
	public void frequencyIconIsPostedWhenReadableAndSwitchedOffWhenNot() {
		put("startCPUFreqUsageStatusbarIcon", "true");
		put("startMemUsageStatusbarIcon", "true");
		start();
		assertTrue(Loop.until(() -> notifications.getNotification(10) != null));
		// On a host whose frequency file cannot be read, the service clears the start flag and
		// posts nothing on id 11. Otherwise id 11 shows the frequency in MHz or GHz.
		if (CPUTools.getInstance(app).errorReadingFreqFile) {
			assertTrue(Loop.until(() -> "false".equals(settings.getString("startCPUFreqUsageStatusbarIcon", ""))));
			assertNull(notifications.getNotification(11));
		} else {
			assertTrue(Loop.until(() -> notifications.getNotification(11) != null));
			assertTrue(shadowOf(notifications.getNotification(11)).getContentTitle().toString()
					.matches("CPU Frequency [\\d.]+ (MHz|GHz)"));
		}
	}

	@Test
	public void aPassThatFailsLeavesTheTimerRunning() throws Exception {
		// a device whose scaling_cur_freq is empty: the sampler then reads "0.0", which no pass can parse
		useSampler(new CPUTools(app) {
			@Override
			public boolean refreshFreqStats() {
				errorReadingFreqFile = false;
				return false;
			}

			@Override
			public String getCPUFreq() {
				return "0.0";
			}
		});
		put("startCPUFreqUsageStatusbarIcon", "true");
		put("startMemUsageStatusbarIcon", "true");
		start();
		assertTrue(Loop.until(() -> notifications.getNotification(10) != null));
		// Memory icons keep coming after the frequency part of a pass fails, which shows the timer
		// was not ended by the failure.
		assertTrue(nextTickPosts(10));
		// Screen on restarts the timer, and the restarted timer must keep ticking too.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(nextTickPosts(10));
	}

	@Test
	public void destroyWaitsForARunningPassSoItsIconIsCancelled() throws Exception {
		CountDownLatch inPass = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// the pass stops while it builds the memory icon, after it has read that the icon is on
		useSampler(new CPUTools(app) {
			@Override
			public int getMemPercent() {
				inPass.countDown();
				try { release.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
				return super.getMemPercent();
			}
		});
		put("startMemUsageStatusbarIcon", "true");
		start();
		// This returns once the first pass is inside getMemPercent, where it is held until
		// released.
		assertTrue(inPass.await(5, TimeUnit.SECONDS));
		// The pass is released 300 ms later, while destroy is underway, and the 700 ms sleep lets
		// it end. The memory icon must still be gone afterwards, so the pass cannot post after
		// destroy cancels.
		new Thread(() -> {
			try { Thread.sleep(300); } catch (InterruptedException e) { return; }
			release.countDown();
		}).start();
		controller.destroy();
		controller = null;
		Thread.sleep(700);
		assertNull(notifications.getNotification(10));
	}

	@Test
	public void resetIsDoneOnceAndTicksPauseOnScreenOffAndResumeOnScreenOnOrRestart() throws Exception {
		put("startMemUsageStatusbarIcon", "true");
		start();
		put("resetServiceAverages", "true");
		// The service reads the reset request on a tick and writes false back, so the reset
		// happens once.
		assertTrue(Loop.until(() -> "false".equals(settings.getString("resetServiceAverages", ""))));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// Screen off marks the notification as not started, clears ScreenReceiver.screenOn and
		// pauses the ticks.
		assertEquals("false", settings.getString("startedCPUNotification", ""));
		assertFalse(ScreenReceiver.screenOn);
		assertTrue(noTickPosts(10));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("true", settings.getString("startedCPUNotification", ""));
		assertTrue(ScreenReceiver.screenOn);
		assertTrue(nextTickPosts(10));

		// The screen-off-mode broadcast also pauses the ticks, and only the restart broadcast from
		// Util brings them back.
		app.sendBroadcast(new Intent(CPUUsageMonitorService.INTENT_SCREEN_OFF_MODE));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(noTickPosts(10));
		Util.sendIntentRestartServiceThread(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(nextTickPosts(10));
	}

	@Test
	public void bootStartsTheServiceWithTheTickedIconsOnly() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// With no auto-boot flag ticked, boot starts nothing and writes none of the start flags,
		// so the read falls back to the empty default.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("", settings.getString("startCPUUsageStatusbarIcon", ""));

		put("cpuUsageAutoBoot", "true");
		put("cpuFreqAutoBoot", "true");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// Ticked cpuUsageAutoBoot and cpuFreqAutoBoot become the matching start flags, and memory,
		// left unticked, is written as false.
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(CPUUsageMonitorService.class.getName(), started.getComponent().getClassName());
		assertEquals("true", settings.getString("startCPUUsageStatusbarIcon", ""));
		assertEquals("false", settings.getString("startMemUsageStatusbarIcon", ""));
		assertEquals("true", settings.getString("startCPUFreqUsageStatusbarIcon", ""));
	}

	private static int icon(CPUUsageMonitorService service, String name, Object... args) throws Exception {
		// The first declared method with the name is used whatever its parameters, with the
		// arguments boxed to fit. An overload of the same name would make the pick unpredictable,
		// since getDeclaredMethods returns methods in no fixed order.
		for (Method m : CPUUsageMonitorService.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return (Integer) m.invoke(service, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void iconRules() throws Exception {
		CPUUsageMonitorService service = start();
		put("notificationIconColor", "multi");
		put("notificationMemIconColor", "blue");
		// single-value bands
		assertEquals(R.drawable.cpu_usage_0, icon(service, "getUsageIcon", 10, -1, true));
		assertEquals(R.drawable.cpu_usage_1, icon(service, "getUsageIcon", 11, -1, true));
		assertEquals(R.drawable.cpu_usage_4, icon(service, "getUsageIcon", 80, -1, true));
		assertEquals(R.drawable.cpu_usage_5, icon(service, "getUsageIcon", 99, -1, true));
		assertEquals(R.drawable.cpu_usage_max, icon(service, "getUsageIcon", 100, -1, true));
		assertEquals(R.drawable.cpu_usage_ice_3, icon(service, "getUsageIcon", 50, -1, false));
		// two loads, the band of 100 beside 20 to 40 next to its neighbours, in every colour
		String[] colours = {"multi", "blue", "white", "red", "green"};
		String[] sets = {"cpu_usage__dual_", "cpu_usage_dual_ice_", "cpu_usage_dual_white_",
				"cpu_usage_dual_red_", "cpu_usage_dual_green_"};
		for (int c = 0; c < colours.length; c++) {
			put("notificationIconColor", colours[c]);
			// Dual names join the band of each load and add _max when either load is 100: 100 and
			// 30 give 5_2_max, 70 and 15 give 4_1, and 5 and 30 give 0_2.
			assertEquals(sets[c] + "5_2_max", iconEntry(service, 100, 30));
			assertEquals(sets[c] + "5_1_max", iconEntry(service, 100, 15));
			assertEquals(sets[c] + "3_5_max", iconEntry(service, 50, 100));
			assertEquals(sets[c] + "4_1", iconEntry(service, 70, 15));
			assertEquals(sets[c] + "0_2", iconEntry(service, 5, 30));
		}
		// frequency bands, kHz in 100 MHz steps; 2.1 GHz and up fall back to 0.0
		assertEquals(R.drawable.zero_eight_scale_blk, icon(service, "getCPUFreqIcon", 850000, "black"));
		assertEquals(R.drawable.one_four_scale_white, icon(service, "getCPUFreqIcon", 1450000, "white"));
		assertEquals(R.drawable.two_zero_scale_blk, icon(service, "getCPUFreqIcon", 2000000, "black"));
		assertEquals(R.drawable.zero_zero_scale_blk, icon(service, "getCPUFreqIcon", 2100000, "black"));
	}

	private String iconEntry(CPUUsageMonitorService service, int load, int core2Load) throws Exception {
		// The resource id is turned back into its entry name so the expected set and bands can be
		// compared as text.
		return app.getResources().getResourceEntryName(icon(service, "getUsageIcon", load, core2Load, true));
	}
}
