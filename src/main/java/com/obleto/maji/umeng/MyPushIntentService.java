package com.obleto.maji.umeng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.common.message.Log;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.obleto.maji.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives Umeng push payloads; every failure inside onMessage is caught and only logged, so a
 * malformed push never crashes the service.
 */
public class MyPushIntentService extends UmengBaseIntentService {

	private static final String TAG = "Push";

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			String message = intent.getStringExtra("body");
			// The "body" extra must be a JSON object string; a null or non-JSON body throws here
			// and the whole message is skipped.
			UMessage msg = new UMessage(new JSONObject(message));
			Log.d(TAG, "message =" + message);
			Log.d(TAG, "custom =" + msg.custom);
			Log.d(TAG, "title =" + msg.title);
			Log.d(TAG, "text=" + msg.text);

			Intent i = new Intent("android.intent.action.UNREAD_BROADCAST");
			i.putExtra("unread", true);
			// Throws if the push has no extra map; the catch then drops every later step,
			// including the service start/stop.
			i.putExtra("extra", msg.extra.get("user_id"));
			sendBroadcast(i);

			// Fixed to true, so every received push is tracked as clicked and the dismissed branch
			// never runs.
			boolean clickOrDismiss = true;
			if (clickOrDismiss) {
				UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
			} else {
				UTrack.getInstance(getApplicationContext()).trackMsgDismissed(
						msg);
			}

			// getString throws when "topic" is absent, so custom is never null past this line and
			// the null checks cannot fail.
			final String custom = new JSONObject(msg.custom).getString("topic");
			Log.d(TAG, "topic=" + custom);
			if (custom != null && custom.equals("appName:startService")) {
				// Starts NotificationService only when it is not already running, so a repeated
				// start command does nothing.
				if (!Helper.isServiceRunning(context,
						NotificationService.class.getName())) {
					Intent i1 = new Intent();
					i1.setClass(context, NotificationService.class);
					context.startService(i1);
				}
			} else if (custom != null && custom.equals("appName:stopService")) {
				if (Helper.isServiceRunning(context,
						NotificationService.class.getName())) {
					Intent i1 = new Intent();
					i1.setClass(context, NotificationService.class);
					context.stopService(i1);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Appends one user id to the stored list under "add_friends", marks "has_unread", then
	 * broadcasts.
	 */
	private void saveData(Map<String, String> extra) {
		List<String> userIds = new ArrayList<>();
		SharedPreferences preferences = getSharedPreferences("com.obleto.maji.friends", Context.MODE_MULTI_PROCESS);

		Log.d(TAG, "preferences=" + preferences);
		String add_friends = preferences.getString("add_friends", null);
        android.util.Log.i(TAG, "saveData: " + add_friends);
        // Since the left side is true for any non-null value, this amounts to a plain null check
        // and an empty string is still parsed.
        if (add_friends != null || !TextUtils.isEmpty(add_friends)) {
            android.util.Log.i(TAG, " jsonUtils ");
            userIds = JsonUtils.parseJson(add_friends, "user_id", new TypeToken<List<String>>() {});
        }
		// Ids are appended without checking for duplicates; a null user_id is stored as a null
		// entry.
		userIds.add(extra.get("user_id"));
		Gson g = new Gson();
		Map<String, List<String>> m = new HashMap<String, List<String>>();
		m.put("user_id", userIds);
		// Stored shape is {"user_id":[...]}, the same key parsed back above, e.g.
		// {"user_id":["12","34"]}.
		add_friends = g.toJson(m);

		Log.d(TAG, "saveData: after=" + add_friends);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("add_friends", add_friends);
		edit.putBoolean("has_unread", true);
		// commit writes synchronously, so the getBoolean below already sees true.
		edit.commit();
        android.util.Log.i(TAG, "sendbroadcast  " + preferences.getBoolean("has_unread", false));
        Intent i = new Intent("android.intent.action.MY_BROADCAST");
        i.putExtra("msg", "unread");
        sendBroadcast(i);

    }

}
