/*
 * Plays one session as the Unity scripts would: login, role, analytics, pay, toolbar, switch,
 * logout and a confirm dialog, then pause, stop and destroy. It asserts nothing; it prints each
 * post the local gate received.
 */
package com.belrevik.KingAndDungeons;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Android launches MainActivity, and this does the Unity scripts' part, against a gate
 * on this machine. Surefire's default includes skip it; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample {

	@Test
	public void play() throws Exception {
		ActivityController<MainActivity> controller = GameTestSupport.launch();
		try (MockWebServer gate = GameTestSupport.gate(200)) {
			PluginManager.login();
			PluginManager.submitLoginGameRole(new String[] { "roleId=1001", "roleName=Knight", "roleLevel=3",
					"zoneId=1", "zoneName=North" });
			PluginManager.sendDataToTalkingData("setAccountId", new String[] { "player1" });
			PluginManager.sendDataToTalkingData("setLevel", new String[] { "3" });
			PluginManager.sendDataToTalkingData("onEvent", new String[] { "enter_dungeon", "floor:int=2" });
			PluginManager.pay(new String[] { "Product_Id=gold_60", "Product_Name=60 Gold", "Product_Price=6",
					"Role_Id=1001" });
			PluginManager.showToolBar();
			PluginManager.hideToolBar();
			PluginManager.accountSwitch();
			PluginManager.logout();
			PluginManager.showConfirmDlg("Quit", "Leave the dungeon?", null, null);
			// Stop and destroy each post the session, so they run before the gate is drained.
			controller.pause().stop().destroy();

			RecordedRequest request;
			// Drains posts until none arrives within three seconds, when takeRequest answers null.
			while ((request = gate.takeRequest(3, TimeUnit.SECONDS)) != null) {
				System.out.println("gate received: " + request.getMethod() + " " + request.getPath());
			}
		}
	}
}
