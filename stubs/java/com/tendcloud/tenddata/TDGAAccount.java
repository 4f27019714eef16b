// Stand-in for the TalkingData analytics SDK's account (not served by a registry): it keeps what
// is set on it and records each call in the log; nothing is uploaded.
package com.tendcloud.tenddata;

public class TDGAAccount {

	private final String accountId;
	private String accountName;
	private String gameServer;
	private int level;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		TalkingDataGA.record("setAccount " + accountId);
		return new TDGAAccount(accountId);
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
		TalkingDataGA.record("setAccountName " + accountId + " " + accountName);
	}

	public void setGameServer(String gameServer) {
		this.gameServer = gameServer;
		TalkingDataGA.record("setGameServer " + accountId + " " + gameServer);
	}

	public void setLevel(int level) {
		this.level = level;
		TalkingDataGA.record("setLevel " + accountId + " " + level);
	}
}
