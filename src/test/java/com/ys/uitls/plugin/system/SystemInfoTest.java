/*
 * Exercises the system plugin's getSystemInfo, getAppConfig, startApp and copyToClipBoard calls
 * through PluginMgr, each taking a JSON argument string and answering JSON. A game activity is set
 * up before each test so that startApp has an activity to launch from. The two helpers build the
 * argument JSON and pull the "value" field from the reply. Device facts come from the shadowed
 * Wi-Fi manager and secure settings, and app config comes from the package and its meta-data.
 * Dialogs and started activities are read back through Robolectric shadows.
 */
package com.ys.uitls.plugin.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.ys.ktby.quick.AppActivity;
import com.ys.uitls.plugin.FreshPluginMgr;
import com.ys.uitls.plugin.PluginMgr;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest extends FreshPluginMgr {
	private final Application app = RuntimeEnvironment.getApplication();
	private final PluginMgr pm = PluginMgr.getInstance();
	private AppActivity game;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * Returns the raw "value", so numeric facts come back as Integer and text facts as String; the
	 * key is pasted in unescaped, so it must not contain quotes.
	 */
	private Object systemInfo(String key) throws Exception {
		return new JSONObject(pm.callPlugin("system", "getSystemInfo", "{\"key\":\"" + key + "\"}")).get("value");
	}

	/**
	 * The "value" field is the fallback: the assertions below show "none" returned when the mode
	 * is not "app".
	 */
	private String appConfig(String mode, String key) throws Exception {
		String args = "{\"mode\":\"" + mode + "\",\"key\":\"" + key + "\",\"value\":\"none\"}";
		return new JSONObject(pm.callPlugin("system", "getAppConfig", args)).getString("value");
	}

	@Test
	public void deviceFactsAnswerFromTheDevice() throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setRssi(-60);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// An RSSI of -60 must map to level 40; the repeated read checks that the answer stays the
		// same on a second call.
		assertEquals(40, systemInfo("wifiLevel"));
		assertEquals(40, systemInfo("wifiLevel"));
		// An RSSI of -127 must map to the bottom level, 0.
		shadowOf(wifi).setRssi(-127);
		assertEquals(0, systemInfo("wifiLevel"));

		// Once an ANDROID_ID is set, phoneID must be "aid_" followed by 32 lowercase hex digits.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
		String phoneId = (String) systemInfo("phoneID");
		assertTrue(phoneId, phoneId.matches("aid_[0-9a-f]{32}"));
		assertEquals(wifi.getMacAddress(), systemInfo("macAddress"));
		assertTrue(((String) systemInfo("clientInfo")).contains("/"));
		assertTrue(systemInfo("netState") instanceof Integer);
	}

	@Test
	public void missingKeyOrUnknownNameAnswersEmpty() throws Exception {
		// Without "key" the reply is an empty object with no "value", so it is compared as a raw
		// string; systemInfo would throw on the missing field.
		assertEquals("{}", pm.callPlugin("system", "getSystemInfo", "{}"));
		assertEquals("", systemInfo("noSuchName"));
	}

	@Test
	public void appConfigReadsThePackageAndMetaData() throws Exception {
		// All app values are read with getString, so even versionCode is compared as the text "1".
		assertEquals("1.0", appConfig("app", "version"));
		assertEquals("1", appConfig("app", "versionCode"));
		assertEquals("com.quabebex.dw", appConfig("app", "packageName"));
		assertEquals("913", appConfig("app", "game_packageID"));
		assertEquals("none", appConfig("activity", "game_packageID"));
		assertEquals("none", appConfig("other", "version"));
	}

	@Test
	public void startAppOpensTheUrlOrOffersTheDownload() {
		String args = "{\"url\":\"weixin://open\",\"tips\":\"install it\",\"dl\":\"https://example.com/dl\"}";
		pm.callPlugin("system", "startApp", args);
		// Robolectric does not check activities by default, so startActivity succeeds and the url
		// becomes the started intent's data.
		assertEquals("weixin://open", shadowOf(game).getNextStartedActivity().getDataString());

		// With activity checking on, the url can no longer be resolved, so startApp shows a dialog
		// carrying the given tips.
		shadowOf(app).checkActivities(true);
		pm.callPlugin("system", "startApp", args);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("install it", shadowOf(dialog).getMessage().toString());
		Button download = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("下载", download.getText().toString());
		// Checking is turned off so that the download button's own startActivity is not rejected.
		shadowOf(app).checkActivities(false);
		download.performClick();
		// Lets the work posted by the click run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://example.com/dl", shadowOf(game).getNextStartedActivity().getDataString());

		shadowOf(app).checkActivities(true);
		// Without "tips", the dialog falls back to a fixed message.
		pm.callPlugin("system", "startApp", "{\"url\":\"weixin://open\"}");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统没有安装相应的客户端", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void copyToClipBoardNeedsModeAndInfo() {
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// A call without "mode" copies nothing, so the clipboard stays empty.
		pm.callPlugin("system", "copyToClipBoard", "{\"info\":\"lost\"}");
		assertTrue(!clipboard.hasPrimaryClip());
		pm.callPlugin("system", "copyToClipBoard", "{\"mode\":\"text\",\"info\":\"code-42\"}");
		assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
