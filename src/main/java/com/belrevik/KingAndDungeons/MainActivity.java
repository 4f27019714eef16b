/*
 * Hosts the Unity player and connects it to the channel plugin. onCreate prepares PluginManager
 * and initializes ChannelPlugin. Each lifecycle override forwards to ChannelPlugin, and on pause
 * and resume also to TalkingDataGA, before calling super. Stop, destroy and restart each send a
 * logout message through PluginManager on a new background thread.
 */
package com.belrevik.KingAndDungeons;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// 预加载信息
		PluginManager.context = this;
		PluginManager.loadDeviceInfo();

		ChannelPlugin.getInstance().init(this);
	}

	@Override
	public void onDestroy() {
		// The message is sent off the main thread; stop and destroy pass false, while restart
		// passes true.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PluginManager.sendLogoutMsg(false);
			}
		}).start();
		ChannelPlugin.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed here and routed to ChannelPlugin.quit, so the activity's
			// default back handling never sees it.
			ChannelPlugin.getInstance().quit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		ChannelPlugin.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		ChannelPlugin.getInstance().onPause();
		TalkingDataGA.onPause(this);
		super.onPause();
	}

	@Override
	public void onRestart() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PluginManager.sendLogoutMsg(true);
			}
		}).start();
		ChannelPlugin.getInstance().onRestart();
		PluginManager.setAccountId();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		ChannelPlugin.getInstance().onResume();
		TalkingDataGA.onResume(this);
		super.onResume();
	}

	@Override
	public void onStop() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PluginManager.sendLogoutMsg(false);
			}
		}).start();
		ChannelPlugin.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ChannelPlugin.getInstance().onActivityResult(requestCode, resultCode,
				data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
