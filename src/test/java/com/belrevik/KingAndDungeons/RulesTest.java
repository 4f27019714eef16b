/*
 * Covers the branches behind the jobs: pay parsing per channel, result codes mapped to Unity
 * messages or an exit, the back key and quit, missing channel functions, TalkingData's account
 * guard and typed event values, URL form encoding, gate post guards and errors, and emulator
 * detection. The channel id and its function list come from system properties, which the After
 * method clears so a test's channel does not leak into the next.
 */
package com.belrevik.KingAndDungeons;

import static com.belrevik.KingAndDungeons.GameTestSupport.exitStatus;
import static com.belrevik.KingAndDungeons.GameTestSupport.find;
import static com.belrevik.KingAndDungeons.GameTestSupport.frameworkEvent;
import static com.belrevik.KingAndDungeons.GameTestSupport.gate;
import static com.belrevik.KingAndDungeons.GameTestSupport.launch;
import static com.belrevik.KingAndDungeons.GameTestSupport.logs;
import static com.belrevik.KingAndDungeons.GameTestSupport.prefs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.game.framework.java.GameIAP;
import com.game.framework.java.GameUser;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@After
	public void restoreChannel() {
		System.clearProperty("channel.id");
		System.clearProperty("channel.functions");
	}

	@Test
	public void payParsingForChannels000012And000078() {
		launch();
		// Under channel 000078 Role_Id takes this stored account instead of the argument.
		prefs().edit().putString("account", "acc9").commit();
		System.setProperty("channel.id", "000078");
		PluginManager.pay(new String[] { "Product_Id=gold_60", "Role_Id=r1", "Product_Name=6 0 Gold", "Note=",
				"=", "Extra=a=b", "plain" });

		String info = find("PluginProtocol", "payForProduct");
		// Drops the braces, splits on the map's separator and sorts, since the map's order is not
		// fixed.
		String[] entries = info.substring(info.indexOf('{') + 1, info.length() - 1).split(", ");
		Arrays.sort(entries);
		// gold_60 gives Product_Id 60, spaces leave the name, an empty value becomes null, Extra
		// keeps only what precedes its second =, and both = and plain are dropped.
		assertEquals(asList("Extra=a", "Note=null", "Product_Id=60", "Product_Name=60Gold", "Role_Id=acc9"),
				asList(entries));
	}

	@Test
	public void payAnswersSendTheOrderIdOrTheMessage() {
		launch();
		PluginManager.pay(new String[] { "Product_Id=gold" });
		// The order id is cut out of the payForProduct log line with a regex.
		String order = find("PluginProtocol", "payForProduct").replaceAll("payForProduct, order (\\w+):.*", "$1");

		// Code 0 sends a success with the order id, not the message; 2 sends a cancel with the
		// message; 5 sends nothing. The first Unity line is pay's own failure answer.
		frameworkEvent(GameIAP.class, 0, "paid");
		frameworkEvent(GameIAP.class, 2, "canceled");
		frameworkEvent(GameIAP.class, 5, "unknown");
		assertEquals(asList("Scene.onPayFailed(pay failed: billing stand-in, unpaid)",
				"Scene.onPaySuccessed(" + order + ")", "Scene.onPayCanceled(canceled)"), logs("UnityPlayer"));
	}

	@Test
	public void channelAnswersByCode() {
		MainActivity activity = launch().get();
		// Code 3 sends a login failure, 5 sends nothing, 8 a logout failure, and 16 a logout
		// success that also hides the toolbar.
		frameworkEvent(GameUser.class, 3, "Weixin NOT Installed");
		frameworkEvent(GameUser.class, 5, "network error");
		frameworkEvent(GameUser.class, 8, "busy");
		frameworkEvent(GameUser.class, 16, "switched off");

		assertEquals(asList("Scene.onLoginFailed(Weixin NOT Installed)", "Scene.onLogoutFailed(busy)",
				"Scene.onLogoutSuccessed()"), logs("UnityPlayer"));
		assertTrue(logs("PluginProtocol").contains("callFunction hideToolBar"));
		// Code 1 finishes the activity and exits with status 0.
		assertEquals(0, exitStatus(() -> frameworkEvent(GameUser.class, 1, "init failed")));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyExitsAndQuitWithoutChannelExitTellsUnity() {
		MainActivity activity = launch().get();
		assertEquals(0, exitStatus(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));

		// With exit missing from the channel's functions, quit tells Unity instead of exiting.
		System.setProperty("channel.functions", "logout");
		PluginManager.quit();
		assertEquals(asList("Scene.onQuit()"), logs("UnityPlayer"));
	}

	@Test
	public void logoutAndSwitchWithoutChannelFunctions() {
		launch();
		PluginManager.login();
		// With only showToolBar available, logout still tells Unity it succeeded but the user
		// stays logged in, and the switch sends nothing, leaving two Unity messages.
		System.setProperty("channel.functions", "showToolBar");
		PluginManager.logout();
		PluginManager.accountSwitch();

		assertEquals("Scene.onLogoutSuccessed()", logs("UnityPlayer").get(1));
		assertEquals(2, logs("UnityPlayer").size());
		assertTrue(GameUser.getInstance().isLogined());
	}

	@Test
	public void talkingDataNeedsTheAccountFirstAndTypesEventValues() {
		launch();
		// Before an account is set, setLevel is not logged.
		PluginManager.sendDataToTalkingData("setLevel", new String[] { "3" });
		assertFalse(logs("TalkingData").stream().anyMatch(message -> message.startsWith("setLevel")));

		PluginManager.sendDataToTalkingData("setAccountId", new String[] { "acc3" });
		// name:type=value entries become int, float, double or string values; tag:v, with no type,
		// stays a string; an argument with no colon gives a null key and value.
		PluginManager.sendDataToTalkingData("onEvent",
				new String[] { "ev", "lvl:int=5", "rate:float=2", "gold:double=3", "name:str=x", "tag:v", "plain" });
		// An unknown method name is logged under PluginManager.
		PluginManager.sendDataToTalkingData("fly", new String[] { "x" });

		String event = find("TalkingData", "onEvent ev");
		for (String entry : asList("lvl=5", "rate=2.0", "gold=3.0", "name=x", "tag=v", "null=null")) {
			assertTrue(event, event.contains(entry));
		}
		assertTrue(logs("PluginManager").contains("TalkingData doesn't have this method : fly"));
	}

	@Test
	public void getUrlEncodesValuesOnly() {
		// A LinkedHashMap fixes the order the expected string relies on.
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("a b", "x y&z");
		form.put("n", null);

		// Only values are encoded: the key keeps its space, the value's space becomes + and &
		// becomes %26, and a null value is written empty. An empty map gives an empty string.
		assertEquals("a b=x+y%26z&n=", PluginManager.getUrl(form));
		assertEquals("", PluginManager.getUrl(Collections.emptyMap()));
	}

	@Test
	public void gatePostsNeedAnAccountAndKeepErrorsFromTheCaller() throws Exception {
		launch();
		try (MockWebServer gate = gate(500)) {
			// With no account set, no post is sent.
			PluginManager.sendLogoutMsg(false);
			assertEquals(0, gate.getRequestCount());

			PluginManager.sendDataToTalkingData("setAccountId", new String[] { "acc4" });
			// setAccountId posts even though the gate answers 500, and the error does not reach
			// its caller.
			assertEquals(1, gate.getRequestCount());
			try {
				// Called directly, doPost throws, with the status in the message.
				PluginManager.doPost(gate.url("/statter/logout").toString(), Collections.singletonMap("a", "b"));
				fail("a 500 answer was taken as a success");
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains("500"));
			}
		}
	}

	@Test
	public void anyEmulatorMarkerIsEnough() {
		launch();
		// After launch no emulator marker is set.
		assertEquals("false", prefs().getString("RunOnEmulator", null));

		TelephonyManager telephony = (TelephonyManager) PluginManager.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Each of device id, model and fingerprint, set alone, makes loadDeviceInfo store true;
		// the first two are reset before the next check.
		shadowOf(telephony).setDeviceId("000000000000000");
		PluginManager.loadDeviceInfo();
		assertEquals("true", prefs().getString("RunOnEmulator", null));
		shadowOf(telephony).setDeviceId("356938035643809");

		ShadowBuild.setModel("google_sdk");
		PluginManager.loadDeviceInfo();
		assertEquals("true", prefs().getString("RunOnEmulator", null));
		ShadowBuild.setModel("robolectric");

		ShadowBuild.setFingerprint("generic/sdk/phone");
		PluginManager.loadDeviceInfo();
		assertEquals("true", prefs().getString("RunOnEmulator", null));
	}
}
