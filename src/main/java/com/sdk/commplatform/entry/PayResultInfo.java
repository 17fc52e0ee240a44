/*
 * SearchPayResultInfo's answer: the order number asked about, and whether it was paid.
 */
package com.sdk.commplatform.entry;

public class PayResultInfo {

	public String outTradeNo;

	public boolean paid;
}
