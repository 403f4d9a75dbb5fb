/*
 * Keeps the game's Java plugins in the order they are added, created from their class names, and
 * hands each of them the application and the game activity's lifecycle. callPlugin is the game's
 * way into them; doCallBackEx is the plugins' way back to the game, which lives in the engine.
 */
package com.ys.uitls.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class PluginMgr {
	final static String TAG = "PluginMgr";
	private static PluginMgr instance = null;

	private final List<DefaultLifeCyclePlugin> plugins = new ArrayList<DefaultLifeCyclePlugin>();
	private int debugLevel = 0;

	public static synchronized PluginMgr getInstance() {
		if (instance == null) {
			instance = new PluginMgr();
		}
		return instance;
	}

	public void setDebugLevel(int level) {
		debugLevel = level;
	}

	public int getDebugLevel() {
		return debugLevel;
	}

	/**
	 * A class that can't be loaded, created or isn't a plugin is logged and skipped.
	 */
	public void addPlugin(String className, Map<String, Object> args) {
		try {
			DefaultLifeCyclePlugin plugin = (DefaultLifeCyclePlugin) Class.forName(className).newInstance();
			plugin.setArgs(args);
			plugins.add(plugin);
			Log.i(TAG, "addPlugin: " + plugin.getName() + " " + plugin.getVersion());
		} catch (Exception e) {
			Log.e(TAG, "addPlugin failed: " + className, e);
		}
	}

	public void onApplicationCreate(Application application) {
		for (DefaultLifeCyclePlugin plugin : plugins) {
			plugin.onApplicationCreate(application);
		}
	}

	public void onCreate(Activity activity, Bundle bundle) {
		for (DefaultLifeCyclePlugin plugin : plugins) {
			plugin.onCreate(activity, bundle);
		}
	}

	public void onResume_after(Activity activity) {
		for (DefaultLifeCyclePlugin plugin : plugins) {
			plugin.onResume_after(activity);
		}
	}

	public void onPause_after(Activity activity) {
		for (DefaultLifeCyclePlugin plugin : plugins) {
			plugin.onPause_after(activity);
		}
	}

	public void onDestroy(Activity activity) {
		for (DefaultLifeCyclePlugin plugin : plugins) {
			plugin.onDestroy(activity);
		}
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		for (DefaultLifeCyclePlugin plugin : plugins) {
			plugin.onConfigurationChanged(activity, newConfig);
		}
	}

	/**
	 * Calls the public method `name(JSONObject)` on the first plugin that supports the type and has
	 * it, with the JSON text as its argument. A Map comes back as a JSON object, other values as
	 * their text, and nothing as "". Unknown type or method: "" and a log line.
	 */
	public String callPlugin(String type, String name, String jsonArgs) {
		for (DefaultLifeCyclePlugin plugin : plugins) {
			if (!plugin.isSupportType(type)) {
				continue;
			}
			Method method;
			try {
				method = plugin.getClass().getMethod(name, JSONObject.class);
			} catch (NoSuchMethodException e) {
				continue;
			}
			try {
				Object ret = method.invoke(plugin, new JSONObject(jsonArgs));
				if (ret instanceof Map) {
					return new JSONObject((Map<?, ?>) ret).toString();
				}
				return (ret == null) ? "" : ret.toString();
			} catch (Exception e) {
				Log.e(TAG, "callPlugin failed: " + type + "." + name + " " + jsonArgs, e);
				return "";
			}
		}
		Log.w(TAG, "callPlugin: no plugin for " + type + "." + name);
		return "";
	}

	public void doCallBackEx(DefaultLifeCyclePlugin plugin, String type, String name, Map<String, Object> data) {
		Log.i(TAG, "doCallBackEx from " + plugin.getName() + ": " + type + "." + name);
		Cocos2dxActivity.onPluginCallback(type, name, new JSONObject(data).toString());
	}
}
