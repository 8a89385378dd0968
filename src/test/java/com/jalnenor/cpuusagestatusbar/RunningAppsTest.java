/*
 * Runs the process list against real processes on the host. A busy shell renamed after an
 * installed package must appear under that package's label, rows must be ordered by CPU use, and
 * tapping a row opens the platform's app details. Two more cases check that leaving early starts
 * no polling and that a very long top line is read without hanging.
 */
package com.jalnenor.cpuusagestatusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RunningAppsTest {

	private static final String PACKAGE = "com.example.spinner";
	private Process spinner;

	@Before
	public void startABusyProcessNamedAsAnInstalledPackage() throws Exception {
		// exec -a gives the process the package name, and the empty loop keeps it busy, so top
		// reports it with a CPU share.
		spinner = new ProcessBuilder("bash", "-c", "exec -a " + PACKAGE + " bash -c 'while :; do :; done'").start();
		// Registering the package with the label Spinner lets the row show that label instead of
		// the raw name.
		Host.install(RuntimeEnvironment.getApplication(), PACKAGE, "Spinner", 0);
	}

	@After
	public void stop() {
		spinner.destroyForcibly();
	}

	private static String line(LinearLayout row, int index) {
		// Child 1 of a row holds the text lines: 0 is the label, 1 CPU, 2 memory and 3 the process
		// id.
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		return ((TextView) texts.getChildAt(index)).getText().toString().trim();
	}

	@Test
	public void listsProcessesByCpuWithTheirFiguresAndOpensAnAppsDetails() {
		ActivityController<RunningAppsActivity> controller = Robolectric.buildActivity(RunningAppsActivity.class).setup();
		RunningAppsActivity activity = controller.get();
		LinearLayout list = activity.findViewById(R.id.runningAppsLinearLayout);
		TextView irq = activity.findViewById(R.id.runningAppsIRQtextView);
		assertTrue(Loop.until(() -> list.getChildCount() > 0 && irq.getText().length() > 0));

		assertTrue(irq.getText().toString().startsWith("IRQ "));
		assertTrue(((TextView) activity.findViewById(R.id.runningAppsSIRQtextView)).getText().toString().startsWith("SIRQ "));
		LinearLayout spinnerRow = null;
		// Starting at 100 lets the first row pass, and each later row must not exceed the one
		// above it.
		int previousCpu = 100;
		// Only even children are rows, so the loop steps by two.
		for (int i = 0; i < list.getChildCount(); i += 2) {
			LinearLayout row = (LinearLayout) list.getChildAt(i);
			String cpu = line(row, 1);
			assertTrue(cpu, cpu.matches("CPU Usage: \\d+%"));
			int value = Integer.parseInt(cpu.replaceAll("\\D", ""));
			assertTrue(value <= previousCpu);
			previousCpu = value;
			assertTrue(line(row, 2).matches("Memory Usage: \\d+ MB"));
			if (line(row, 0).equals("Spinner")) spinnerRow = row;
		}
		assertTrue(spinnerRow != null);
		assertEquals("Process ID: " + spinner.pid(), line(spinnerRow, 3));

		spinnerRow.performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:" + PACKAGE, details.getDataString());

		View first = list.getChildAt(0);
		activity.findViewById(R.id.topRefreshButton).performClick();
		// A refresh rebuilds the list, so the first child must be replaced by a new view.
		assertTrue(Loop.until(() -> list.getChildCount() > 0 && list.getChildAt(0) != first));
		controller.destroy();
	}

	@Test
	public void leavingBeforeTheListLoadsStartsNoPolling() {
		ActivityController<RunningAppsActivity> controller = Robolectric.buildActivity(RunningAppsActivity.class).setup();
		TextView irq = controller.get().findViewById(R.id.runningAppsIRQtextView);
		controller.pause().stop().destroy();
		// Loop.until gives up after about five seconds, so false here means nothing went on
		// filling the destroyed screen.
		assertFalse(Loop.until(() -> irq.getText().length() > 0));
	}

	@Test
	public void topOutputLargerThanAPipeBufferIsReadWhole() throws Exception {
		String name = PACKAGE + ".x" + "x".repeat(70000);
		// A name over 70000 characters makes top print more than a 64 KiB Linux pipe buffer holds,
		// so the output must be drained while the process is still writing.
		Process longNamed = new ProcessBuilder("bash", "-c", "exec -a " + name + " sleep 60").start();
		try {
			CPUTools cpu = CPUTools.getInstance(RuntimeEnvironment.getApplication());
			Thread reader = new Thread(cpu::refreshTopStatus);
			reader.start();
			// Reading on its own thread with a 15 s join turns a hang into a failed assertion
			// instead of a stalled run.
			reader.join(15000);
			assertFalse(reader.isAlive());
			assertTrue(cpu.getProcessesContainer().containsKey(name));
		} finally {
			longNamed.destroyForcibly();
		}
	}
}
