/*
 * Java front for a native plugin framework. The private constructor loads the PluginProtocol
 * library unless a Cocos Play bridge is present, and the other public methods each wrap static
 * native calls. init passes the activity to PluginWrapper, hands the game keys and OAuth server to
 * native code, and then loads the plugins; release unloads them. The plugin-exists and analytics
 * queries simply return what native code reports.
 */
package com.game.framework.java;

import android.app.Activity;

import com.game.framework.PluginHelper;
import com.game.framework.PluginWrapper;

/**
 * 渠道平台接口<br>
 */
public final class Game {

	private static final String TAG = "Game";
	private static Game _instance;
	
	private Game() {
		// 未运行在 Cocos Play 环境时加载本地库
		if (PluginWrapper.getCocosPlayBridge() == null) {
			System.loadLibrary("PluginProtocol");
		}
	}
	
	public static Game getInstance() {
		// The first call creates the instance and so triggers the native library load.
		if (_instance == null) {
			_instance = new Game();	
		}
		
		return _instance;
	}
	
	/**
	 * These are implemented in the native library; the Java wrappers below add no checks or
	 * caching around them.
	 */
	private static native String nativeGetChannelId();
	
	private static native String nativeGetCustomParam();
		
	private static native String nativeGetFrameworkVersion();
	
	private static native void nativeInit(String gameKey, String gameSecret, String gamePrivateKey, String oauthLoginServer);
	
	private static native boolean nativeIsAdsPluginExist();
	
	private static native boolean nativeIsAnalyticsPluginExist();
	
	private static native boolean nativeIsAnaylticsEnabled();
	
	private static native boolean nativeIsIAPPluginExist();

	private static native boolean nativeIsPushPluginExist();

	private static native boolean nativeIsSharePluginExist();

	private static native boolean nativeIsSocialPluginExist();

	private static native boolean nativeIsUserPluginExist();
	
	private static native void nativeLoadPlugins();
	
	private static native void nativeSetIsAnaylticsEnabled(boolean enabled);
	
	private static native void nativeUnLoadPlugins();
	
	public String getChannelId() {
		return nativeGetChannelId();
	}
	
	/**
	 * 获取自定义渠道参数
	 * @return String 
	 */
	public String getCustomParam() {
		return nativeGetCustomParam();
	}
		
	public String getFrameworkVersion() {
		return nativeGetFrameworkVersion();
	}
	
	/**
	 * 使用从管理后台应用中获取的相应参数进行初始化操作
	 * @gameKey 游戏标识，用来区分不同游戏
	 * @gameSecret 游戏秘钥
	 * @gamePrivateKey 游戏私钥
	 * @oauthLoginServer OAuth授权验证的服务器地址
	 */
	public void init(Activity context, String gameKey, String gameSecret, String gamePrivateKey, String oauthLoginServer) {
		PluginHelper.LogD(TAG, "initPluginSystem...");
		// PluginWrapper receives the activity before native init, and plugins load only after the
		// keys and OAuth address have been passed in.
		PluginWrapper.init(context);
		nativeInit(gameKey, gameSecret, gamePrivateKey, oauthLoginServer);
		nativeLoadPlugins();
	}
	
	@Deprecated
	public void initPluginSystem(Activity context, String gameKey, String gameSecret, String gamePrivateKey, String oauthLoginServer) {
		PluginHelper.LogD(TAG, "initPluginSystem...");
		PluginWrapper.init(context);
		nativeInit(gameKey, gameSecret, gamePrivateKey, oauthLoginServer);
		nativeLoadPlugins();
	}
	
	/**
	 * 是否存在广告（Ads）插件<br>
	 * @return true=插件存在，否则false
	 */
	public boolean isAdsPluginExist() {
		return nativeIsAdsPluginExist();
	}
	
	/**
	 * 是否存在数据分析（Analytics）插件<br>
	 * 
	 * @return true=插件存在，否则false
	 */
	public boolean isAnalyticsPluginExist() {
		return nativeIsAnalyticsPluginExist();
	}
	
	/**
	 * 是否启用数据分析（Analytics）插件
	 */
	public boolean isAnaylticsEnabled() {
		return nativeIsAnaylticsEnabled();
	}
	
	/**
	 * 是否存在支付（IAP）插件<br>
	 * 
	 * @return true=插件存在，否则false
	 */
	public boolean isIAPPluginExist() {
		return nativeIsIAPPluginExist();
	}
	
	/**
	 * 是否存在推送（Push）插件<br>
	 * 
	 * @return true=插件存在，否则false
	 */
	public boolean isPushPluginExist() {
		return nativeIsPushPluginExist();
	}
	
	/**
	 * 是否存在分享（Share）插件<br>
	 * 
	 * @return true=插件存在，否则false
	 */
	public boolean isSharePluginExist() {
		return nativeIsSharePluginExist();
	}
	
	/**
	 * 是否存在社区（Social）插件<br>
	 * 
	 * @return true=插件存在，否则false
	 */
	public boolean isSocialPluginExist() {
		return nativeIsSocialPluginExist();
	}
	
	/**
	 * 是否存在用户（User）插件<br>
	 * 
	 * @return true=插件存在，否则false
	 */
	public boolean isUserPluginExist() {
		return nativeIsUserPluginExist();
	}
	
	/**
	 * 释放插件System
	 */
	public void release() {
		// Unloads the plugins loaded by init; ChannelPlugin.onDestroy calls this after
		// PluginWrapper.onDestroy.
		nativeUnLoadPlugins();
	}
	
	/**
	 * 设置是否启用数据统计功能<br>
	 * @param enabled 启用与否
	 */
	public void setIsAnaylticsEnabled(boolean enabled) {
		nativeSetIsAnaylticsEnabled(enabled);
	}
}
