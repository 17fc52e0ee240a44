/*
 * With the Context's loader as parent, classes the host already has, such as the shared
 * interfaces, resolve from the host first. No native library path is given to the plugin.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;

import dalvik.system.DexClassLoader;

public class SdkClassLoader {

	/**
	 * A class loader over the plugin file; its optimised dex goes to the app's private "dex"
	 * directory and its parent is the Context's class loader.
	 */
	public static ClassLoader getClassLoader(Context ctx, String pluginPath) {

		String dexPath = ctx.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
		return new DexClassLoader(pluginPath, dexPath, null, ctx.getClassLoader());
	}
}
