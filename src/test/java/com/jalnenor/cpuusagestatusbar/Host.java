/*
 * Helpers that read this machine's total memory from /proc/meminfo and register made-up packages
 * with Robolectric's package manager for the app lists to show.
 */
package com.jalnenor.cpuusagestatusbar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** This machine's figures, and apps installed on Robolectric's side of the host. */
final class Host {
	private Host() {}

	static long memTotalMb() throws IOException {
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			// The value is in kB, so dropping every non-digit and dividing by 1024 gives whole MB:
			// "MemTotal: 16384000 kB" becomes 16000.
			if (line.startsWith("MemTotal:")) return Long.parseLong(line.replaceAll("\\D", "")) / 1024;
		}
		throw new IOException("no MemTotal in /proc/meminfo");
	}

	static void install(Context context, String name, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(context.getPackageManager()).installPackage(info);
	}
}
