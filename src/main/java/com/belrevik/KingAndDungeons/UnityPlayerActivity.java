package com.belrevik.KingAndDungeons;

/**
 * Inherits all behaviour from UnityPlayerNativeActivity without any changes.
 */
public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
