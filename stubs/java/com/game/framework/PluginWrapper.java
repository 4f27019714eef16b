// Stand-in for the channel framework's PluginWrapper: it logs each lifecycle call that the
// channel's plugins would get. No Cocos Play runtime is here, so getCocosPlayBridge answers null
// and Game loads its native library.
package com.game.framework;

import android.app.Activity;
import android.content.Intent;

public class PluginWrapper {

	private static final String TAG = "PluginWrapper";

	public static void init(Activity activity) {
		PluginHelper.LogD(TAG, "init " + activity);
	}

	public static Object getCocosPlayBridge() {
		return null;
	}

	public static void onDestroy() {
		PluginHelper.LogD(TAG, "onDestroy");
	}

	public static void onStop() {
		PluginHelper.LogD(TAG, "onStop");
	}

	public static void onPause() {
		PluginHelper.LogD(TAG, "onPause");
	}

	public static void onResume() {
		PluginHelper.LogD(TAG, "onResume");
	}

	public static void onRestart() {
		PluginHelper.LogD(TAG, "onRestart");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginHelper.LogD(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	public static void onNewIntent(Intent intent) {
		PluginHelper.LogD(TAG, "onNewIntent " + intent);
	}
}
