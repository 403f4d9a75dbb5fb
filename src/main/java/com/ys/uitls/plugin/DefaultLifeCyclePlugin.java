/*
 * The plugins' base. PluginMgr creates each plugin from its class name, hands it its args and the
 * application, then the game activity's lifecycle; onCreate keeps the activity in the activity
 * field. The lifecycle methods do nothing unless a plugin overrides them. The game's calls reach a
 * plugin only for the types it adds with addSupportType.
 */
package com.ys.uitls.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DefaultLifeCyclePlugin {
	protected Activity activity = null;
	protected Application application = null;
	protected Map<String, Object> args = null;
	private final List<String> supportTypes = new ArrayList<String>();

	public abstract String getName();

	public abstract String getVersion();

	public void addSupportType(String type) {
		supportTypes.add(type);
	}

	public boolean isSupportType(String type) {
		return supportTypes.contains(type);
	}

	public void setArgs(Map<String, Object> args) {
		this.args = args;
	}

	public void onApplicationCreate(Application application) {
		this.application = application;
	}

	public void onCreate(Activity activity, Bundle bundle) {
		this.activity = activity;
	}

	public void onResume_after(Activity activity) {
	}

	public void onPause_after(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
	}
}
