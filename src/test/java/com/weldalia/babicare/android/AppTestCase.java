package com.weldalia.babicare.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the tests: waiting for the web-service stand-in and for the app's background work. */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {

	@BeforeClass
	public static void waitForWebService() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress("127.0.0.1", 80), 1000);
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(200);
			}
		}
	}

	/** Lets the main looper and the AsyncTasks run until the condition holds (at most 30 s). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// The looper is idled before each check, so results posted to the main thread are
			// seen. A final check always follows the last idle, even at the deadline.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) Assert.fail("timed out waiting");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the AsyncTasks queued so far (and those they queued) have run. */
	protected static void drainBackgroundTasks() {
		// A marker queued on the serial executor runs only after everything queued before it. The
		// second round also covers tasks that those tasks queued (one level deep, not deeper).
		for (int i = 0; i < 2; i++) {
			AtomicBoolean done = new AtomicBoolean();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
			waitUntil(done::get);
		}
	}

	/** Starts the activity that the given activity asked for last. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Assert.assertNotNull("no activity started", intent);
		Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Waits until the given activity starts one, and returns its intent. */
	protected static Intent waitForStart(Activity from) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so it is kept in the array rather
		// than asked for again.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The texts of the visible TextViews (and buttons) under the view, one a line. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// Views that are INVISIBLE or GONE add nothing, and neither do their children.
		if (view.getVisibility() != View.VISIBLE) return "";
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// An empty text falls back to the hint in brackets, e.g. "[Password]".
			if (text != null && text.length() > 0) out.append(text).append('\n');
			else if (hint != null) out.append('[').append(hint).append("]\n");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
		}
		return out.toString();
	}

	/** On: the device is on a connected Wi-Fi network (mobile data off). Off: no network at all. */
	protected static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Off only clears the active network. Wi-Fi stays listed as connected, so only code
		// reading the active network sees no connection.
		shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Mobile data is always reported as present but disconnected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
	}

	/** Posts a form (name, value, ...) to the web-service stand-in, as the app does; returns its JSON reply. */
	protected static JSONObject post(String url, String... pairs) throws Exception {
		StringBuilder body = new StringBuilder();
		// Pairs alternate name and value. Only values are URL-encoded, e.g. ("a", "x y") gives
		// "a=x+y". An odd count throws on the last name.
		for (int i = 0; i < pairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// A 4xx or 5xx reply makes getInputStream throw, which fails the test.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
