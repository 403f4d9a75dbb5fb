/*
 * Stand-in for the notch library that ScreenInfo uses (not served by the registries here).
 * getNotchInfo reports the window's display cutout rects once the window is attached; no cutout
 * means no notch.
 */
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

public class NotchScreenManager {
	private static final NotchScreenManager instance = new NotchScreenManager();

	public static NotchScreenManager getInstance() {
		return instance;
	}

	public interface NotchScreenCallback {
		void onResult(NotchScreenInfo info);
	}

	public static class NotchScreenInfo {
		public boolean hasNotch = false;
		public List<Rect> notchRects = new ArrayList<Rect>();
	}

	public void getNotchInfo(Activity activity, final NotchScreenCallback callback) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.post(new Runnable() {
			@Override
			public void run() {
				NotchScreenInfo info = new NotchScreenInfo();
				WindowInsets insets = decorView.getRootWindowInsets();
				if (Build.VERSION.SDK_INT >= 28 && insets != null) {
					DisplayCutout cutout = insets.getDisplayCutout();
					if (cutout != null) {
						info.notchRects.addAll(cutout.getBoundingRects());
						info.hasNotch = !info.notchRects.isEmpty();
					}
				}
				callback.onResult(info);
			}
		});
	}
}
