// Stand-in for the TalkingData analytics SDK (not served by a registry): each call is recorded in
// the Android log under the tag TalkingData; nothing is uploaded.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {

	static void record(String call) {
		Log.i("TalkingData", call);
	}

	public static void onPause(Activity activity) {
		record("onPause " + activity);
	}

	public static void onResume(Activity activity) {
		record("onResume " + activity);
	}

	public static void onEvent(String eventId, Map<String, Object> eventData) {
		record("onEvent " + eventId + " " + eventData);
	}
}
