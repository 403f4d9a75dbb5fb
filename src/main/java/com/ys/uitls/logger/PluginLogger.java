/*
 * Debug log lines of the plugins, tagged with the plugin's name. PluginMgr's debug level is the
 * lowest Android log priority that gets through: 0 lets everything through, Log.INFO or above
 * silences d.
 */
package com.ys.uitls.logger;

import android.util.Log;

import com.ys.uitls.plugin.DefaultLifeCyclePlugin;
import com.ys.uitls.plugin.PluginMgr;

public class PluginLogger {
	public static void d(DefaultLifeCyclePlugin plugin, String msg) {
		if (PluginMgr.getInstance().getDebugLevel() <= Log.DEBUG) {
			Log.d(plugin.getName(), msg);
		}
	}
}
