/*
 * The input of UniPayExt, identified only by its tradeNo.
 */
package com.sdk.commplatform.entry;

public class Payment {

	public String tradeNo;
}
