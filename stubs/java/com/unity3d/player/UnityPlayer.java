// Stand-in for the Unity engine's UnityPlayer: no engine runs here, so UnitySendMessage only
// logs the object, method and payload that would reach the Unity side.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}
}
