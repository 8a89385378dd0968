/*
 * Checks CPUTools arithmetic without reading the device: samples are pushed into its private
 * parser by reflection, and the test reads back the current, maximum, minimum and average figures
 * and the frequency text.
 */
package com.jalnenor.cpuusagestatusbar;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules behind the figures that the main screen, the core list and the service show. */
@RunWith(RobolectricTestRunner.class)
public class CPUToolsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Feeds one /proc/stat line to the sampler, as refreshStats does. */
	private static void sample(CPUTools cpu, int core, String line) throws Exception {
		Method update = CPUTools.class.getDeclaredMethod("updateStats", String[].class, int.class);
		update.setAccessible(true);
		// Splitting on runs of spaces, as for a /proc/stat line, means "cpu  100" with two spaces
		// still gives one field per number.
		update.invoke(cpu, line.trim().split("[ ]+"), core);
	}

	@Test
	public void aFullLoadStaysTheMaximumWhenALowerSampleFollows() throws Exception {
		CPUTools cpu = new CPUTools(app);
		String[] samples = {"100 0 0 100 0 0 0", "200 0 0 100 0 0 0", "210 0 0 190 0 0 0"};
		// Each figure is the busy share of the change since the sample before: 100 of 200 is 50,
		// then +100 busy and +0 idle is 100, then +10 busy and +90 idle is 10.
		int[] usage = {50, 100, 10};
		for (int i = 0; i < samples.length; i++) {
			sample(cpu, -1, "cpu  " + samples[i]);
			sample(cpu, 0, "cpu0 " + samples[i]);
			assertEquals(usage[i], cpu.getCurrentUsage());
		}
		assertEquals(100, cpu.getCpuMaxUsage());
		assertEquals(100, cpu.getCore0AverageMaxUsageVal());
		assertEquals(10, cpu.getCpuMinUsage());
	}

	@Test
	public void resetRestartsTheAveragesFromTheLatestSample() {
		// before the first refresh there is no sample to restart from
		CPUTools cpu = new CPUTools(app);
		cpu.setContext(app);
		cpu.resetAverages();
		cpu.refreshStats();
		assertEquals(cpu.getCurrentUsage(), cpu.getCpuAverageUsage());
		assertEquals(cpu.getMemTotalMb() - cpu.getMemFreeMb(), cpu.getMemAverageMb());

		for (int i = 0; i < 2; i++) cpu.refreshStats();
		// After 60 is set by hand, reset restarts the CPU average at that value and the memory
		// average at the memory now in use.
		cpu.setCurrentUsage(60);
		cpu.resetAverages();
		assertEquals(60, cpu.getCpuAverageUsage());
		assertEquals(cpu.getMemTotalMb() - cpu.getMemFreeMb(), cpu.getMemAverageMb());
	}

	@Test
	public void frequenciesReadInMegahertzBelowOneGigahertzAndInGigahertzFromThere() {
		CPUTools cpu = new CPUTools(app);
		// Input is in kHz: below 1000000 it prints whole MHz, from there GHz with one decimal that
		// is cut rather than rounded, so 1450000 gives 1.4 and 2099999 gives 2.0.
		assertEquals("800", cpu.getCPUFreqMhzVal("800000"));
		assertEquals("1.4", cpu.getCPUFreqMhzVal("1450000"));
		assertEquals("2.0", cpu.getCPUFreqMhzVal("2099999"));
		assertEquals("2.4", cpu.getCPUFreqMhzVal("2457600"));
		assertEquals("3.0", cpu.getCPUFreqMhzVal("3000000"));
	}
}
