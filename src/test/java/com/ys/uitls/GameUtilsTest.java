/*
 * Tests GameUtils' string and JSON helpers, and reading a JSON asset both through an activity and
 * through GameApp.
 */
package com.ys.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ys.ktby.quick.AppActivity;
import com.ys.ktby.quick.GameApp;
import com.ys.uitls.plugin.FreshPluginMgr;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest extends FreshPluginMgr {
	@Test
	public void encodesAndHashes() {
		// A space becomes "+" and "&" becomes "%26"; null gives the empty string rather than an
		// error.
		assertEquals("a+b%26c", GameUtils.getUrlEncode("a b&c"));
		assertEquals("", GameUtils.getUrlEncode(null));
		// The hash comes back as 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", GameUtils.md5_hex("abc"));
	}

	@Test
	public void readsJsonAndTypedValues() throws Exception {
		JSONObject json = GameUtils.readJsonObjectFromInputStream(new ByteArrayInputStream("{\"n\":5,\"s\":\"5\"}".getBytes("UTF-8")));
		// The int getter doesn't convert text, so "5" gives the default 7, while the string getter
		// turns the number 5 into "5".
		assertEquals(5, GameUtils.getIntValueFormJson(json, "n", 7));
		assertEquals(7, GameUtils.getIntValueFormJson(json, "s", 7));
		assertEquals("5", GameUtils.getStringValueFormJson(json, "n", "d"));
		assertEquals("d", GameUtils.getStringValueFormJson(json, "missing", "d"));
		// Valid JSON that isn't an object reads as null, like a missing asset does.
		assertNull(GameUtils.readJsonObjectFromInputStream(new ByteArrayInputStream("[1]".getBytes("UTF-8"))));

		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		// privacyInfo.json is the privacy dialog's file; its 913 entry holds the title the dialog
		// tests expect.
		assertTrue(GameUtils.readJsonObjectFromAssets(game, "privacyInfo.json").has("913"));
		GameApp app = (GameApp) RuntimeEnvironment.getApplication();
		assertEquals("Privacy Policy", app.readJsonObjectFromAssets("privacyInfo.json").getJSONObject("913").getString("title"));
		assertNull(app.readJsonObjectFromAssets("missing.json"));
	}
}
