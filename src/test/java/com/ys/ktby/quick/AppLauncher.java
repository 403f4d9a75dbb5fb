/*
 * The app's start on its host here, Robolectric: mvn -q test -Dtest=AppLauncher. It does the
 * Android system's part and no more: the manifest's application is created by the host; the
 * launcher gives the device an accelerometer and its sticky battery state, starts the manifest's launcher activity, runs
 * the main looper and its clock, starts each activity that the app asks for, and prints what each
 * screen shows, stopping where the app waits for the user.
 * -Dtaps='Agree;grant' answers those waits in turn: a word taps the view that shows it ("link"
 * the message's link), grant or deny answers a permission request, and type:method:{json} is a
 * call the game makes through PluginMgr on its screen.
 */
package com.ys.ktby.quick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ys.uitls.plugin.PluginMgr;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	/**
	 * Answers from -Dtaps in their given order; each wait the launcher meets takes one from the
	 * front.
	 */
	private final Deque<String> taps = new ArrayDeque<String>();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The permission request last answered; getLastRequestedPermission keeps returning it
	 * afterwards, and this stops the loop from answering the same request twice.
	 */
	private ShadowActivity.PermissionsRequest answered = null;

	@Test
	public void start() throws Exception {
		// Splits on ";" and drops blank pieces, so " Agree ; grant;" gives Agree, then grant.
		for (String tap : System.getProperty("taps", "").split(";")) {
			if (!tap.trim().isEmpty()) {
				taps.add(tap.trim());
			}
		}
		// Lines logged while the host created the application are printed first; from here on log
		// lines stream straight to the output.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		ShadowLog.stream = System.out;
		System.out.println("\n== application: " + app.getClass().getName());
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Sticky, so a receiver registered later still gets this state at once: level 80 of scale
		// 100.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));

		// Each pass builds the activity named by the intent and runs it up to resumed; a null
		// intent, from the launch query or from waitForNextScreen, ends the run.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
			Activity activity = screen.get();
			System.out.println("\n== screen: " + type.getSimpleName());
			// The first child of the content view is the layout the activity set; its colour is
			// printed only when its background is a plain colour.
			View shown = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			if (shown != null && shown.getBackground() instanceof ColorDrawable) {
				System.out.printf("  background #%08X%n", ((ColorDrawable) shown.getBackground()).getColor());
			}
			intent = waitForNextScreen(activity);
			// A finished activity is taken through pause, stop and destroy as the system would;
			// one still running is left as it is.
			if (activity.isFinishing()) {
				screen.pause().stop().destroy();
				System.out.println("== closed: " + type.getSimpleName());
			}
		}
	}

	private Intent waitForNextScreen(Activity activity) {
		while (true) {
			// Moves the main looper's clock 5 seconds forward, so delayed steps such as a splash
			// timer run before the screen is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				// Only intents for this app's own activities count; others, such as the system's
				// permission screen, are dropped.
				if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
					return next;
				}
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			// A showing dialog goes before a pending permission request, which goes before a
			// queued game call; with none of these the run stops.
			if (dialog != null && dialog.isShowing()) {
				System.out.println("  dialog:");
				print(dialog.getWindow().getDecorView());
				if (!tap(dialog.getWindow().getDecorView(), taps.poll())) {
					return null;
				}
			} else if (request != null && request != answered && !activity.isFinishing()) {
				System.out.println("  permission request: " + Arrays.toString(request.requestedPermissions));
				if (!answer(activity, request, taps.poll())) {
					return null;
				}
			} else if (!taps.isEmpty() && taps.peek().split(":", 3).length == 3 && !activity.isFinishing()) {
				// Limit 3 keeps colons inside the JSON whole:
				// "system:getSystemInfo:{"key":"batteryLevel"}" gives system, getSystemInfo and
				// the whole JSON object.
				String[] call = taps.poll().split(":", 3);
				System.out.println("  game call " + call[0] + "." + call[1] + " " + call[2] + " -> "
						+ PluginMgr.getInstance().callPlugin(call[0], call[1], call[2]));
			} else {
				System.out.println(activity.isFinishing() ? "  (finished)" : "  (waiting for the user)");
				return null;
			}
		}
	}

	private void print(View view) {
		// An invisible view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = (view.getId() == View.NO_ID) ? null : app.getResources().getResourceEntryName(view.getId());
		// WebView is tested first because it is also a ViewGroup; its page URL is printed instead
		// of walking its children.
		if (view instanceof WebView) {
			System.out.println("    [" + name + "] page " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("    [" + name + "] " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private boolean tap(View view, String tap) {
		// No taps left means the user would have to act, so the wait ends.
		if (tap == null) {
			System.out.println("  (waiting for the user)");
			return false;
		}
		View target = find(view, tap);
		if (target == null) {
			System.out.println("  nothing to tap: " + tap);
			return false;
		}
		System.out.println("  tap: " + tap);
		if ("link".equals(tap)) {
			Spanned text = (Spanned) ((TextView) target).getText();
			// The link is a span inside the text, not a view of its own, so its first
			// ClickableSpan is clicked directly.
			text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(target);
		} else {
			target.performClick();
		}
		return true;
	}

	private View find(View view, String tap) {
		// Depth first in child order, returning the first TextView that matches; a word must match
		// the whole text, ignoring case, so "agree" finds "Agree" but not "I Agree".
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			boolean link = text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length > 0;
			return ("link".equals(tap) ? link : tap.equalsIgnoreCase(text.toString())) ? view : null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), tap);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private boolean answer(Activity activity, ShadowActivity.PermissionsRequest request, String tap) {
		// Anything but grant or deny, including no tap at all, leaves the request open and ends
		// the wait.
		if (!"grant".equals(tap) && !"deny".equals(tap)) {
			System.out.println("  (waiting for the user)");
			return false;
		}
		System.out.println("  answer: " + tap);
		// Zeros mean PERMISSION_GRANTED, so a grant leaves the array as it is; granting also
		// records the permissions on the host, so later checkSelfPermission calls see them.
		int[] results = new int[request.requestedPermissions.length];
		if ("grant".equals(tap)) {
			shadowOf(app).grantPermissions(request.requestedPermissions);
		} else {
			Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		answered = request;
		// Delivered straight to the activity, in place of the system's answer.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		return true;
	}
}
