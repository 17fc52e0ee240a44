/*
 * Handed to UniPayExt's listener; the tests see the Payment's tradeNo echoed here.
 */
package com.sdk.commplatform.entry;

public class PayResult {

	public String tradeNo;
}
