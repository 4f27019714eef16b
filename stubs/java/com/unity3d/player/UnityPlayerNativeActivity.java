// Stand-in for the Unity engine's UnityPlayerNativeActivity: a plain activity, with no engine
// behind it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
