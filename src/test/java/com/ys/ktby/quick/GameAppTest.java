/*
 * Tests the app's start on Robolectric with its own manifest, resources and assets: GameApp adding
 * its plugins, the splash screen, and the privacy and permission step that leads to AppActivity.
 * Each test gets a new application and empty preferences, and FreshPluginMgr drops PluginMgr after
 * it, so no agreement, permission or plugin carries over between tests. Within one test that state
 * does carry over, which the tests use to check what is remembered.
 */
package com.ys.ktby.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quabebex.dw.R;
import com.ys.uitls.plugin.FreshPluginMgr;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest extends FreshPluginMgr {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startRegistersThePluginsInOrder() {
		assertTrue(app instanceof GameApp);
		List<String> added = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PluginMgr")) {
			added.add(item.msg);
		}
		// PluginMgr logs "addPlugin: name version" only after a plugin was created, so exactly
		// these three lines in this order mean that all three classes loaded and were added in
		// this order.
		assertEquals(Arrays.asList("addPlugin: SystemInfo 1.0", "addPlugin: ScreenInfo 1.0", "addPlugin: SDK 1.0"), added);
	}

	@Test
	public void splashShowsWhiteThenOpensThePermissionStep() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		// Nothing starts until the delay has passed.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Advances the simulated clock by 2 seconds, which is enough for the splash's delayed
		// start to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(CheckPermissionAcitivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// GameApp's first log line comes from its activity-lifecycle callback for the splash.
		assertTrue(ShadowLog.getLogsForTag("GameApp").get(0).msg.startsWith("onActivityCreated: "));
	}

	@Test
	public void refusingPrivacyLeaves() {
		// Fresh preferences, so nothing has been agreed yet and the dialog shows on create.
		CheckPermissionAcitivity step = Robolectric.buildActivity(CheckPermissionAcitivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Privacy Policy", ((TextView) dialog.findViewById(R.id.dialog_normal_title)).getText().toString());

		dialog.findViewById(R.id.dialog_normal_negativeTextView).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(step.isFinishing());
		// Refusing ends the step with no permission request and no next screen.
		assertNull(shadowOf(step).getLastRequestedPermission());
		assertNull(shadowOf(step).getNextStartedActivity());
	}

	@Test
	public void agreeingAsksThePermissionsThenOpensTheGameAndIsRemembered() {
		CheckPermissionAcitivity step = Robolectric.buildActivity(CheckPermissionAcitivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_positiveTextView).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ShadowActivity.PermissionsRequest request = shadowOf(step).getLastRequestedPermission();
		assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
		// requestPermissions itself starts the system's permission activity, which is the first
		// started intent; the game comes only after the answer.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(step).getNextStartedActivity().getAction());
		// A zeroed results array reads as every permission granted.
		step.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
		assertEquals(AppActivity.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
		assertTrue(step.isFinishing());

		// Same test, so the agreement stored by the first step is still there: no second dialog,
		// and the permissions, never granted on the host, are asked for at once.
		CheckPermissionAcitivity again = Robolectric.buildActivity(CheckPermissionAcitivity.class).setup().get();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertNotNull(shadowOf(again).getLastRequestedPermission());
	}

	@Test
	public void policyLinkShowsThePageWithTheSameChoice() {
		CheckPermissionAcitivity step = Robolectric.buildActivity(CheckPermissionAcitivity.class).setup().get();
		Dialog privacy = ShadowDialog.getLatestDialog();
		TextView message = privacy.findViewById(R.id.dialog_normal_message);
		Spanned text = (Spanned) message.getText();
		// Clicking the link span calls showPrivacyWebDialog, which replaces the privacy dialog
		// with the page dialog.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);

		Dialog web = ShadowDialog.getLatestDialog();
		assertFalse(privacy.isShowing());
		assertTrue(web.isShowing());
		assertEquals("https://example.com/privacy.html", shadowOf((WebView) web.findViewById(R.id.dialog_web_message)).getLastLoadedUrl());
		// Refusing on the page finishes the step, just as in the first dialog.
		web.findViewById(R.id.dialog_web_negativeTextView).performClick();
		assertTrue(step.isFinishing());
	}

	@Test
	public void packIdPicksThePrivacyEntry() {
		// A pack id that isn't a number still leads to the dialog.
		setPackId("not a number");
		Robolectric.buildActivity(CheckPermissionAcitivity.class).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// With 914 no dialog shows, so the total stays at 1 and the permission request comes
		// straight away.
		setPackId("914");
		Activity step = Robolectric.buildActivity(CheckPermissionAcitivity.class).setup().get();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertNotNull(shadowOf(step).getLastRequestedPermission());
	}

	@Test
	public void nothingMissingGoesStraightToTheGame() throws Exception {
		// Granting every permission the manifest asks for, with a pack id that shows no dialog,
		// leaves nothing to ask.
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		setPackId("914");
		Activity step = Robolectric.buildActivity(CheckPermissionAcitivity.class).setup().get();
		assertNull(shadowOf(step).getLastRequestedPermission());
		Intent next = shadowOf(step).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
	}

	private void setPackId(String packId) {
		// Changes the application meta-data value for game_packageID as the package manager
		// returns it, so it only affects activities built after the call.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("game_packageID", packId);
	}
}
