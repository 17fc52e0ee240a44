/*
 * queryPayment's input, which names the trade to look up by its tradeNo.
 */
package com.sdk.commplatform.entry;

public class QueryPayment {

	public String tradeNo;
}
