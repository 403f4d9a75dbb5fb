/*
 * Tests PluginMgr through the plugins GameApp adds and through the game screen AppActivity:
 * lifecycle forwarding, callPlugin's lookup and return values, and the debug level. pm is read
 * when each test's instance is built, after Robolectric has created the application, so it is the
 * manager GameApp filled for that test; FreshPluginMgr drops it afterwards.
 */
package com.ys.uitls.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.Log;

import com.ys.ktby.quick.AppActivity;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginMgrTest extends FreshPluginMgr {
	private final Application app = RuntimeEnvironment.getApplication();
	private final PluginMgr pm = PluginMgr.getInstance();

	/**
	 * True while any registered receiver listens for battery changes; creating the game screen
	 * registers one and destroying it removes it, as the first test checks.
	 */
	private boolean batteryReceiverRegistered() {
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void gameScreenHandsItsLifecycleToThePlugins() {
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		assertNotNull(shadowOf(game.get()).getLastRequestedPermission());
		assertTrue(batteryReceiverRegistered());

		Configuration landscape = new Configuration(game.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// AppActivity forwards the change to every plugin; ScreenInfo's first log line shows that
		// it arrived.
		game.configurationChange(landscape);
		assertTrue(ShadowLog.getLogsForTag("ScreenInfo").get(0).msg.startsWith("onConfigurationChanged"));

		game.pause().stop().destroy();
		assertFalse(batteryReceiverRegistered());
	}

	@Test
	public void gameCallReachesTheFirstPluginThatHasTheMethod() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Level 45 of scale 50 is reported as 90 percent; idle delivers the broadcast before the
		// call is made.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		shadowOf(Looper.getMainLooper()).idle();

		JSONObject answer = new JSONObject(pm.callPlugin("system", "getSystemInfo", "{\"key\":\"batteryLevel\"}"));
		assertEquals("batteryLevel", answer.getString("key"));
		assertEquals(90, answer.getInt("value"));
		// A Map result comes back as JSON text.
		assertEquals("{\"rotation\":1}", pm.callPlugin("system", "getDisplayRotation", "{}"));
		// A method that returns nothing gives the empty string.
		assertEquals("", pm.callPlugin("system", "copyToClipBoard", "{\"mode\":\"text\",\"info\":\"x\"}"));
	}

	@Test
	public void unknownCallsAndPluginsAreLoggedAndSkipped() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Neither add changes the list: the first class can't be loaded and Object isn't a plugin,
		// so each only logs an error and the call below still works.
		pm.addPlugin("com.ys.uitls.plugin.NoSuchPlugin", new HashMap<String, Object>());
		pm.addPlugin("java.lang.Object", new HashMap<String, Object>());
		assertEquals("{\"rotation\":1}", pm.callPlugin("system", "getDisplayRotation", "{}"));

		assertEquals("", pm.callPlugin("surface", "getDisplayRotation", "{}"));
		assertEquals("", pm.callPlugin("system", "noSuchMethod", "{}"));
		assertEquals("", pm.callPlugin("system", "getSystemInfo", "not json"));
		int errors = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PluginMgr")) {
			errors += (item.type == Log.ERROR || item.type == Log.WARN) ? 1 : 0;
		}
		// Five lines: the two failed adds, the unsupported type and the unknown method (warnings
		// after the loop), and the text that isn't JSON (an error from the call).
		assertEquals(5, errors);
	}

	@Test
	public void loggerFollowsTheDebugLevel() {
		Robolectric.buildActivity(AppActivity.class).setup();
		pm.callPlugin("system", "logger", "{\"info\":\"shown\"}");
		// Log.INFO is above Log.DEBUG, so PluginLogger.d drops later lines; the default level 0
		// let the first line through.
		pm.setDebugLevel(Log.INFO);
		pm.callPlugin("system", "logger", "{\"info\":\"hidden\"}");
		int lines = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SystemInfo")) {
			assertFalse(item.msg.equals("hidden"));
			lines += item.msg.equals("shown") && item.type == Log.DEBUG ? 1 : 0;
		}
		assertEquals(1, lines);
	}
}
