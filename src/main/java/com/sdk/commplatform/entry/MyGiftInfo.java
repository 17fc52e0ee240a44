/*
 * giftCode names the offer. In the tests, code is that giftCode followed by a dash and the
 * account's uin.
 */
package com.sdk.commplatform.entry;

/**
 * A gift this account took, with the code that redeems it.
 */
public class MyGiftInfo {

	public String giftCode;

	public String code;
}
