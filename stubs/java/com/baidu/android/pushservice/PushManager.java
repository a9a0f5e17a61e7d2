/*
 * Stand-in for the Baidu push SDK class com.baidu.android.pushservice.PushManager. startWork binds
 * this device: it keeps a random channel id (and user id) for the device in SharedPreferences and
 * reports the bind to the app's PushMessageReceiver with a PushMessageReceiver.ACTION_BIND
 * broadcast, errorCode 0.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final String PREFS = "baidu_push";
	private static final String KEY_CHANNEL_ID = "channel_id";
	private static final String KEY_USER_ID = "user_id";

	/**
	 * @param loginType 0 = bind with an API key
	 * @param apiKey the app's API key, reported back as the appid
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String channelId = sp.getString(KEY_CHANNEL_ID, null);
		String userId = sp.getString(KEY_USER_ID, null);
		if (channelId == null || userId == null) {
			// Baidu push gets these ids from its server; this stub makes them on the device and
			// always reports success.
			channelId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000000000000L));
			userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000000000000L));
			sp.edit().putString(KEY_CHANNEL_ID, channelId).putString(KEY_USER_ID, userId).commit();
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_BIND);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APPID, apiKey);
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
