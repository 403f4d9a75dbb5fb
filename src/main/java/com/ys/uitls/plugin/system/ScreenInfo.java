/*
 * Registers a plugin under the "system" type that reports screen rotation and safe-area insets to
 * the game as hand-built JSON-style strings. gameDisplayRotation is reset to 1 in onCreate, and
 * the orientation listener set there stores the display's rotation whenever it differs.
 * getDisplayRotation returns that value on request, and deviceRotationNotify pushes it through
 * PluginMgr's "surface" callback. The notch library fills safeAreaInsets once the window is
 * known. getSafeInsets flattens the safeAreaInsets list into one array, and onDestroy disables the
 * orientation listener only when one has been set.
 */
package com.ys.uitls.plugin.system;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.smarx.notchlib.NotchScreenManager;
import com.ys.uitls.plugin.DefaultLifeCyclePlugin;
import com.ys.uitls.plugin.PluginMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScreenInfo extends DefaultLifeCyclePlugin {
	public final static String TAG = "ScreenInfo";
	private boolean hasNotch = false;
	/**
	 * Starts as an empty list rather than null, so getSafeInsets returns "[]" until rectangles are
	 * present.
	 */
	private List<Rect> safeAreaInsets = new ArrayList<>();
	private NotchScreenManager notchScreenManager;
	public final static String PluginName = "ScreenInfo";
	 
	/**
	 * The single rotation value shared by getDisplayRotation and deviceRotationNotify; it starts
	 * at ROTATION_90 (1) and onCreate sets it back to that.
	 */
	private int gameDisplayRotation = Surface.ROTATION_90;
	private OrientationEventListener mOrientationListener = null;

	public ScreenInfo() {
		this.notchScreenManager = NotchScreenManager.getInstance();

		this.addSupportType("system");
	}

	@Override
	public String getName() {
		return PluginName;
	}
	
	@Override
	public String getVersion() {
		return "1.0";
	}
	
	@Override
	public void onCreate(Activity activity, Bundle bundel) {
		super.onCreate(activity, bundel);

		gameDisplayRotation = Surface.ROTATION_90;

		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();

		mOrientationListener = new OrientationEventListener(activity) {
			@Override
			public void onOrientationChanged(int orientation) {
				int rotation = d.getRotation();
				if (rotation != gameDisplayRotation) {
					gameDisplayRotation = rotation;
					deviceRotationNotify();
				}
			}
		};
		mOrientationListener.enable();

		notchScreenManager.getNotchInfo(activity, new NotchScreenManager.NotchScreenCallback() {
			@Override
			public void onResult(NotchScreenManager.NotchScreenInfo info) {
				hasNotch = info.hasNotch;
				safeAreaInsets = info.notchRects;
			}
		});
	}

	/**
	 * Builds the map {rotation, result=true} and hands it to PluginMgr with type "surface" and
	 * callback name "cb_orientationChanged"; with the default rotation the game receives
	 * rotation=1, result=true.
	 */
	public void deviceRotationNotify() {
		Map<String, Object> notify = new HashMap<String, Object>();
		notify.put("rotation", gameDisplayRotation);
		notify.put("result", true);
		PluginMgr.getInstance().doCallBackEx(this, "surface", "cb_orientationChanged", notify);
	}

	@Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
		// The listener field starts as null, so disable is only called when a listener has been
		// assigned.
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}

    }

    @Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		super.onConfigurationChanged(activity, newConfig);

		Log.i(TAG, "onConfigurationChanged =  " + newConfig.toString());

	}
	
	/**
	 * Ignores obj and returns, for example, {"rotation":1} with the current value.
	 */
	public String getDisplayRotation(JSONObject obj) {
		StringBuffer strbuffer = new StringBuffer();
		strbuffer.append('{');
		strbuffer.append("\"rotation\":");
		strbuffer.append(gameDisplayRotation);
		
		strbuffer.append('}');
	
		return strbuffer.toString();
	}

	/**
	 * Each Rect becomes four numbers (left, top, width, height) with no grouping, so Rect(0, 80,
	 * 1080, 2340) gives "[0,80,1080,2260]" (width 1080-0, height 2340-80), and two rects give
	 * eight numbers that the reader must split into fours.
	 */
	public String getSafeInsets(JSONObject obj) {
		StringBuffer strbuffer = new StringBuffer();
		strbuffer.append('[');

		if (null != safeAreaInsets) {
			if (safeAreaInsets.size() > 0) {
				Log.i(TAG, "getSafeInsets =  ");
				// The logging pass runs over the list separately from the pass that builds the
				// result.
				for (int i = 0; i < safeAreaInsets.size(); i++) {
					Rect rt = safeAreaInsets.get(i);
					Log.i(TAG, "{" + rt.left + ", " + rt.top + ", " + rt.width() + ", " + rt.height());
				}

				for (int i = 0; i < safeAreaInsets.size(); i++) {
					Rect rt = safeAreaInsets.get(i);
					// A comma goes before every rect after the first, so the array never ends with
					// a trailing comma.
					if (i != 0) {
						strbuffer.append(',');
					}

					strbuffer.append(rt.left);
					strbuffer.append(',');
					strbuffer.append(rt.top);
					strbuffer.append(',');
					strbuffer.append(rt.width());
					strbuffer.append(',');
					strbuffer.append(rt.height());
				}
			}
		}

		strbuffer.append(']');

		return strbuffer.toString();
	}
}
