/*
 * getSkuDetails lists these; price here is text, whereas BuyInfo's price is a number.
 */
package com.sdk.commplatform.entry;

public class SkuDetail {

	public String productId;

	public String title;

	public String price;
}
