/*
 * Static bridge between the game, a channel SDK and TalkingData analytics. Most public methods
 * forward to ChannelPlugin's singleton, while pay and submitLoginGameRole first turn "key=value"
 * string arrays into maps. loadDeviceInfo must run after context is assigned, and it stores device
 * details in the package-named SharedPreferences that sendLogoutMsg later reads.
 * sendDataToTalkingData keeps the account, its id and the login time in static fields. A
 * successful setAccountId message also posts a record through doPost, which encodes its parameters
 * with getUrl.
 */
package com.belrevik.KingAndDungeons;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.game.framework.java.ToolBarPlaceEnum;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginManager {
	/**
	 * loadDeviceInfo, sendLogoutMsg, showConfirmDlg and some branches of pay read this without a
	 * null check, so it has to be assigned before those run.
	 */
	public static Context context;

	private static SharedPreferences.Editor playerPrefs;

	/**
	 * loadDeviceInfo stores this as GateIp; because it is public and mutable, a new value set
	 * before that call is what gets stored.
	 */
	public static String gateIp = "http://203.0.113.10:8082/master/entry";

	/**
	 * getUrl puts this separator after every encoded pair and trims the trailing one at the end.
	 */
	private static String URL_PARAM_CONNECT_FLAG = "&";

	/**
	 * These three fields form the shared login state. account must be non-null before any
	 * TalkingData method other than setAccountId is forwarded, and sendLogoutMsg sends loginTime
	 * as login_time.
	 */
	private static String accountId = "";
	private static TDGAAccount account = null;
	private static long loginTime = 0;

	public static void accountSwitch() {
		ChannelPlugin.getInstance().switchAccount();
	}

	/**
	 * Sends the map as a form-encoded POST and returns the response body as one string with the
	 * line breaks removed.
	 */
	public static String doPost(String url, Map<String, String> map) throws Exception {
		HttpURLConnection connection = null;
		String data = "";

		try {
			data = getUrl(map);

			// The encoded query is appended to the URL after '?' or '&', depending on whether a
			// '?' is already present, and the same text is written again as the request body.
			if (url.indexOf("?") == -1) {
				url += "?" + data;
			} else {
				url += "&" + data;
			}

			URL httpUrl = new URL(url);
			connection = (HttpURLConnection) httpUrl.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			connection.connect();

			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("utf-8"));
			out.flush();
			out.close();

			// A non-200 status only prints the error body and reading continues below. For 4xx and
			// 5xx statuses HttpURLConnection's getInputStream throws, so the caller then receives
			// the wrapped Exception.
			int resultCode = connection.getResponseCode();
			if (resultCode != HttpURLConnection.HTTP_OK) {
				BufferedReader reader = null;
				StringBuilder builder = new StringBuilder();
				try {
					reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
					String line = "";

					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				System.out.println("result code:[" + resultCode + "]" + builder.toString());
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String output = "";
			String line;

			while ((line = reader.readLine()) != null) {
				output += line;
			}

			reader.close();
			return output;
		} catch (Exception e) {
			// Any failure, such as a malformed URL or an I/O error, reaches the caller as a plain
			// Exception whose message embeds the cause's text. The finally block still
			// disconnects.
			throw new Exception("Error occur execute HttpRemoteProxy.performImpl(), the caused by " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Builds "k1=v1&k2=v2" in the map's key-set iteration order, so a HashMap gives no fixed
	 * order. Only values are URL-encoded as UTF-8 and keys go in unchanged. A null value becomes
	 * empty, so {a=null, b="x y"} yields "a=&b=x+y" in some order.
	 */
	public static String getUrl(Map map) {
		if (map == null || map.keySet().size() == 0) {
			return "";
		}

		StringBuffer url = new StringBuffer();

		Set keys = map.keySet();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			String key = String.valueOf(it.next());
			// Keys are looked up by their string form, so a non-String key matches only if the map
			// also holds that string.
			if (map.containsKey(key)) {
				Object val = map.get(key);
				String str = val != null ? val.toString() : "";

				try {
					str = URLEncoder.encode(str, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				url.append(key).append("=").append(str).append(URL_PARAM_CONNECT_FLAG);
			}
		}

		String strURL = url.toString();
		// Drops the separator left after the last pair, so "a=1&b=2&" becomes "a=1&b=2".
		if (URL_PARAM_CONNECT_FLAG.equals("" + strURL.charAt(strURL.length() - 1))) {
			strURL = strURL.substring(0, strURL.length() - 1);
		}

		return strURL;
	}

	@SuppressLint("DefaultLocale")
	private static String getWifiMacAddress() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (nif.getName().equalsIgnoreCase("wlan0") || nif.getName().equalsIgnoreCase("eth0") || nif.getName().equalsIgnoreCase("eth1") || nif.getName().equalsIgnoreCase("eth2")) {
					byte[] macBytes = nif.getHardwareAddress();

					if (macBytes == null) {
						return "";
					}

					StringBuilder mac = new StringBuilder();
					for (byte b : macBytes) {
						mac.append(String.format("%02X:", b));
					}

					if (mac.length() > 0) {
						mac.deleteCharAt(mac.length() - 1);
					}

					return mac.toString().toLowerCase();
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static void hideToolBar() {
		ChannelPlugin.getInstance().hideToolBar();
	}

	/**
	 * Writes the emulator flag, device id, OS version, model, MAC, gate URL and app version name
	 * to the package-named preferences, then commits them in one synchronous write. The IDFA key
	 * is stored empty.
	 */
	public static void loadDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();

		playerPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();

		boolean isEmulator = false;

		if (deviceId != null && deviceId.equals("000000000000000")) {
			isEmulator = true;
		}

		// This check on build properties is independent of the device id check, and either one
		// sets the flag.
		if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk") || Build.FINGERPRINT.contains("generic")) {
			isEmulator = true;
		}

		playerPrefs.putString("RunOnEmulator", String.valueOf(isEmulator));
		playerPrefs.putString("DeviceId", deviceId);
		playerPrefs.putString("System", "Android");
		playerPrefs.putString("Version", Build.VERSION.RELEASE);
		playerPrefs.putString("Model", Build.MODEL);
		String mac = getWifiMacAddress();
		playerPrefs.putString("MAC", mac);
		playerPrefs.putString("IDFA", "");
		playerPrefs.putString("GateIp", gateIp);
		playerPrefs.putString("WithSDK", "AnySDK");

		Log.i("PluginManager", "RunOnEmulator : " + isEmulator);
		Log.i("PluginManager", "device id : " + deviceId);
		Log.i("PluginManager", "System : Android");
		Log.i("PluginManager", "Version : " + Build.VERSION.RELEASE);
		Log.i("PluginManager", "Model : " + Build.MODEL);
		Log.i("PluginManager", "MAC : " + mac);
		Log.i("PluginManager", "IDFA : ");
		Log.i("PluginManager", "gateIp : " + gateIp);

		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			playerPrefs.putString("VersionName", versionName);

			Log.i("VersionName", versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		playerPrefs.commit();
	}

	public static void login() {
		ChannelPlugin.getInstance().login();
	}

	public static void logout() {
		ChannelPlugin.getInstance().loginOut();
	}

	/**
	 * Entries without '=' are ignored. Because split drops trailing empty strings, "Key=" gives
	 * one part and is stored as the text "null", "=" gives zero parts and is skipped, and "a=b=c"
	 * keeps only "b".
	 */
	public static void pay(final String[] msg) {
		if (msg != null) {
			// 分割参数
			String channelId = ChannelPlugin.getInstance().getChannelId();
			Map<String, String> payParam = new HashMap<String, String>();
			for (String entry : msg) {
				if (entry.contains("=")) {
					String[] payMsg = entry.split("=");

					if (payMsg.length == 1) {
						payParam.put(payMsg[0], "null");
						continue;
					}

					if (payMsg.length < 2) {
						continue;
					}

					String keyString = payMsg[0];
					String valueString = payMsg[1];
					// For the two listed channel ids the second underscore-separated part is used,
					// so "gem_60" becomes "60". Other channels get the package name and a dot put
					// in front.
					if (keyString.equals("Product_Id")) {
						if (channelId.equals("000012") || channelId.equals("000078")) {
							String[] splitValue = valueString.split("_");
							valueString = splitValue[1];
						} else {
							valueString = context.getPackageName() + "." + valueString;
						}
					}
					// For the same two channels the role id is replaced by the stored "account"
					// preference when there is one, and kept otherwise.
					if (keyString.equals("Role_Id")) {
						if (channelId.equals("000012") || channelId.equals("000078")) {
							SharedPreferences pre = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
							valueString = pre.getString("account", valueString);
						}
					}
					if (keyString.equals("Product_Name")) {
						valueString = valueString.replaceAll(" ", "");
					}
					Log.i("PluginManager", keyString + "=" + valueString);
					payParam.put(keyString, valueString);
				}
			}
			// 充值
			ChannelPlugin.getInstance().pay(payParam);
		}
	}

	public static void quit() {
		ChannelPlugin.getInstance().quit();
	}

	/**
	 * Dispatches the TalkingData call named by method with string arguments from data, parsing
	 * numbers where the SDK expects them. A number that fails to parse throws to the caller.
	 */
	public static void sendDataToTalkingData(String method, String[] data) {
		// This is the only method accepted before an account exists. A null array or an empty
		// first element leaves the state unchanged.
		if (method.equals("setAccountId")) {
			if (data != null && !data[0].equals("")) {
				accountId = data[0];
				account = TDGAAccount.setAccount(accountId);
				loginTime = System.currentTimeMillis();
				// Posts the record right away, with logout_time left empty.
				sendLogoutMsg(true);
			}

			return;
		}

		if (account == null) {
			return;
		}

		if (data == null) {
			return;
		}

		if (method.equals("setAccountName")) {
			account.setAccountName(data[0]);
		} else if (method.equals("setGameServer")) {
			account.setGameServer(data[0]);
		} else if (method.equals("setLevel")) {
			account.setLevel(Integer.parseInt(data[0]));
		} else if (method.equals("onBegin")) {
			TDGAMission.onBegin(data[0]);
		} else if (method.equals("onCompleted")) {
			TDGAMission.onCompleted(data[0]);
		} else if (method.equals("onFailed")) {
			TDGAMission.onFailed(data[0], data[1]);
		} else if (method.equals("onUse")) {
			TDGAItem.onUse(data[0], Integer.parseInt(data[1]));
		} else if (method.equals("onChargeRequest")) {
			TDGAVirtualCurrency.onChargeRequest(data[0], data[1], Double.parseDouble(data[2]), data[3], Double.parseDouble(data[4]), data[5]);
		} else if (method.equals("onChargeSuccess")) {
			TDGAVirtualCurrency.onChargeSuccess(data[0]);
		} else if (method.equals("onEvent")) {
			String eventId = data[0];
			Map<String, Object> eventData = new HashMap<String, Object>();

			// each entry is "key:value" or "key:type=value" with type int, float or double
			for (int index = 1; index < data.length; index++) {
				Object valueObj = null;
				String[] key_value;
				String key = "null";
				String valueString = data[index];

				// "gold:int=5" stores key gold with Integer 5 and "name:bob" stores the string
				// "bob". An entry without ':' is stored under the key "null" with a null value, so
				// several such entries overwrite one another.
				if (valueString.contains(":")) {
					key_value = valueString.split(":");
					key = key_value[0];
					valueString = key_value[1];

					if (valueString.contains("=")) {
						key_value = valueString.split("=");
						valueString = key_value[0];

						if (valueString.equals("int")) {
							valueObj = Integer.parseInt(key_value[1]);
						} else if (valueString.equals("float")) {
							valueObj = Float.parseFloat(key_value[1]);
						} else if (valueString.equals("double")) {
							valueObj = Double.parseDouble(key_value[1]);
						} else {
							valueObj = key_value[1];
						}
					} else {
						valueObj = valueString;
					}
				}

				eventData.put(key, valueObj);
			}

			TalkingDataGA.onEvent(eventId, eventData);
		} else {
			Log.e("PluginManager", "TalkingData doesn't have this method : " + method);
		}
	}

	/**
	 * Posts the account, channel, login and logout times and device details to the "url"
	 * preference with "/statter/logout" appended. Nothing is sent until an account id is set. With
	 * isAccountSet true the logout time is empty; otherwise it is the current time in
	 * milliseconds. Failures are only printed.
	 */
	public static void sendLogoutMsg(boolean isAccountSet) {
		if (accountId == null || accountId.equals("")) {
			return;
		}

		SharedPreferences pre = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

		String channelId = ChannelPlugin.getInstance().getChannelId();
		String logout_time = isAccountSet ? "" : System.currentTimeMillis() + "";
		String login_time = loginTime + "";
		// These defaults apply when loadDeviceInfo has not run. WorldId and url are not written by
		// this class.
		String MAC = pre.getString("MAC", "null");
		String IDFA = pre.getString("IDFA", "null");
		String device_type = pre.getString("Model", "null");
		String worldId = pre.getString("WorldId", "");

		Map<String, String> param = new HashMap<String, String>();
		param.put("channel_id", channelId);
		param.put("account_id", accountId);
		param.put("login_time", login_time);
		param.put("logout_time", logout_time);
		param.put("MAC", MAC);
		param.put("IDFA", IDFA);
		param.put("device_type", device_type);
		param.put("worldId", worldId);

		String url = pre.getString("url", "");
		url += "/statter/logout";

		try {
			PluginManager.doPost(url, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-registers the last account id with TalkingData and restarts loginTime without posting
	 * anything. Before the first setAccountId message it does nothing.
	 */
	public static void setAccountId() {
		if (!accountId.equals("")) {
			account = TDGAAccount.setAccount(accountId);
			loginTime = System.currentTimeMillis();
		}
	}

	/**
	 * A null listener is replaced by one that only dismisses the dialog, so each button always has
	 * a handler.
	 */
	public static void showConfirmDlg(String title, String msg, DialogInterface.OnClickListener confirmFn, DialogInterface.OnClickListener cancelFn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle(title);

		builder.setPositiveButton("确认", confirmFn == null ? new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		} : confirmFn);

		builder.setNegativeButton("取消", cancelFn == null ? new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		} : cancelFn);
		builder.create().show();
	}

	public static void showToolBar() {
		ChannelPlugin.getInstance().showToolBar(ToolBarPlaceEnum.kToolBarTopLeft);
	}

	/**
	 * Parses "key=value" entries the same way pay does, except that "key=" is stored as an empty
	 * string rather than "null" and no channel-specific rewriting happens. The map then goes to
	 * the channel.
	 */
	public static void submitLoginGameRole(String[] msg) {
		Map<String, String> param = new HashMap<String, String>();
		String[] keyValue;

		for (String entry : msg) {
			if (entry.contains("=")) {
				keyValue = entry.split("=");

				if (keyValue.length == 1) {
					param.put(keyValue[0], "");
					continue;
				}

				if (keyValue.length < 2) {
					continue;
				}

				param.put(keyValue[0], keyValue[1]);
			}
		}

		ChannelPlugin.getInstance().submitLoginGameRole(param);
	}
}
