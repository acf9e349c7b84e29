/*
 * Static wrapper around one private SharedPreferences file. Every typed put overload goes through
 * putValue, which writes with commit, and remove reuses that path with a null value. Getters read
 * straight from the cached instance, and increment combines a read with a write.
 */
package com.zenbevio.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	private static SharedPreferences prefs = null;
	
	private static final String PREFS_NAME = "com.smgads.preferences";

	/**
	 * The instance obtained on the first call is kept and reused, and the contexts passed on later
	 * calls are ignored.
	 */
	private static SharedPreferences getPrefs(Context context){
		if (prefs == null) {
			synchronized (SharedPrefs.class) {
				prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			}
		}
		return prefs;
	}

	public static void put(Context context, String key, int value) {
		putValue(context,key,value);
	}

	public static void put(Context context, String key, boolean value) {
		putValue(context,key,value);
	}

	public static void put(Context context, String key, long value) {
		putValue(context,key,value);
	}

	public static void put(Context context, String key, float value) {
		putValue(context,key,value);
	}

	public static void put(Context context, String key, String value) {
		putValue(context,key,value);
	}

	private static void putValue(Context context, String k, Object v){
		SharedPreferences.Editor e = getPrefs(context).edit();

		// A null value removes the key.
		if(v == null) {
			e.remove(k);
		} else {
			// A value of any other type writes nothing, though commit still runs.
			if(v instanceof Integer) {
				e.putInt(k, (Integer)v);
			} else if(v instanceof Long) {
				e.putLong(k, (Long)v);
			} else if(v instanceof Float) {
				e.putFloat(k, (Float)v);
			} else if(v instanceof Boolean) {
				e.putBoolean(k, (Boolean)v);
			} else if(v instanceof String) {
				e.putString(k, (String)v);
			}
		}

		// commit writes synchronously and returns a success flag, which is ignored here.
		e.commit();
	}

	public static void remove(Context context, String key) {
		putValue(context,key,null);
	}

	/**
	 * Returns defValue when the key is absent. Throws ClassCastException if the key holds another type.
	 */
	public static int getInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public static float getFloat(Context context, String key, float defValue) {
		return getPrefs(context).getFloat(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	/**
	 * A missing key reads as 0, so the first call stores and returns 1; a key holding 4 becomes 5.
	 */
	public static int increment(Context context, String key) {
		int count = getInt(context, key, 0);
		++count;
		put(context, key, count);
		return count;
	}
}
