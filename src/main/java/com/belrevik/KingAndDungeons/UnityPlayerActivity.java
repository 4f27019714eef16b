/*
 * Unity native activity subclass that adds no behaviour of its own.
 */
package com.belrevik.KingAndDungeons;

import com.unity3d.player.UnityPlayerNativeActivity;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
