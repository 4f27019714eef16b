package com.game.framework.java;

/**
 * 插件事件回调接口<br>
 */
public interface GameListener {
	/**
	 * @param code 事件编号
	 * @param msg 事件说明
	 */
	public void onCallBack(int code, String msg);
}
