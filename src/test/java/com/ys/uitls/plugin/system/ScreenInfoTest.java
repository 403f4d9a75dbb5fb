/*
 * Checks that the system plugin reports the display rotation as JSON and tells the game about a
 * rotation change exactly once. An accelerometer is registered before the game activity is set up.
 * Rotation and safe insets are then read through PluginMgr.callPlugin. Next the display is turned
 * and two sensor events are fed in. Finally the test counts the game callbacks that
 * Cocos2dxActivity.onPluginCallback logs under its own tag.
 */
package com.ys.uitls.plugin.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Surface;

import com.ys.ktby.quick.AppActivity;
import com.ys.uitls.plugin.FreshPluginMgr;
import com.ys.uitls.plugin.PluginMgr;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ScreenInfoTest extends FreshPluginMgr {
	@Test
	public void displayRotationIsToldToTheGameOnce() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the activity is built so that it already exists while setup
		// runs.
		shadowOf(sensors).addSensor(accelerometer);
		Robolectric.buildActivity(AppActivity.class).setup();
		// Runs the work that setup posted to the main looper before the plugin is first queried.
		shadowOf(Looper.getMainLooper()).idle();
		PluginMgr pm = PluginMgr.getInstance();
		assertEquals("{\"rotation\":1}", pm.callPlugin("system", "getDisplayRotation", "{}"));
		assertEquals("[]", pm.callPlugin("system", "getSafeInsets", "{}"));

		// Surface.ROTATION_270 has the value 3, which is the rotation the next read expects.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-9.8f, 0, 0}).build());
		// Two events arrive on different axes, yet the log check below allows only one orientation
		// callback across both.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 9.8f, 0}).build());
		assertEquals("{\"rotation\":3}", pm.callPlugin("system", "getDisplayRotation", "{}"));

		List<ShadowLog.LogItem> toGame = ShadowLog.getLogsForTag("Cocos2dxActivity");
		assertEquals(1, toGame.size());
		assertEquals("game callback surface.cb_orientationChanged {\"result\":true,\"rotation\":3}", toGame.get(0).msg);
	}
}
