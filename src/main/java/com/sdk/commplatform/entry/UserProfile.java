/*
 * Plain holder for a user's uid, nickname, portrait and integer VIP field, with public unvalidated
 * fields.
 */
package com.sdk.commplatform.entry;

public class UserProfile {
	
	public UserProfile(){}

	public String uid;

	public String nickName;

	public String portrait;
	
	public int isVIP;
}
