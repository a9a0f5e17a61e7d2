/*
 * Stand-in for the Getui push SDK class com.igexin.sdk.PushManager. initialize registers this
 * device once by making a random client id and keeping it in SharedPreferences; getClientid gives
 * that id back (null until the device has been registered).
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final String PREFS = "igexin_push";
	private static final String KEY_CLIENT_ID = "clientid";

	private static PushManager instance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * The service class names a custom push service; this stand-in runs none, so it may be null.
	 */
	public void initialize(Context context, Class<?> serviceClass) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (sp.getString(KEY_CLIENT_ID, null) == null) {
			// Getui gets this id from its server later; here it is set before initialize returns.
			sp.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public String getClientid(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
	}
}
