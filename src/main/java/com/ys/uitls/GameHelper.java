/*
 * Reads meta-data from the manifest: the application's or an activity's value for a key, as text,
 * or the given default when there is none. A value Android keeps as a number ("913") comes back
 * as its text.
 */
package com.ys.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class GameHelper {
	public static String getMeta_Application(Context context, String key, String defaultValue) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return getMetaValue(metaData, key, defaultValue);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static String getMeta_Activity(Activity activity, String key, String defaultValue) {
		try {
			Bundle metaData = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).metaData;
			return getMetaValue(metaData, key, defaultValue);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	private static String getMetaValue(Bundle metaData, String key, String defaultValue) {
		Object value = (metaData == null) ? null : metaData.get(key);
		return (value == null) ? defaultValue : String.valueOf(value);
	}
}
