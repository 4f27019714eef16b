/*
 * Bridges a Unity game to a channel SDK. init starts the Game framework with an OAuth address
 * built from PluginManager.gateIp, then installs user and payment listeners. Those listeners turn
 * numeric SDK callback codes into UnitySendMessage calls on the "Scene" object. The user init
 * callback sets isInited, which login, logout, quit, account switch and pay each check before
 * doing anything. Activity lifecycle calls are forwarded to PluginWrapper, and the instance is a
 * lazily created process-wide singleton.
 */
package com.belrevik.KingAndDungeons;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.game.framework.PluginWrapper;
import com.game.framework.java.Game;
import com.game.framework.java.GameIAP;
import com.game.framework.java.GameListener;
import com.game.framework.java.GameParam;
import com.game.framework.java.GameUser;
import com.game.framework.java.ToolBarPlaceEnum;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Map;

public class ChannelPlugin {
	// 单实例
	private static ChannelPlugin _instance = null;
	/**
	 * Set by init and read only by exit to finish the activity, so init must run before exit is
	 * called.
	 */
	private Activity mAct;
	// 是否已初始化完声动
	private boolean isInited = false;

	public static ChannelPlugin getInstance() {
		if (_instance == null) {
			_instance = new ChannelPlugin();
		}

		return _instance;
	}

	private ChannelPlugin() {
	}

	private void setPayListener() {
		GameIAP.getInstance().setListener(new GameListener() {
			@Override
			public void onCallBack(int code, String msg) {
				Log.d(String.valueOf(code), msg);
				switch (code) {
				case 0: // 支付成功
					// The order id is read for the first IAP plugin id, the same plugin that pay
					// charges.
					UnityPlayer.UnitySendMessage("Scene", "onPaySuccessed",
							GameIAP.getInstance().getOrderId(
									GameIAP.getInstance().getPluginId().get(0)));
					break;

				case 1: // 支付失败
					UnityPlayer.UnitySendMessage("Scene", "onPayFailed", msg);
					break;
				case 2: // 支付取消
					UnityPlayer.UnitySendMessage("Scene", "onPayCanceled", msg);
					break;
				// Codes 1, 3 and 4 all reach Unity as onPayFailed with the SDK message; any other
				// unlisted code is only logged.
				case 3:
					UnityPlayer.UnitySendMessage("Scene", "onPayFailed", msg);
					break;
				case 4:
					UnityPlayer.UnitySendMessage("Scene", "onPayFailed", msg);
					break;
				default:
					break;
				}

			}

		});
	}

	private void setUserListener() {

		GameUser.getInstance().setListener(new GameListener() {
			@Override
			public void onCallBack(int code, String msg) {

				Log.d(String.valueOf(code), msg);
				switch (code) {
				case 0: // 初始化成功
					// Until this code arrives, login, loginOut, quit, switchAccount and pay return
					// without doing anything.
					isInited = true;
					break;

				case 1: // 初始化失败
					// Init failure keeps the guarded methods disabled and ends the process through
					// exit.
					isInited = false;
					ChannelPlugin.getInstance().exit();
					break;

				case 2: // 登陆成功
				{
					String channelId = Game.getInstance().getChannelId();
					String userId = GameUser.getInstance().getUserID();
					// Unity receives channel id and user id joined by a colon, so channel "000"
					// and user "42" arrive as "000:42".
					UnityPlayer.UnitySendMessage("Scene",
							"onLoginSuccessed", channelId + ":" + userId);
					ChannelPlugin.getInstance().showToolBar(
							ToolBarPlaceEnum.kToolBarTopLeft);
				}
					break;

				case 3:
				case 4:
				case 5:
				case 6: // 登录未成功，仅通知未安装微信的情况
					// Codes 3 to 6 reach Unity only when the message contains this text; every
					// other login failure is only logged.
					if (msg.contains("Weixin NOT Installed")) {
						UnityPlayer.UnitySendMessage("Scene",
								"onLoginFailed", "Weixin NOT Installed");
					}
					break;
				case 7: // 登出成功
					UnityPlayer.UnitySendMessage("Scene",
							"onLogoutSuccessed", "");

					ChannelPlugin.getInstance().hideToolBar();
					break;

				case 8: // 登出失败
					UnityPlayer.UnitySendMessage("Scene",
							"onLogoutFailed", msg);
					break;

				case 12: // 平台的退出界面已被打开
					// Code 12 ends the process through exit, the same path an init failure takes.
					ChannelPlugin.getInstance().exit();
					break;
				case 15: // 账号切换成功：先登出再以新账号登入
				{
					// An account switch is reported as a logout followed by a login, so Unity sees
					// the same pair of messages that codes 7 and 2 send.
					UnityPlayer.UnitySendMessage("Scene",
							"onLogoutSuccessed", "");

					ChannelPlugin.getInstance().hideToolBar();

					String channelId = Game.getInstance().getChannelId();
					String userId = GameUser.getInstance().getUserID();
					UnityPlayer.UnitySendMessage("Scene",
							"onLoginSuccessed", channelId + ":" + userId);

					ChannelPlugin.getInstance().showToolBar(
							ToolBarPlaceEnum.kToolBarTopLeft);
				}
					break;

				case 16:
					// Code 16 gets exactly the same handling as a logout success.
					UnityPlayer.UnitySendMessage("Scene",
							"onLogoutSuccessed", "");

					ChannelPlugin.getInstance().hideToolBar();
					break;
				default:
					break;

				}
			}
		});
	}

	// 初始化接口
	public void init(Activity act) {
		mAct = act;

		// String.replace swaps every occurrence of "entry", so a gate address ending in /entry
		// becomes the same host with the OAuth path in that place.
		String url = PluginManager.gateIp.replace("entry", "anysdk/user/user_oauth");
		Game.getInstance()
		.init(act,
				"YOUR_APP_KEY",
				"YOUR_APP_SECRET",
				"YOUR_PRIVATE_KEY",
				url);
		// Game.init has already run here, so the native library loaded when Game is first created
		// is present before GameUser registers its listener natively.
		setUserListener();
		setPayListener();
	}

	// 登入接口
	public void login() {
		if (isInited) {
			GameUser.getInstance().login();
		}
	}

	// 调用注销接口
	public void loginOut() {
		if (isInited) {
			if (GameUser.getInstance().isFunctionSupported("logout")) {
				GameUser.getInstance().callFunction("logout");
			} else {
				// When the plugin has no logout function, Unity is told at once that logout
				// succeeded, which matches what callback code 7 sends.
				UnityPlayer.UnitySendMessage("Scene", "onLogoutSuccessed", "");
			}
		}
	}

	// 结束当前Activity并退出进程
	public void exit() {
		mAct.finish();
		System.exit(0);
	}

	// 调用退出接口
	public void quit() {
		if (isInited) {
			if (GameUser.getInstance().isFunctionSupported("exit")) {
				GameUser.getInstance().callFunction("exit");
			} else {
				 // Without a platform exit function, Unity gets onQuit and the game handles
				 // quitting itself.
				 UnityPlayer.UnitySendMessage("Scene", "onQuit","");
			}
		}
	}

	// 调用切换账号接口
	public void switchAccount() {
		if (isInited) {
			if (GameUser.getInstance().isFunctionSupported("accountSwitch")) {
				// If account switching is unsupported, the call is ignored and Unity gets no
				// reply.
				GameUser.getInstance().callFunction("accountSwitch");
			}
		}
	}

	// 调用购买接口
	public void pay(Map<String, String> map) {
		if (isInited) {
			ArrayList<String> ids = GameIAP.getInstance().getPluginId();
			// Only the first IAP plugin is charged; with no plugins, nothing is sent and no pay
			// callback follows.
			if (ids.size() >= 1) {
				GameIAP.getInstance().payForProduct(ids.get(0), map);
			}
		}
	}

	// 显示功能悬浮窗
	public void showToolBar(ToolBarPlaceEnum tbpe) {
		// The toolbar position is wrapped in a GameParam; unlike hideToolBar, this method does not
		// check isFunctionSupported first.
		GameParam gp = new GameParam(tbpe.getPlace());
		GameUser.getInstance().callFunction("showToolBar", gp);
	}

	// 隐藏功能悬浮窗
	public void hideToolBar() {
		if (GameUser.getInstance().isFunctionSupported("hideToolBar")) {
			GameUser.getInstance().callFunction("hideToolBar");
		}
	}

	// 提交游戏角色信息
	public void submitLoginGameRole(Map<String, String> map) {
		// This is not gated by isInited; the map is passed as a single GameParam, and only when
		// the plugin reports the function as supported.
		if (GameUser.getInstance().isFunctionSupported("submitLoginGameRole")) {
			GameParam gp = new GameParam(map);
			GameUser.getInstance().callFunction("submitLoginGameRole", gp);
		}
	}

	// 获取渠道号接口
	public String getChannelId() {
		return Game.getInstance().getChannelId();
	}

	public void onDestroy() {
		// PluginWrapper is notified before Game.release unloads the plugins.
		PluginWrapper.onDestroy();
		Game.getInstance().release();
	}

	public void onStop() {
		PluginWrapper.onStop();
	}

	public void onPause() {
		PluginWrapper.onPause();
	}

	public void onResume() {
		PluginWrapper.onResume();
	}

	public void onRestart() {
		PluginWrapper.onRestart();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		PluginWrapper.onNewIntent(intent);
	}

}
