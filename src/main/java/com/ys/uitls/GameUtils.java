/*
 * Static helpers that log the current call stack, URL-encode and MD5-hash strings, read a JSON
 * object from an asset or a stream, and pull typed values from a JSONObject with a default. Every
 * helper catches its checked exceptions, prints them, and returns a fallback (an empty string,
 * null or the given default) instead of throwing.
 */
package com.ys.uitls;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUtils {
    public static void printStackTraceInJava()
    {
        // The stack of a fresh Throwable starts at this method, so this method appears as the
        // first logged frame.
        StackTraceElement[] ses = new Throwable().getStackTrace();
        if (ses == null) return;
        int i = 0;
        for (i = 0; i < ses.length; i++)
        {
            Log.i("printStackTrace",ses[i].toString());
        }
    }
    
	public static   String getUrlEncode(String str){
		String rt = "";
        // Null or empty input returns "" untouched; otherwise spaces become '+' and other unsafe
        // characters become percent-encoded UTF-8, e.g. "a b&c" gives "a+b%26c".
        if (str != null && !"".equals(str)){
            try {
				rt = URLEncoder.encode(new String(str.getBytes(),"UTF-8"),"UTF-8");
			} catch (UnsupportedEncodingException e) {
		
				e.printStackTrace();
			}        	
        }
        
       return rt;
	}
    
	public static String md5_hex(String si)
	{
		String rt="";
		byte[]d=null;
		try {
			// si must be non-null: a null argument throws NullPointerException here, and it is not
			// caught.
			d = MessageDigest.getInstance("md5").digest(si.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		
		if(d!=null)
		{			
	        StringBuffer sb = new StringBuffer(d.length * 2); 

	        for(byte b:d) {    	       
	            // toHexString drops leading zeros, so bytes below 0x10 get a padding "0" to keep
	            // two digits each. For example, 0x0a gives "0a", and a successful 16-byte digest
	            // always yields 32 hex characters.
	            if((b&0xff)<0x10) {
	                sb.append("0");
	            }
            	sb.append(Integer.toHexString(b&0xff));
	        }
	        
	        rt=sb.toString();
		}
		
		return rt;
	}
    
    public static JSONObject readJsonObjectFromAssets(Activity activity, String json_file_name) {
        try {
            String json = "{}";
            InputStream in = activity.getResources().getAssets().open(json_file_name);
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

        return null;
    }

    public static JSONObject readJsonObjectFromInputStream(InputStream in) {
        if(in != null) {
            try {
                String json = "{}";
                int len = in.available();
                if(len>0) {
                    byte[] data = new byte[len];
                    in.read(data);
                    json = new String(data, "UTF-8");
                }

                return new JSONObject(json);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static int getIntValueFormJson(JSONObject json, String key, int _d) {
        int rt = _d;

        try {
            // Only a value stored as Integer replaces the default. For example, {"n":"5"} or a
            // value too large for int (parsed as Long) returns _d unchanged.
            if(json != null && json.has(key)) {
                Object obj = json.get(key);
                if(obj != null && (obj instanceof Integer)){
                    rt = (Integer) obj;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rt;
    }

    public static String getStringValueFormJson(JSONObject json, String key, String _d) {
        String rt = _d;

        try {
            if(json != null && json.has(key)) {
                Object obj = json.get(key);
                if(obj != null){
                    // Any non-null value is turned into text with toString, so the number 5 yields
                    // "5" and a nested object yields its JSON text.
                    rt = obj.toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rt;
    }
}
