package com.sdk.commplatform;

/**
 * One more host-side service for the plugin's work; it shares ProxyService's docked class loader,
 * resources and analytics.
 */
public class ProxyServicePlusB extends ProxyService {
}
