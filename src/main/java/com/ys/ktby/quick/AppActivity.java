/*
 * The game screen: the engine's activity, which hands its lifecycle to PluginMgr and so to every
 * plugin. The manifest lets it handle orientation and screen-size changes itself, so that
 * onConfigurationChanged reaches the plugins.
 */
package com.ys.ktby.quick;

import android.content.res.Configuration;
import android.os.Bundle;

import com.ys.uitls.plugin.PluginMgr;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PluginMgr.getInstance().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PluginMgr.getInstance().onResume_after(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PluginMgr.getInstance().onPause_after(this);
	}

	@Override
	protected void onDestroy() {
		PluginMgr.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PluginMgr.getInstance().onConfigurationChanged(this, newConfig);
	}
}
