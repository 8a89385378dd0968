/*
 * Polls a condition while idling the main looper, up to 200 rounds 25 ms apart (about five
 * seconds), and returns false if it never held.
 */
package com.jalnenor.cpuusagestatusbar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, for the timers that post to it. */
final class Loop {
	private Loop() {}

	static boolean until(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			try { Thread.sleep(25); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		return false;
	}
}
