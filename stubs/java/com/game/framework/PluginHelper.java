// Stand-in for the channel framework's PluginHelper: LogD writes to the Android log.
package com.game.framework;

import android.util.Log;

public class PluginHelper {

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}
}
