/*
 * queryPayment's answer; in the tests it echoes the tradeNo that was queried.
 */
package com.sdk.commplatform.entry;

public class PaymentState {

	public String tradeNo;
}
