/*
 * Runs the app from its launcher entry and prints what the first screen after the splash shows.
 * The launcher activity is found by querying the package manager for MAIN and LAUNCHER in this
 * package, opened through Harness, and the activity it starts is opened in turn; after a
 * one-second wait, every text under the window's decor view is printed with three extras of the
 * starting Intent. It asserts nothing.
 */
package com.qf365.MobileArk542;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the manifest's launcher activity under Robolectric, with the news
 * stand-in answering; lets the splash finish and prints the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		NewsServer server = Harness.startServer();
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// get(0) takes the first matching activity; an empty result throws here.
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(context, launcher.activityInfo.name);
		System.out.println("started: " + launcher.activityInfo.name);
		Harness.open(main);
		Intent next = Harness.nextStarted();
		Activity screen = Harness.open(next);
		// waitFor serves as a one-second pause so work posted after the screen opens can run
		// before its texts are read.
		long end = System.currentTimeMillis() + 1000;
		Harness.waitFor("the screen to settle", () -> System.currentTimeMillis() > end);
		List<String> texts = new ArrayList<String>();
		Harness.texts(screen.getWindow().getDecorView(), texts);
		// Only the length of msgStr is printed, not its content.
		System.out.println("screen: " + screen.getClass().getName() + " (w=" + next.getStringExtra("w")
				+ ", t=" + next.getStringExtra("t") + ", msgStr: " + next.getStringExtra("msgStr").length() + " chars)");
		for (String text : texts) {
			System.out.println("  " + text);
		}
		server.stop();
	}
}
