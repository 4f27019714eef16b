/*
 * Java side of the user plugin. Each instance method ends in a static native call, and native code
 * reports events back through the private static onCallBack, which forwards the code and message
 * to the single listener stored by setListener. The typed call-function families invoke a plugin
 * function by name and differ only in return type; their variadic overloads copy the GameParam
 * arguments into a Vector in order. The class loads no native library itself, so it relies on one
 * loaded elsewhere, as Game's constructor does.
 */
package com.game.framework.java;

import java.util.Vector;

/**
 * 用户（User）插件接口<br>
 */
public class GameUser {

	private static GameUser _instance;
	
	public static GameUser getInstance() {
		// The class holds only static state, so the instance serves as a shared access point.
		if (_instance == null) {
			_instance = new GameUser();
		}
		
		return _instance;
	}
	
	/**
	 * Static and shared by all callers; each setListener call replaces the previous listener.
	 */
	private static GameListener _listener = null;
	
	private static native boolean nativeCallBoolFunction(String func);
	
	private static native boolean nativeCallBoolFunctionWithParam(String func, Vector<GameParam> param);
	
	private static native float nativeCallFloatFunction(String func);
	
	private static native float nativeCallFloatFunctionWithParam(String func, Vector<GameParam> param);
	
	private static native void nativeCallFunction(String func);
		
	private static native void nativeCallFunctionWithParam(String func, Vector<GameParam> param);
	
	private static native int nativeCallIntFunction(String func);
	
	private static native int nativeCallIntFunctionWithParam(String func, Vector<GameParam> param);
	
	private static native String nativeCallStringFunction(String func);
	
	private static native String nativeCallStringFunctionWithParam(String func, Vector<GameParam> param);
	
	private static native String nativeGetPluginId();
	
	private static native String nativeGetPluginName();
	
	private static native String nativeGetPluginVersion();
	
	private static native String nativeGetSDKVersion();
		
	private static native String nativeGetUserID();
	
	private static native boolean nativeIsFunctionSupported(String functionName);
	
	private static native boolean nativeIsLogined();
	
	private static native void nativeLogin();
	
	private static native void nativeLoginParam(String param);
	
	private static native void nativeLoginParamTwo(String param1, String param2);
	
	private static native void nativeSetDebugMode(boolean debug);
	
	private static native void nativeSetListener();
	
	/**
	 * Called from native code; events that arrive before setListener, or after a null listener is
	 * set, are dropped.
	 */
	private static void onCallBack(int code, String msg) {
		if (_listener != null) {
			_listener.onCallBack(code, msg);
		}
	}
	
	/**
	 * 调用一个从插件得到bool类型返回值的方法
	 * @param functionName 方法名称
	 */
	public boolean callBoolFunction(String functionName) {
		return nativeCallBoolFunction(functionName);
	}
	
	/**
	 * 调用一个从插件得到bool类型返回值的方法
	 * @param functionName 方法名称
	 * @param params 参数
	 */
	public boolean callBoolFunction(String functionName, GameParam... params) {
		// With zero params the vector is empty, but the WithParam native is still used; a call
		// that passes only a name resolves to the non-variadic overload instead, because Java
		// prefers it.
		Vector<GameParam> vParams = new Vector<GameParam>();
		for (GameParam p : params) {
			vParams.add(p);
		}
		
		return nativeCallBoolFunctionWithParam(functionName, vParams);
	}
		
	/**
	 * 调用一个从插件得到float类型返回值的方法
	 * @param functionName
	 */
	public float callFloatFunction(String functionName) {
		return nativeCallFloatFunction(functionName);
	}
	
	/**
	 * 调用一个从插件得到float类型返回值的方法
	 * @param functionName
	 * @param params
	 */
	public float callFloatFunction(String functionName, GameParam... params) {
		Vector<GameParam> vParams = new Vector<GameParam>();
		for (GameParam p : params) {
			vParams.add(p);
		}
		
		return nativeCallFloatFunctionWithParam(functionName, vParams);
	}
	
	/**
	 * 调用一个不需要从插件得到返回值的方法
	 * @param functionName
	 */
	public void callFunction(String functionName) {
		nativeCallFunction(functionName);
	}
	
	/**
	 * 调用一个不需要从插件得到返回值的方法
	 * @param functionName
	 * @param params
	 */
	public void callFunction(String functionName, GameParam... params) {
		// For example, callFunction("logout") goes to nativeCallFunction, while
		// callFunction("showToolBar", gp) arrives here and sends a one-element vector.
		Vector<GameParam> vParams = new Vector<GameParam>();
		for (GameParam p : params) {
			vParams.add(p);
		}
		
		nativeCallFunctionWithParam(functionName, vParams);
	}
	
	/**
	 * 调用一个从插件得到int类型返回值的方法
	 * @param functionName
	 */
	public int callIntFunction(String functionName) {
		return nativeCallIntFunction(functionName);
	}
	
	/**
	 * 调用一个从插件得到int类型返回值的方法
	 * @param functionName
	 * @param params
	 */
	public int callIntFunction(String functionName, GameParam... params) {
		Vector<GameParam> vParams = new Vector<GameParam>();
		for (GameParam p : params) {
			vParams.add(p);
		}
		
		return nativeCallIntFunctionWithParam(functionName, vParams);
	}
	
	/**
	 * 调用一个从插件得到string类型返回值的方法
	 * @param functionName
	 */
	public String callStringFunction(String functionName) {
		return nativeCallStringFunction(functionName);
	}
	
	/**
	 * 调用一个从插件得到string类型返回值的方法
	 * @param functionName
	 * @param params
	 */
	public String callStringFunction(String functionName, GameParam... params) {
		Vector<GameParam> vParams = new Vector<GameParam>();
		for (GameParam p : params) {
			vParams.add(p);
		}
		
		return nativeCallStringFunctionWithParam(functionName, vParams);
	}
	
	/**
	 * 获取插件的编号<br>
	 * @return 插件的编号
	 */
	public String getPluginId() {
		return nativeGetPluginId();
	}

	/**
	 * 获取插件项目的版本号<br>
	 * @return 插件项目的版本号
	 */
	public String getPluginVersion() {
		return nativeGetPluginVersion();
	}

	/**
	 * 获取SDK的版本号<br>
	 * @return SDK的版本号
	 */
	public String getSDKVersion() {
		return nativeGetSDKVersion();
	}
	
	/**
	 * 获取当前用户ID
	 */
	public String getUserID() {
		return nativeGetUserID();
	}
	
	/**
	 * 判断一个方法名称是否存在对应的实现
	 * @param functionName
	 */
	public boolean isFunctionSupported(String functionName) {
		// ChannelPlugin checks names such as "logout", "exit" and "hideToolBar" here before
		// calling them through callFunction.
		return nativeIsFunctionSupported(functionName);
	}
	
	/**
	 * 当前用户是否已经认证登录
	 */
	public boolean isLogined() {
		return nativeIsLogined();
	}

	/**
	 * 用户登录
	 */
	public void login() {
		// The result arrives later through onCallBack rather than as a return value; ChannelPlugin
		// maps code 2 to a successful login.
		nativeLogin();
	}

	/**
	 * 用户登录
	 * @param param 登录参数
	 */
	public void login( String param ) {
		nativeLoginParam( param);
	}

	public void login( String param, String param2) {
		nativeLoginParamTwo(param, param2);
	}
	
	/**
	 * 设置调试模式
	 * @param debug  是否为Debug模式
	 */
	@Deprecated
	public void setDebugMode(boolean debug) {
		nativeSetDebugMode(debug);
	}
	
	/**
	 * 设置用户监听回调接口<br>
	 * @param listener 事件接口
	 * @see GameListener
	 */
	public void setListener(GameListener listener) {
		// The listener is stored before native registration, so a callback fired during
		// registration already finds it.
		_listener = listener;
		nativeSetListener();
	}
}
