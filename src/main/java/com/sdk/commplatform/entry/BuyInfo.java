/*
 * checkPaySuccess finds the order again by serial; in the tests an unknown serial answers
 * NO_ORDER.
 */
package com.sdk.commplatform.entry;

/**
 * One order of the game's product; serial is the game's own order number.
 */
public class BuyInfo {

	public String serial;

	public String productId;

	public String productName;

	public double price;

	public int count;
}
