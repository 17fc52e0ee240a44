/*
 * A bundle offer; subscribeBundle takes its bundleNo and priceNo pair.
 */
package com.sdk.commplatform.entry;

public class BundleInfo {

	public String bundleNo;

	public String priceNo;

	public String name;
}
