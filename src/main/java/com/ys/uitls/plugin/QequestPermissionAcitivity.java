/*
 * The step before the game: on create it shows the privacy dialog when asked to (setNeedShowPrivacy),
 * else checks the permissions at once. Agreeing is remembered, so the dialog shows once; refusing
 * closes the activity. checkAllPermissions asks for the manifest's permissions that are not granted
 * and calls onQequestPermissionTaskFinish once they are answered, or at once when none is missing.
 */
package com.ys.uitls.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quadarix.libbase.R;
import com.ys.uitls.GameUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends the plain Activity and the support library's permission-result callback, so the
 * permission answer arrives in onRequestPermissionsResult below.
 */
public class QequestPermissionAcitivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Agreeing to the privacy dialog is stored under KEY_AGREED in this preferences file and
	 * survives restarts; nothing in this class clears it.
	 */
	final static String PREFS_PRIVACY = "privacy";
	final static String KEY_AGREED = "agreed";
	/**
	 * Request code for the one permission request this activity makes; onRequestPermissionsResult
	 * ignores any other code.
	 */
	final static int REQUEST_PERMISSIONS = 1;

	/**
	 * Read only in onCreate, so a subclass must set it before this class's onCreate runs, for
	 * example in its own onCreate before calling super.
	 */
	private boolean needShowPrivacy = false;

	public void setNeedShowPrivacy(boolean needShowPrivacy) {
		this.needShowPrivacy = needShowPrivacy;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (needShowPrivacy) {
			showPrivacy();
		} else {
			checkAllPermissions();
		}
	}

	/**
	 * Reached from onCreate when needShowPrivacy is true; as written it goes straight to the
	 * permission check without any dialog.
	 */
	public void showPrivacy() {
		checkAllPermissions();
	}

	/**
	 * Called once the permission step is over, whatever the answers were; it does nothing here.
	 */
	public void onQequestPermissionTaskFinish() {
	}

	/**
	 * Returns false, showing nothing, when the player agreed before or the file has no entry for
	 * the pack id; else shows the privacy dialog and returns true.
	 */
	public boolean showPrivacyDialogEx(String assetFile, String packId) {
		// Returning false leaves the caller to go on by itself, since with no dialog no button
		// will ever call checkAllPermissions.
		if (getSharedPreferences(PREFS_PRIVACY, MODE_PRIVATE).getBoolean(KEY_AGREED, false)) {
			return false;
		}
		// A missing or unreadable asset, or a pack id absent from it, gives a null entry and so no
		// dialog.
		JSONObject info = GameUtils.readJsonObjectFromAssets(this, assetFile);
		JSONObject entry = (info == null) ? null : info.optJSONObject(packId);
		if (entry == null) {
			return false;
		}

		final Dialog dialog = new Dialog(this, R.style.NormalDialogStyle);
		dialog.setContentView(R.layout.dialog_normal_layout);
		// Not cancelable, so back and outside touches can't close it; only the two buttons end it.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.dialog_normal_title)).setText(entry.optString("title"));

		final String url = entry.optString("url");
		String message = entry.optString("message");
		// The URL goes on its own line after the message and the span covers just the URL: for
		// message "Read" and url "u" the text is "Read\nu" and the span runs from 5 to 6.
		SpannableString text = new SpannableString(message + "\n" + url);
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				showPrivacyWebDialog(dialog, url);
			}
		}, message.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView messageView = (TextView) dialog.findViewById(R.id.dialog_normal_message);
		messageView.setText(text);
		// Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());

		setPrivacyButtons(dialog, R.id.dialog_normal_positiveTextView, R.id.dialog_normal_negativeTextView);
		dialog.show();
		return true;
	}

	private void showPrivacyWebDialog(Dialog privacyDialog, String url) {
		// The privacy dialog is dismissed first so only the page shows; the page's buttons give
		// the same choice as the first dialog.
		privacyDialog.dismiss();
		Dialog dialog = new Dialog(this, R.style.NormalDialogStyle);
		dialog.setContentView(R.layout.dialog_web_layout);
		dialog.setCancelable(false);
		((WebView) dialog.findViewById(R.id.dialog_web_message)).loadUrl(url);
		setPrivacyButtons(dialog, R.id.dialog_web_positiveTextView, R.id.dialog_web_negativeTextView);
		dialog.show();
	}

	private void setPrivacyButtons(final Dialog dialog, int agreeId, int refuseId) {
		dialog.findViewById(agreeId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// apply writes in the background but updates the in-memory value at once, so a
				// later read in this process already sees the agreement.
				getSharedPreferences(PREFS_PRIVACY, MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
				dialog.dismiss();
				checkAllPermissions();
			}
		});
		dialog.findViewById(refuseId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Refusing stores nothing and asks for no permission, so the next start shows the
				// dialog again.
				finish();
			}
		});
	}

	public void checkAllPermissions() {
		List<String> missing = new ArrayList<String>();
		try {
			// requestedPermissions is null when the manifest declares none; then, as after a
			// NameNotFoundException, nothing counts as missing and the task finishes at once.
			String[] requested = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (requested != null) {
				for (String permission : requested) {
					if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
						missing.add(permission);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (missing.isEmpty()) {
			onQequestPermissionTaskFinish();
		} else {
			// Only the missing permissions are asked for; the answer arrives in
			// onRequestPermissionsResult under REQUEST_PERMISSIONS.
			ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSIONS) {
			// Finishes whatever was granted or denied; a denied permission is not asked for again
			// here.
			onQequestPermissionTaskFinish();
		}
	}
}
