/*
 * Runs each job the Unity scripts start, from a fresh launch of MainActivity, and checks what the
 * job leaves behind. Evidence comes from the Android log under the tags UnityPlayer,
 * PluginProtocol, TalkingData and PluginWrapper, from the shared preferences, and from posts to a
 * local mock gate. Every test calls launch first, which clears the channel singleton and the
 * account fields so no test sees another's state. Gate tests hold the server in
 * try-with-resources, so it shuts down when the test ends.
 */
package com.belrevik.KingAndDungeons;

import static com.belrevik.KingAndDungeons.GameTestSupport.exitStatus;
import static com.belrevik.KingAndDungeons.GameTestSupport.find;
import static com.belrevik.KingAndDungeons.GameTestSupport.gate;
import static com.belrevik.KingAndDungeons.GameTestSupport.launch;
import static com.belrevik.KingAndDungeons.GameTestSupport.logs;
import static com.belrevik.KingAndDungeons.GameTestSupport.prefs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.game.framework.java.Game;
import com.game.framework.java.GameParam;
import com.game.framework.java.GameUser;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** One test for each job, through MainActivity and PluginManager as the Unity scripts call it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * Waits up to ten seconds for the next post; takeRequest answers null on timeout, so a missing
	 * post fails with a NullPointerException instead of hanging the test.
	 */
	private static HttpUrl nextPost(MockWebServer gate) throws InterruptedException {
		return gate.takeRequest(10, TimeUnit.SECONDS).getRequestUrl();
	}

	@Test
	public void startWritesDeviceInfoAndInitsTheChannel() {
		// Launch alone must run the start-up path: device info goes into the preferences and the
		// channel is initialized.
		launch();

		assertEquals("Android", prefs().getString("System", null));
		assertEquals("AnySDK", prefs().getString("WithSDK", null));
		assertEquals("1.0", prefs().getString("VersionName", null));
		// GateIp must mirror PluginManager.gateIp as it stands after launch.
		assertEquals(PluginManager.gateIp, prefs().getString("GateIp", null));
		assertEquals("init, OAuth address (not called): http://203.0.113.10:8082/master/anysdk/user/user_oauth",
				find("PluginProtocol", "init"));
		// isInited is not public, so it is read by reflection from the channel singleton.
		assertTrue((Boolean) ReflectionHelpers.getField(ChannelPlugin.getInstance(), "isInited"));
	}

	@Test
	public void loginSendsChannelAndUserAndShowsTheToolBar() {
		launch();
		// Login must send exactly one Unity message, whose payload is the channel id, a colon and
		// the user id the framework assigned.
		PluginManager.login();

		String userId = GameUser.getInstance().getUserID();
		assertEquals(asList("Scene.onLoginSuccessed(000255:" + userId + ")"), logs("UnityPlayer"));
		assertTrue(logs("PluginProtocol").contains("callFunction showToolBar"));
	}

	@Test
	public void logoutLogsTheUserOutAndHidesTheToolBar() {
		launch();
		PluginManager.login();
		PluginManager.logout();

		// Index 1 because the login success message sits at index 0.
		assertEquals("Scene.onLogoutSuccessed()", logs("UnityPlayer").get(1));
		assertFalse(GameUser.getInstance().isLogined());
		assertTrue(logs("PluginProtocol").contains("callFunction hideToolBar"));
	}

	@Test
	public void accountSwitchLogsOutThenInWithTheNewUser() {
		launch();
		PluginManager.login();
		String first = GameUser.getInstance().getUserID();
		// A switch must give a new user id and report a logout between the two logins, in that
		// order.
		PluginManager.accountSwitch();
		String second = GameUser.getInstance().getUserID();

		assertNotEquals(first, second);
		assertEquals(asList("Scene.onLoginSuccessed(000255:" + first + ")", "Scene.onLogoutSuccessed()",
				"Scene.onLoginSuccessed(000255:" + second + ")"), logs("UnityPlayer"));
	}

	@Test
	public void quitFinishesAndExitsThroughTheChannelsExit() {
		MainActivity activity = launch().get();

		// quit ends in System.exit(0), which exitStatus traps; the activity is already finishing,
		// so finish runs before the exit.
		assertEquals(0, exitStatus(PluginManager::quit));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payHandsTheParsedRequestToTheFirstIapPlugin() {
		launch();
		// Arguments are key=value strings; the checks show the product id gains the package name
		// as a prefix and spaces are dropped from the name, so 60 Gold becomes 60Gold.
		PluginManager.pay(new String[] { "Product_Id=gold_60", "Role_Id=r1", "Product_Name=60 Gold" });

		String info = find("PluginProtocol", "payForProduct");
		assertTrue(info, info.contains("Product_Id=com.belrevik.KingAndDungeons.gold_60"));
		assertTrue(info, info.contains("Role_Id=r1"));
		assertTrue(info, info.contains("Product_Name=60Gold"));
		// The pay answer reaches Unity as a failure carrying the framework's message.
		assertEquals(asList("Scene.onPayFailed(pay failed: billing stand-in, unpaid)"), logs("UnityPlayer"));
	}

	@Test
	public void toolBarIsShownTopLeftAndHidden() {
		launch();
		PluginManager.showToolBar();
		PluginManager.hideToolBar();

		List<String> channel = logs("PluginProtocol");
		// Only the last three PluginProtocol lines are compared, since launch logs its own init
		// line first; showToolBar passes place 1 from kToolBarTopLeft.
		assertEquals(asList("callFunction showToolBar", "param: 1", "callFunction hideToolBar"),
				channel.subList(channel.size() - 3, channel.size()));
	}

	@Test
	public void roleDataReachesTheChannel() {
		launch();
		// An entry with an empty value keeps its key, and an entry with no = is dropped.
		PluginManager.submitLoginGameRole(new String[] { "roleId=7", "zoneName=", "ignored" });

		String param = find("PluginProtocol", "param: {");
		assertTrue(param, param.contains("roleId=7"));
		// The map's entry order is not fixed, so zoneName may sit mid-map or last.
		assertTrue(param, param.contains("zoneName=,") || param.contains("zoneName=}"));
		assertFalse(param, param.contains("ignored"));
	}

	@Test
	public void analyticsSetsTheAccountAndPostsALogin() throws Exception {
		launch();
		try (MockWebServer gate = gate(200)) {
			// setAccountId posts a session start to the gate; setLevel is then logged against that
			// account.
			PluginManager.sendDataToTalkingData("setAccountId", new String[] { "acc1" });
			PluginManager.sendDataToTalkingData("setLevel", new String[] { "5" });

			HttpUrl login = nextPost(gate);
			// The session post goes to /statter/logout even at login; an empty logout_time marks
			// the start.
			assertEquals("/statter/logout", login.encodedPath());
			assertEquals("acc1", login.queryParameter("account_id"));
			assertEquals("", login.queryParameter("logout_time"));
			assertTrue(logs("TalkingData").containsAll(asList("setAccount acc1", "setLevel acc1 5")));
		}
	}

	@Test
	public void stopRestartAndDestroyPostTheSession() throws Exception {
		ActivityController<MainActivity> controller = launch();
		try (MockWebServer gate = gate(200)) {
			PluginManager.sendDataToTalkingData("setAccountId", new String[] { "acc2" });
			// The login_time of the first post is kept so the stop post can be checked against it.
			String loginTime = nextPost(gate).queryParameter("login_time");

			// Stopping posts the same session again with the same login_time and a filled-in
			// logout_time.
			controller.pause().stop();
			HttpUrl stop = nextPost(gate);
			assertEquals("acc2", stop.queryParameter("account_id"));
			assertEquals(loginTime, stop.queryParameter("login_time"));
			assertFalse(stop.queryParameter("logout_time").isEmpty());

			// Restart posts a fresh start with an empty logout_time and sets the TalkingData
			// account a second time.
			controller.restart();
			assertEquals("", nextPost(gate).queryParameter("logout_time"));
			assertEquals(2, logs("TalkingData").stream().filter("setAccount acc2"::equals).count());

			controller.pause().stop();
			// Stopping again posts once more; taking that post first lets the next take see the
			// one destroy sends.
			nextPost(gate);
			controller.destroy();
			assertEquals("acc2", nextPost(gate).queryParameter("account_id"));
		}
	}

	@Test
	public void confirmDialogRunsTheGivenButtonsOrJustCloses() {
		launch();
		// An array so the lambda can set the flag.
		boolean[] confirmed = { false };
		PluginManager.showConfirmDlg("Title", "Message", (dialog, which) -> confirmed[0] = true, null);
		AlertDialog withListener = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(withListener).getTitle());
		assertEquals("Message", shadowOf(withListener).getMessage());
		withListener.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click is handled through the main looper, so it must be idled before the flag is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);

		// With null listeners the negative button must still close the dialog.
		PluginManager.showConfirmDlg("Title", "Message", null, null);
		AlertDialog withoutListeners = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		withoutListeners.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(withoutListeners.isShowing());
	}

	@Test
	public void lifecycleReachesTheChannelAndTalkingData() {
		ActivityController<MainActivity> controller = launch();
		// Each lifecycle step must reach PluginWrapper, including onActivityResult, which is
		// called on the activity directly.
		controller.pause().resume().newIntent(new Intent("open"));
		controller.get().onActivityResult(1, 2, null);

		assertTrue(logs("PluginWrapper").containsAll(
				asList("onPause", "onResume", "onNewIntent Intent { act=open }", "onActivityResult 1 2 null")));
		// TalkingData logs the activity's toString, so the expected lines are built from the same
		// instance.
		assertTrue(logs("TalkingData").containsAll(
				asList("onPause " + controller.get(), "onResume " + controller.get())));
	}

	@Test
	public void frameworkCallsAnswerFromTheNativeLibrary() {
		launch();
		Game game = Game.getInstance();
		GameUser user = GameUser.getInstance();

		// Game and GameUser answer from the framework's native library; these are its answers
		// after launch.
		assertEquals("000255", game.getChannelId());
		assertEquals("", game.getCustomParam());
		assertTrue(game.isUserPluginExist() && game.isIAPPluginExist() && !game.isAdsPluginExist());
		game.setIsAnaylticsEnabled(true);
		assertTrue(game.isAnaylticsEnabled());
		user.login("name", "password");
		assertTrue(user.isLogined());
		assertTrue(user.isFunctionSupported("logout") && !user.isFunctionSupported("pay"));
		// hideToolBar through the int and string call forms answers 0 and an empty string.
		assertEquals(0, user.callIntFunction("hideToolBar", new GameParam(3)));
		assertEquals("", user.callStringFunction("hideToolBar"));
		assertFalse(game.getFrameworkVersion().isEmpty() || user.getSDKVersion().isEmpty());
	}
}
