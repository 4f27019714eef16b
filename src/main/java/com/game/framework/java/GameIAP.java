package com.game.framework.java;

import java.util.ArrayList;
import java.util.Map;

/**
 * 支付（IAP）插件接口<br>
 */
public class GameIAP {

	private static GameIAP _instance;

	public static GameIAP getInstance() {
		if (_instance == null) {
			_instance = new GameIAP();
		}

		return _instance;
	}

	/**
	 * Static, so there is one listener for the whole process; each setListener call replaces the
	 * previous one.
	 */
	private static GameListener _listener = null;

	private static native String nativeGetOrderId(String pluginId);

	private static native ArrayList<String> nativeGetPluginId();

	private static native void nativePayForProduct(String pluginId, Map<String, String> info);

	/**
	 * Reached from native code with the pay result. Events that arrive while no listener is set
	 * are dropped.
	 */
	private static void onCallBack(int code, String msg) {
		if (_listener != null) {
			_listener.onCallBack(code, msg);
		}
	}

	/**
	 * 获取订单号<br>
	 * @param pluginId 插件编号
	 * @return 最近一次支付的订单号
	 */
	public String getOrderId(String pluginId) {
		return nativeGetOrderId(pluginId);
	}

	/**
	 * 获取已加载的支付插件编号<br>
	 * @return 插件编号列表
	 */
	public ArrayList<String> getPluginId() {
		return nativeGetPluginId();
	}

	/**
	 * 支付<br>
	 * @param pluginId 插件编号
	 * @param info 支付参数
	 */
	public void payForProduct(String pluginId, Map<String, String> info) {
		nativePayForProduct(pluginId, info);
	}

	/**
	 * 设置支付监听回调接口<br>
	 * @param listener 事件接口
	 * @see GameListener
	 */
	public void setListener(GameListener listener) {
		_listener = listener;
	}
}
