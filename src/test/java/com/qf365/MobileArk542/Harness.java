package com.qf365.MobileArk542;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.qf365.MobileArk542.activity.SplashActivity;

import com.sun.net.httpserver.HttpServer;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

/**
 * What the tests and the start share: the news stand-in, the device code, running the main loop.
 * A test class that extends it has a fresh news server for each test.
 */
public abstract class Harness {
	/**
	 * TelephonyManager returns this device id, and the server keys each saved selection by it.
	 */
	public static final String DEVICE = "860000000000001";

	protected NewsServer server;
	private HttpServer answering;

	@Before
	public void startNewsServer() throws Exception {
		server = startServer();
	}

	@After
	public void stopNewsServer() {
		// The one-reply server exists only if answerEveryRequestWith ran.
		server.stop();
		if (answering != null) {
			answering.stop(0);
		}
	}

	/** Points the proxy at a server that answers every request with this body, for the rest of the test. */
	protected void answerEveryRequestWith(String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system choose a free port.
		answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answering.createContext("/", ex -> {
			// A length of -1 means no body; 0 would mean a chunked body of any length.
			ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		answering.start();
		// Changing http.proxyPort sends later HTTP requests here instead of the news server.
		System.setProperty("http.proxyPort", String.valueOf(answering.getAddress().getPort()));
	}

	/** A fresh news server with the proxy pointed at it, and a device code for TelephonyManager. */
	public static NewsServer startServer() throws Exception {
		NewsServer server = NewsServer.fromProject();
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		// The device id is set before any activity asks for it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		return server;
	}

	/** Runs the main loop (Volley and Handler deliveries) until the condition holds, or fails after 20 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is 20 s of wall time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// idle runs everything queued on the main looper. The sleep gives Volley's worker
			// threads time to deliver.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// This last idle runs work posted by the step that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity that the app starts, waited for. */
	public static Intent nextStarted() {
		// peek waits without taking the intent. getNextStartedActivity then takes it, so each call
		// returns the next start in order.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		waitFor("an activity to start", () -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity();
	}

	/** Opens the activity an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// The intent is passed along so the activity sees its extras through getIntent.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The app's start: the splash, then the screen it opens once it has loaded (HomeActivity). */
	public static <T extends Activity> T launchHome() throws ClassNotFoundException {
		Robolectric.buildActivity(SplashActivity.class).setup();
		return open(nextStarted());
	}

	/** The texts shown in a view tree. */
	public static void texts(View view, List<String> out) {
		// Invisible views and their whole subtrees are skipped, as are empty texts.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
