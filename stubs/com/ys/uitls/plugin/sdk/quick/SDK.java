/*
 * Stand-in for the channel sign-in and payment SDK plugin (the SDK can't be had here): a plain
 * plugin with a name and a version, nothing more.
 */
package com.ys.uitls.plugin.sdk.quick;

import com.ys.uitls.plugin.DefaultLifeCyclePlugin;

public class SDK extends DefaultLifeCyclePlugin {
	@Override
	public String getName() {
		return "SDK";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}
}
