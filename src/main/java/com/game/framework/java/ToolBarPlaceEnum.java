/*
 * Maps each toolbar position to the number the channel plugin receives.
 */
package com.game.framework.java;

/**
 * 悬浮窗位置<br>
 */
public enum ToolBarPlaceEnum {
	kToolBarTopLeft(1);

	private final int place;

	ToolBarPlaceEnum(int place) {
		this.place = place;
	}

	/**
	 * @return 传给插件的位置编号
	 */
	public int getPlace() {
		return place;
	}
}
