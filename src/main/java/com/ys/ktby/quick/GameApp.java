/*
 * Sets up the application. On create it logs every activity lifecycle event, registers three
 * plugins by class name with the plugin manager, and then passes the application to that manager.
 * Two helpers read JSON: one reads game.config from the app's external files directory into the
 * config field, and one reads an asset file.
 */
package com.ys.ktby.quick;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.ys.uitls.GameUtils;
import com.ys.uitls.plugin.PluginMgr;
import com.zhanglexiaomi.GameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApp  extends GameApplication {
	final static String Tag = "GameApp";

	private JSONObject config = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// You must call PluginMgr.onApplicationCreate  when your Application be create 		
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			
			public void onActivityStopped(Activity activity) {
				Log.i(Tag, "onActivityStopped: " + activity.getLocalClassName());
			}
			
			public void onActivityStarted(Activity activity) {
				Log.i(Tag, "onActivityStarted: " + activity.getLocalClassName());
			}
			
			public void onActivitySaveInstanceState(Activity activity,
					Bundle outState) {
				Log.i(Tag, "onActivitySaveInstanceState: " + activity.getLocalClassName());
			}
			
			public void onActivityResumed(Activity activity) {
				Log.i(Tag, "onActivityResumed: " + activity.getLocalClassName());
			}
			
			public void onActivityPaused(Activity activity) {
				Log.i(Tag, "onActivityPaused: " + activity.getLocalClassName());
			}
			
			

			public void onActivityDestroyed(Activity activity) {
				Log.i(Tag, "onActivityDestroyed: " + activity.getLocalClassName());
			}
			
			public void onActivityCreated(Activity activity,
					Bundle savedInstanceState) {
				Log.i(Tag, "onActivityCreated: " + activity.getLocalClassName());	
				Log.i(Tag, "onActivityCreated: " + activity.getCallingPackage());
			}
		});
		
		loadConfig();
		// Plugins are added to the manager here, before onApplicationCreate is called on it below.
		initConfigPlugin();
		configPlugin();
		
		PluginMgr.getInstance().onApplicationCreate(this);
	}
	private void configPlugin() {
	}
	
	private void loadConfig() {
		// getExternalFilesDir returns null when external storage is unavailable; new File(null,
		// name) then resolves the bare name against the working directory.
		File path = getExternalFilesDir(null);
		File f = new File(path,"game.config");
		if(f != null && f.exists() && f.isFile()) {
			try {
				InputStream in = new FileInputStream(f);
				// The helper returns null on a parse or read failure, so config becomes null
				// rather than keeping an earlier value.
				this.config = GameUtils.readJsonObjectFromInputStream(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			System.out.println("not find file: game.config");
		}
	}
	
	public JSONObject readJsonObjectFromAssets(String json_file_name) {
		try {
			// Starts as an empty object, so a zero-length asset parses to an empty JSONObject
			// instead of failing.
			String json = "{}";
			InputStream in = this.getResources().getAssets().open(json_file_name);
			int len = in.available();

			if(len>0) {
				byte[] data = new byte[len];
				in.read(data);
				json = new String(data, "UTF-8");
			}
			in.close();
			
			return new JSONObject(json);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached when the asset cannot be opened or its text is not valid JSON, so callers must
		// handle null.
		return null;
	}
	
	public void initConfigPlugin() {
		System.out.print("GameApp  -  initConfigPlugin");				
		
		Map <String, Object> args = new HashMap <String, Object> ();
		

		PluginMgr pm = PluginMgr.getInstance();
		
		// Every plugin receives the same args map, which is empty here.
		pm.setDebugLevel(0);
		pm.addPlugin("com.ys.uitls.plugin.system.SystemInfo", args);
		pm.addPlugin("com.ys.uitls.plugin.system.ScreenInfo", args);
		
		pm.addPlugin("com.ys.uitls.plugin.sdk.quick.SDK", args); 
		
		
		
	}
	
}
