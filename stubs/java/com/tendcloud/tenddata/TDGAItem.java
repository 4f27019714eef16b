// Stand-in for the TalkingData analytics SDK's items (not served by a registry): each call is
// recorded in the log; nothing is uploaded.
package com.tendcloud.tenddata;

public class TDGAItem {

	public static void onUse(String item, int number) {
		TalkingDataGA.record("onUse " + item + " " + number);
	}
}
