/*
 * Stand-in for the TalkingData game analytics account (an outside service that is not rebuilt
 * here): each field set is logged with the account's id.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

	public enum AccountType {
		ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, QQ_WEIBO, ND91,
		TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7, TYPE8, TYPE9, TYPE10
	}

	public enum Gender {
		UNKNOW, MALE, FEMALE
	}

	private final String mAccountId;

	private TDGAAccount(String accountId) {
		mAccountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		Log.i(TalkingDataGA.TAG, "account " + accountId);
		return new TDGAAccount(accountId);
	}

	private void report(String field, Object value) {
		Log.i(TalkingDataGA.TAG, "account " + mAccountId + " " + field + "=" + value);
	}

	public void setAccountType(AccountType accountType) {
		report("accountType", accountType);
	}

	public void setAccountName(String accountName) {
		report("accountName", accountName);
	}

	public void setLevel(int level) {
		report("level", level);
	}

	public void setGender(Gender gender) {
		report("gender", gender);
	}

	public void setAge(int age) {
		report("age", age);
	}

	public void setGameServer(String gameServer) {
		report("gameServer", gameServer);
	}
}
