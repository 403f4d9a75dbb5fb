/*
 * Tests' base: PluginMgr is one instance a process, while Robolectric creates the application,
 * and so GameApp's plugins, anew for every test in one JVM. Each test ends by dropping it.
 */
package com.ys.uitls.plugin;

import java.lang.reflect.Field;

import org.junit.After;

public abstract class FreshPluginMgr {
	@After
	public void dropPluginMgr() throws Exception {
		Field instance = PluginMgr.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
