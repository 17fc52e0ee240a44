/*
 * Given to Init; in the tests, getAppId and getAppName later return these values.
 */
package com.sdk.commplatform.entry;

import android.content.Context;

/**
 * The game's identity on the platform, and the Context that the platform starts with.
 */
public class AppInfo {

	public Context ctx;

	public int appId;

	public String appKey;

	public String appName;
}
