package com.belrevik.KingAndDungeons;

import static org.junit.Assert.fail;

import android.content.SharedPreferences;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What the tests and the example share: the Unity scripts' side of the game. */
class GameTestSupport {

	/** Launches MainActivity as Android does, in a process with no channel or account yet. */
	static ActivityController<MainActivity> launch() {
		ReflectionHelpers.setStaticField(ChannelPlugin.class, "_instance", null);
		ReflectionHelpers.setStaticField(PluginManager.class, "accountId", "");
		ReflectionHelpers.setStaticField(PluginManager.class, "account", null);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The preferences file that Unity and loadDeviceInfo share. */
	static SharedPreferences prefs() {
		return PluginManager.context.getSharedPreferences("com.belrevik.KingAndDungeons", 0);
	}

	/** Starts a gate that gives every post this answer, and points the "url" preference at it. */
	static MockWebServer gate(int responseCode) {
		MockWebServer gate = new MockWebServer();
		QueueDispatcher dispatcher = new QueueDispatcher();
		dispatcher.setFailFast(new MockResponse().setResponseCode(responseCode).setBody("answer " + responseCode));
		gate.setDispatcher(dispatcher);
		String url = gate.url("/").toString();
		prefs().edit().putString("url", url.substring(0, url.length() - 1)).commit();
		return gate;
	}

	/** The messages logged under a tag, in order; UnityPlayer holds those sent to Unity. */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The first message logged under the tag that starts with the prefix. */
	static String find(String tag, String prefix) {
		for (String message : logs(tag)) {
			if (message.startsWith(prefix)) {
				return message;
			}
		}
		throw new AssertionError("no " + tag + " message starts with " + prefix + ": " + logs(tag));
	}

	/** Reports an event to GameUser or GameIAP as the framework's native library does. */
	static void frameworkEvent(Class<?> plugin, int code, String msg) {
		ReflectionHelpers.callStaticMethod(plugin, "onCallBack",
				ClassParameter.from(int.class, code), ClassParameter.from(String.class, msg));
	}

	/** Runs the action and returns the status it exits the process with. */
	static int exitStatus(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped(status);
			}
		});
		try {
			action.run();
		} catch (ExitTrapped e) {
			return e.status;
		} finally {
			System.setSecurityManager(previous);
		}
		fail("the process did not exit");
		return -1;
	}

	private static class ExitTrapped extends SecurityException {
		final int status;

		ExitTrapped(int status) {
			this.status = status;
		}
	}
}
