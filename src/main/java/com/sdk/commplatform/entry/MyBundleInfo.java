/*
 * A bundle the account subscribed to, keyed by the same bundleNo and priceNo as the offer.
 */
package com.sdk.commplatform.entry;

public class MyBundleInfo {

	public String bundleNo;

	public String priceNo;
}
