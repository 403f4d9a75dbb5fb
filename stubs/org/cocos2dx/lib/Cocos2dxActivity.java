/*
 * Stand-in for the Cocos2d-x engine's game activity (the engine is not rebuilt here). It is a plain
 * Activity; getContext() gives the running game activity, and onPluginCallback is where the game
 * would receive the plugins' callbacks: the stand-in logs each one.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	public static void onPluginCallback(String type, String name, String data) {
		Log.i("Cocos2dxActivity", "game callback " + type + "." + name + " " + data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}
}
