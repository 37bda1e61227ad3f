/*
 * Receives JPush library broadcasts and branches on the intent action. A tapped notification
 * relaunches LoadingActivity with the push extras. A custom message is logged and passed to
 * sendMessageBroadcast, which re-broadcasts it inside the app only while MainActivity.isForeground
 * is true. The remaining actions are only logged. buildExtrasString renders a push bundle as
 * readable key/value lines, expanding the JSON extra field key by key.
 */
package com.velvator.gezilicai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.velvator.gezilicai.activity.base.LoadingActivity;
import com.velvator.gezilicai.activity.main.MainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

    @Override
	public void onReceive(Context context, Intent intent) {
    	// Read once and used by every branch except connection change, which reads its flag from
    	// the intent directly.
    	Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            sendMessageBroadcast(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            // The receiver's context is not an Activity, so NEW_TASK is needed to start one from
            // here. CLEAR_TOP closes activities above an existing LoadingActivity rather than
            // stacking another. Copying the extras hands the push payload to that screen.
            Intent i = new Intent(context, LoadingActivity.class);
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        	Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
        	boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        	Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
        	Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
	}

	// 将所有的 intent extra 数据拼成字符串
	private static String buildExtrasString(Bundle bundle) {
	    // Keys are read by their expected type: the notification id as int, the connection flag as
	    // boolean, the JSON extra expanded per key, and anything else as a string. Example: an
	    // extra of {"a":"1"} appends a line ending in value: [a - 1].
	    StringBuilder sb = new StringBuilder();
	    for (String key : bundle.keySet()) {
	    	if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
	    		sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
	    	}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
	    		sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
	        } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
		        	if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
		        		Log.i(TAG, "This message has no Extra data");
		        		continue;
		        	}

		        	try {
		        		JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
		        		Iterator<String> it =  json.keys();

		        		while (it.hasNext()) {
		        			String myKey = it.next().toString();
		        			sb.append("\nkey:" + key + ", value: [" +
		        					myKey + " - " +json.optString(myKey) + "]");
		        		}
		        	} catch (JSONException e) {
		        		// A malformed extra adds no lines, but lines from keys handled earlier
		        		// stay in the result.
		        		Log.e(TAG, "Get message extra JSON error!");
		        	}

	        } else {
	        	sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
	        }
	    }
	    return sb.toString();
	}

	//send the custom message as a broadcast while MainActivity is in the foreground
    private void sendMessageBroadcast(Context context, Bundle bundle) {
    	if (MainActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
	    	String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent("com.mingxuan.jubaozhu.MESSAGE_RECEIVED_ACTION");
			// Kept inside the app: only its own receivers get the message.
			msgIntent.setPackage(context.getPackageName());
			msgIntent.putExtra("message", message);
			// extras is attached only if it parses as a JSON object with at least one key. An
			// extra of "{}" or unparseable text is dropped silently, while the message itself is
			// still broadcast.
			if (!AppUtils.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson != null && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			context.sendBroadcast(msgIntent);
    	}
	}
}
