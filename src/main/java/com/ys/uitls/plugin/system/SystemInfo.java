/*
 * Collects device facts for the game through a plugin registered under the "system" type: a device
 * identifier, the Wi-Fi MAC and IPv4 address, free memory with the build fingerprint, battery
 * percentage and network type. onCreate must run first. It requests the listed permissions, fills
 * deviceID, macAddress and clientInfo on the UI thread, caches the host IP, registers the battery
 * receiver and stores the WifiManager. getSystemInfo and the other JSON-taking entry points mostly
 * read these cached fields, and phoneID is looked up again on demand. startApp and copyToClipBoard
 * post their work to the UI thread, and onDestroy unregisters the battery receiver only if
 * onCreate registered it.
 */
package com.ys.uitls.plugin.system;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ys.uitls.GameHelper;
import com.ys.uitls.GameUtils;
import com.ys.uitls.logger.PluginLogger;
import com.ys.uitls.plugin.DefaultLifeCyclePlugin;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo extends DefaultLifeCyclePlugin {

    /**
     * A non-static inner receiver that overwrites the static batteryLevel on each
     * ACTION_BATTERY_CHANGED broadcast, so getBatteryLevel returns the latest broadcast value, or
     * 0 before any broadcast has arrived.
     */
    class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(Intent.ACTION_BATTERY_CHANGED.equals(action)){
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Converts the raw level to a percentage with integer division: level 45 on scale
                // 50 gives 45*100/50 = 90, and a missing "level" extra falls back to 0, giving 0.
                batteryLevel = level * 100 / scale ;
            }
        }
    }

    /**
     * Strength bands ordered from 0 (none or unknown) up to 4 (great).
     */
    public final static int NETLEVEL_STRENGTH_NONE_OR_UNKNOWN = 0;
    public final static int NETLEVEL_STRENGTH_POOR = 1;
    public final static int NETLEVEL_STRENGTH_MODERATE = 2;
    public final static int NETLEVEL_STRENGTH_GOOD = 3;
    public final static int NETLEVEL_STRENGTH_GREAT = 4;

    /**
     * Static, so every instance shares it and it keeps its value when the plugin is created again;
     * only the battery receiver writes it.
     */
    public static int batteryLevel = 0;

    /**
     * Empty until a lookup runs; the literal "null" marks a failed lookup, and _getSystemInfo
     * looks up the ID again when it finds either value.
     */
    String deviceID = "";
    String macAddress = "";
    String hostIPAdress = "0.0.0.0";
    /**
     * onCreate replaces this with "<free memory>/<fingerprint prefix>"; it reads "{}" until that
     * UI-thread task has run.
     */
    String clientInfo = "{}";
    /**
     * onCreate requests all three together, but only index 0 (READ_PHONE_STATE) decides whether
     * the device-ID lookup runs.
     */
    String[] gamePermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Set in onCreate after registering and cleared in onDestroy, so unregisterReceiver runs only
     * for a receiver that was actually registered.
     */
    boolean isRegisterReceiverBattery = false;
    BatteryBroadcastReceiver receiver_battery = new BatteryBroadcastReceiver();
    IntentFilter filter_battery_changed = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    public int wifiLevel = 0;
    private WifiInfo wifiInfo = null;

    /**
     * Assigned at the end of onCreate; until then getWifiLevel skips its lookup and returns the
     * stored level.
     */
    private WifiManager wifiManager = null;

	public SystemInfo() {
		this.addSupportType("system");
	}

	@Override
	public String getName() {
		return "SystemInfo";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	/**
	 * Below API 23 permissions are granted at install, so this returns true without checking; from
	 * 23 on it returns whether the permission is granted, and any exception counts as denied.
	 */
	protected static boolean checkAcitivityPermission(Activity activity, String permission){
        boolean ret = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
                ret = permissionCheck == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                System.err.print(e.toString());
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Returns true for a null or empty array and for any array below API 23; otherwise it returns
     * false at the first permission that is not granted, and an exception also yields false.
     */
    protected static boolean checkAcitivityPermissions(Activity activity, String[] permissions){
        boolean ret = true;
        if (permissions == null) {
            ret = true;
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                try {
                    for (int i = 0; i < permissions.length; ++i) {
                        int permissionCheck = ContextCompat.checkSelfPermission(activity, permissions[i]);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    System.err.print(e.toString());
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * ActivityCompat.requestPermissions returns at once and the user answers later, so a check
     * made right after this call can still see the old state; info is passed through as the
     * request code.
     */
    protected static void requestAcitivityPermissions(Activity activity, String[] permissions, int info){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                ActivityCompat.requestPermissions(activity, permissions, info);
            } catch (Exception e) {
                System.err.print(e.toString());
            }
        }
    }

    /**
     * Below API 23 this reads getDeviceId directly. On API 23 to 28 it calls getDeviceId(int) by
     * reflection on slot 0, then on slot 1. If that still gives "" or "null", and always on API 29
     * and later, it falls back to an MD5 hash of build fields plus ANDROID_ID, written as "aid_"
     * and 32 hex digits, or to "null" when ANDROID_ID is missing.
     */
    protected void checekDeviceID() {
        // 获取设备唯一标识
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if ( telephonyManager == null ) {
            return;
        }

        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {
            if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q ) { // android 9以后无法获取设备ID
                try {
                    Class<?> m_classType = null;
                    Method m_func = null;
                    m_classType = telephonyManager.getClass();
                    if ( m_classType != null ) {
                        // getMethod throws NoSuchMethodException instead of returning null; the
                        // catch then sets "null", and the ANDROID_ID fallback below still runs.
                        m_func = m_classType.getMethod("getDeviceId", int.class);
                        if ( m_func != null ) {
                            // String concatenation turns a null result into the text "null", which
                            // is why every check here also compares against "null".
                            deviceID = "" + m_func.invoke(telephonyManager, 0);
                            if ("".equals(deviceID) || "null".equalsIgnoreCase(deviceID)) {
                                deviceID = "" + m_func.invoke(telephonyManager, 1);
                                Log.i("SystemInfo", "deviceID " + "1");
                            } else {
                                Log.i("SystemInfo", "deviceID " + "0");
                            }
                        }
                    }
                } catch (Exception e) {
                    System.err.print(e.toString());
                    deviceID = "null";
                    Log.i("SystemInfo", "deviceID -3");
                }
            }
            // Reached after a failed reflective lookup and always on API 29 and later, where the
            // reflection block is skipped, so there ANDROID_ID is the only source.
            if ("".equals(deviceID) || "null".equalsIgnoreCase(deviceID)) {
                deviceID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                if ("".equals(deviceID) || "null".equalsIgnoreCase(deviceID)) {
                    deviceID = "null";
                    Log.i("SystemInfo", "deviceID -4");
                } else {
                    // The hash input is the six Build fields followed by ANDROID_ID, so the result
                    // depends on both the hardware build and the ANDROID_ID value.
                    String m_szDevIDShort = Build.BOARD + Build.BRAND +
                            Build.DEVICE + Build.DISPLAY +
                            Build.ID + Build.MANUFACTURER +
                            deviceID;
                    Log.i("SystemInfo", "android_id " + "1");

                    try {
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        md.update(m_szDevIDShort.getBytes(), 0, m_szDevIDShort.length());
                        byte p_md5Data[] = md.digest();

                        String m_szUniqueID = new String();
                        // Each byte is masked to 0..255 and padded to two hex digits, so byte 0x0A
                        // becomes "0a" rather than "a" and the 16-byte digest always yields 32
                        // characters.
                        for (int i = 0; i < p_md5Data.length; i++) {
                            int b = (0xFF & p_md5Data[i]);
                            if (b <= 15)
                                m_szUniqueID += "0";
                            m_szUniqueID += Integer.toHexString(b);
                        }
                        deviceID = "aid_" + m_szUniqueID;
                    } catch (NoSuchAlgorithmException e) {
                        System.err.print(e.toString());
                        deviceID = "null";
                        Log.i("SystemInfo", "md5 fall");
                    }
                }
            }
        } else {
            // On these older releases the direct call is used with no fallback; a null result is
            // stored as "null".
            deviceID = "" + telephonyManager.getDeviceId();
            Log.i("SystemInfo", "deviceID -2");
        }
    }

	@Override
	public void onCreate(Activity activity, Bundle bundel) {
		super.onCreate(activity, bundel);
        // The request is asynchronous, so on first launch the check in the task below can still
        // find READ_PHONE_STATE denied.
        if (!checkAcitivityPermissions(activity, gamePermissions)) {
            requestAcitivityPermissions(activity, gamePermissions, 1);
        }

        // runOnUiThread runs the task at once when onCreate is already on the UI thread; otherwise
        // deviceID, macAddress and clientInfo keep their defaults until the task runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                // Without READ_PHONE_STATE the lookup is skipped and deviceID becomes "null",
                // which makes a later phoneID query try checekDeviceID again.
                if ( !checkAcitivityPermission(SystemInfo.this.activity, gamePermissions[0] )) {
                    Log.i("SystemInfo", "deviceID -1");
                    deviceID = "null";
                } else {
                    checekDeviceID();
                }
                Log.i("SystemInfo", "deviceID : " + deviceID);
                WifiManager wifiMgr = (WifiManager) SystemInfo.this.activity.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
                StringBuffer sb = new StringBuffer();
                Map<String, String> info = getSystemServiceInfo();
                if (null != info) {
                    String keyValue = info.get("availMem");
                    if (null != keyValue) {
                        sb.append(keyValue);
                        sb.append("/");
                    }
                    keyValue = info.get("BUILD_FINGERPRINT");
                    if (null != keyValue) {
                        // Cuts the fingerprint at its last "user":
                        // "brand/dev/dev:9/ID/123:user/release-keys" becomes
                        // "brand/dev/dev:9/ID/123:", giving clientInfo such as
                        // "1.5GB/brand/dev/dev:9/ID/123:"; a fingerprint without "user" is kept
                        // whole.
                        int nLastPos = keyValue.lastIndexOf("user");
                        if (nLastPos >= 0) {
                            keyValue = keyValue.substring(0, nLastPos);
                        }
                        sb.append(keyValue);
                    }
                }
                clientInfo = sb.toString();
                Log.i("SystemInfo", clientInfo);
            }
        });

        // Read once here; getLocalIpAddress returns this snapshot and never reads the address
        // again.
        hostIPAdress = getHostIpAddress();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registration instead of waiting for the next change.
        Cocos2dxActivity.getContext().registerReceiver(receiver_battery, filter_battery_changed);
        isRegisterReceiverBattery = true;

        wifiManager = (WifiManager) this.activity.getSystemService(Context.WIFI_SERVICE);
	}

    /**
     * Divides by 1024 while the value is at least 1024, up to TB: 1610612736 bytes becomes 1572864
     * KB, then 1536 MB, then "1.5GB"; 512 stays "512.0" with no suffix because the value is a
     * float.
     */
    public String simpleFormatSize(long size){
	    float fSize = size;
	    String suffix = "";
	    if(fSize >= 1024){
	        suffix = "KB";
	        fSize /= 1024;
	        if(fSize >= 1024){
                suffix = "MB";
                fSize /= 1024;
            }
            if(fSize >= 1024){
                suffix = "GB";
                fSize /= 1024;
            }
            if(fSize >= 1024){
                suffix = "TB";
                fSize /= 1024;
            }
        }
        return String.valueOf(fSize) + suffix;
    }

    /**
     * The fingerprint is stored raw while availMem is already formatted, and onCreate uses both to
     * build clientInfo.
     */
    private Map<String, String> getSystemServiceInfo() {
        Map<String, String> ret = new HashMap<>();
        ret.put("BUILD_FINGERPRINT", Build.FINGERPRINT);
        ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        ret.put("availMem", simpleFormatSize(mi.availMem));
        return ret;
    }

    /**
     * Returns true only when the active network is Wi-Fi or Ethernet, so mobile data or no network
     * gives false; the Ethernet constant is read by reflection, and if the field is missing the
     * check covers Wi-Fi only.
     */
    private boolean isNetworkConnected() {
        final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if ( cm != null ) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            List<Integer> networkTypes = new ArrayList<>();
            networkTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                final int TYPE_ETHERNET = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null);
                networkTypes.add(TYPE_ETHERNET);
            } catch (NoSuchFieldException nsfe) {
            } catch (IllegalAccessException iae) {
                throw new RuntimeException(iae);
            }
            if (networkInfo != null && networkTypes.contains(networkInfo.getType())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public String getHostIpAddress() {
        // wifi状态获取ip
        WifiManager wifiMgr = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();

        String ipString = (ip & 0xff) + "." +
                (ip >>> 8 & 0xff) + "." +
                (ip >>> 16 & 0xff) + "." +
                (ip >>> 24 & 0xff);

        return ipString;
    }

    public String getLocalIpAddress()
    {
        return hostIPAdress;
    }

	/**
	 * The map holds "key" and "value" only for a non-empty "key"; a missing key makes getString
	 * throw and leaves the map empty, and an unrecognised key returns value "".
	 */
	public Map<String, Object> getSystemInfo(JSONObject obj) {
        Map<String, Object> ret = new HashMap<String, Object>();
        String info = null;
		if (obj != null) {
			try {
				info = obj.getString("key");
				if (info != null && !"".equals(info)) {
                    ret.put("key", info);
                    Object objRet = _getSystemInfo(info);
                    ret.put("value", objRet);
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * "mode", "key" and "value" are all required, since getString throws when one is missing and
	 * the reads after it are skipped. Mode "app" handles version, versionCode and packageName and
	 * reads application meta-data for any other key. Mode "activity" reads activity meta-data, and
	 * any other mode returns the default. For example
	 * {"mode":"app","key":"versionCode","value":"0"} returns the version code as a string.
	 */
	public Map<String, Object> getAppConfig(JSONObject obj) {
        Map<String, Object> ret = new HashMap<String, Object>();

        String info = "";
        String mode = "";
        String objRet = "";
        if ( obj != null ) {
	        try {
	        	mode = obj.getString("mode");
	            info = obj.getString("key");
				String defaultValue = obj.getString("value");
				// Set before the lookups, so an unknown mode or a NameNotFoundException returns
				// the caller's default value.
				objRet = defaultValue;
				if ( mode != null && !"".equals(mode) && info != null && !"".equals(info) && defaultValue != null ) {
					if ( mode.equalsIgnoreCase("app") ) {
						if ( "version".equalsIgnoreCase(info) ) {
							String bid = activity.getPackageName();
							objRet = activity.getPackageManager().getPackageInfo(bid, 0).versionName;
						} else if ( "versionCode".equalsIgnoreCase(info) ) {
                            String bid = activity.getPackageName();
                            objRet = "" + activity.getPackageManager().getPackageInfo(bid, 0).versionCode;
                        } else if ( "packageName".equalsIgnoreCase(info) ) {
                            objRet = activity.getPackageName();
                        } else {
							objRet = GameHelper.getMeta_Application(activity, info, defaultValue);
						}
					} else if ( mode.equalsIgnoreCase("activity") ) {
						objRet = GameHelper.getMeta_Activity(activity, info, defaultValue);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
			// Whenever obj is non-null the map always has all three entries, holding "" for
			// anything not read before an exception.
			ret.put("mode", mode);
	        ret.put("key", info);
	        ret.put("value", objRet);
        }

    	return ret;
	}

	public void startApp(JSONObject obj) {
		if (obj != null) {
            String uriString = null;
            String tipsString = null;
            String dlString = null;

			try {
                uriString = obj.getString("url");
                if (obj.has("tips")) {
                    tipsString = obj.getString("tips");
                } else {
                    tipsString = "系统没有安装相应的客户端";
                }
                dlString = obj.getString("dl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Nothing happens unless "url" was read and is non-empty.
			if (uriString != null && !"".equals(uriString)) {
			    final Uri uri = Uri.parse(uriString);
				final Uri uriDL = (dlString != null) ? Uri.parse(dlString) : null;
				final String tips = tipsString;
			    if (uri != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If no app can handle the URI, startActivity throws and the catch
                                // below shows the download dialog.
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } catch (Exception e1) {
                                AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                                if ( dlg != null ) {
                                    dlg.setMessage(tips);
                                    // The positive button opens the "dl" URI in another
                                    // ACTION_VIEW intent, and any failure there is only printed.
                                    dlg.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uriDL);
                                                activity.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    dlg.setNegativeButton("取消", null);
                                    // Not cancelable, so the user has to pick one of the two
                                    // buttons to close it.
                                    dlg.setCancelable(false);
                                    dlg.show();
                                }
                            }
                        }
                    });
				}
			}
		}
	}

	/**
	 * Sends a non-empty "info" to PluginLogger.d and always returns an empty map, whether or not
	 * anything was logged.
	 */
	public Map<String, Object> logger(JSONObject obj) {
        Map<String, Object> ret = new HashMap<String, Object>();
        String info = null;
		if (obj != null) {
			try {
				info = obj.getString("info");
				if (info != null && !"".equals(info)) {
					PluginLogger.d(this, info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public void copyToClipBoard(JSONObject obj) {
        if (obj != null) {
            String infoString = null;

			try {
			    // The mode value is read and discarded, but a missing "mode" throws before "info"
			    // is read, so nothing is copied.
			    obj.getString("mode");
                infoString = obj.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (infoString != null && !"".equals(infoString)) {
			    final String changeString = infoString;
                // The clipboard is set on the UI thread; any failure there is caught and printed
                // and does not reach the caller.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ClipboardManager cbMgr = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            if ( null != cbMgr ) {
                                ClipData clip = ClipData.newPlainText(null, changeString);
                                if (null != clip) {
                                    cbMgr.setPrimaryClip(clip);
                                    Log.i("SystemInfo", "copyToClipBoard : " + changeString);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
			}
		}
	}

	/**
	 * Maps a query name to a cached or live value: phoneID, macAddress and clientInfo return
	 * strings, the level and netState queries return ints, and unknown names return "".
	 */
	public Object _getSystemInfo(String info) {
        Object ret = "";
		if ("phoneID".equals(info)) {
		    // This retry is how a phoneID first refused for lack of permission can succeed after
		    // the user grants it.
		    if ("".equals(deviceID) || "null".equals(deviceID)) {
                checekDeviceID();
            }
            ret = deviceID;
		} else if ("macAddress".equals(info)) {
			ret = macAddress;
		} else if ("wifiLevel".equals(info)) {
            ret = getWifiLevel();
		} else if ("batteryLevel".equals(info)) {
		    ret = getBatteryLevel();
        } else if ("netState".equals(info)) {
            ret = getNetType();
        } else if ("clientInfo".equals(info)) {
            ret = clientInfo;
        }
		return ret;
	}

	/**
	 * Both branches return the cached macAddress, so mode does not change the result.
	 */
	protected String getMacAddress(String mode) {
		String ret = "";
		if ( "OEM".equalsIgnoreCase(mode) ) {
			ret = macAddress;
		} else {
			ret = macAddress;
		}

		return ret;
	}

	protected String getMd5(String info) {
		return GameUtils.md5_hex(info);
	}

	/**
	 * Returns 0 when there is no active network, 1 for mobile and 2 for Wi-Fi; any other type,
	 * such as Ethernet, also gives 0.
	 */
	protected int getNetType() {
        int ret = 0;

        ConnectivityManager connMgr = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null)
            ret = 0;
        else {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                ret = 1;
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                ret = 2;
            }
        }
        return ret;
	}

	protected int getBatteryLevel() {
	    return batteryLevel;
    }

    /**
     * Only an RSSI between -100 and 0 dBm counts as a reading, moved onto 0..100 (-60 dBm gives
     * 40); any other value resets wifiLevel to 0, and without a WifiManager the stored value is
     * returned unchanged.
     */
    protected int getWifiLevel() {
        if (null != wifiManager) {
            wifiInfo = wifiManager.getConnectionInfo();
            int wifiStrength = wifiInfo.getRssi();
            if (wifiStrength <= 0 && wifiStrength >= -100) {
                wifiLevel = wifiStrength + 100;
            } else {
                wifiLevel = 0;
            }
        }
        return wifiLevel;
    }

    @Override
    public void onResume_after(Activity activity) {
        super.onResume_after(activity);
    }

    @Override
    public void onPause_after(Activity activity) {
        super.onPause_after(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    
        // The flag is cleared before unregistering, so a second onDestroy call does nothing
        // instead of unregistering twice.
        if (null != receiver_battery && isRegisterReceiverBattery) {
            isRegisterReceiverBattery = false;
            Cocos2dxActivity.getContext().unregisterReceiver(receiver_battery);
        }
    }
}
