package com.game.framework.java;

import java.util.Map;

/**
 * 插件方法的参数<br>
 * The native side reads the fields directly: mapValue when it is set, otherwise intValue.
 */
public class GameParam {

	private int intValue = 0;

	private Map<String, String> mapValue = null;

	public GameParam(int value) {
		intValue = value;
	}

	public GameParam(Map<String, String> value) {
		mapValue = value;
	}
}
