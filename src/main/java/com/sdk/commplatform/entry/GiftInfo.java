/*
 * A gift offer; getGift takes its gameId and giftCode to claim it.
 */
package com.sdk.commplatform.entry;

public class GiftInfo {

	public String gameId;

	public String giftCode;

	public String name;
}
