/*
 * ProxyActivity and ProxyService report their load failures through SubmitCaughtException, and
 * both always mark them fatal.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;

/**
 * The plugin's analytics, loaded by the facade from the plugin file.
 */
public interface GAUtilsInterface {

	void InitGA(Context ctx, String trackId);

	void SubmitEvent(String category, String action, String label);

	void SubmitCaughtException(Context ctx, Exception e, Boolean isFatal);
}
