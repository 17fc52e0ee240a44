/*
 * Builds a Resources object for a plugin file that isn't installed. The package manager parses the
 * archive, and pointing sourceDir and publicSourceDir at the file lets it open that file's
 * resources. A lookup failure is rethrown unchecked.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * The plugin file's own resources.
 */
public class SdkResources {

	private Resources mResources;

	private SdkResources(Resources resources) {

		mResources = resources;
	}

	/**
	 * Throws when the plugin file isn't a package whose resources can be read.
	 */
	public static SdkResources getResources(Context ctx, String pluginPath) {

		PackageManager pm = ctx.getPackageManager();
		// getPackageArchiveInfo returns null for a file it can't parse, and this line then throws
		// a NullPointerException.
		ApplicationInfo info = pm.getPackageArchiveInfo(pluginPath, 0).applicationInfo;
		info.sourceDir = pluginPath;
		info.publicSourceDir = pluginPath;
		try {

			return new SdkResources(pm.getResourcesForApplication(info));

		} catch (PackageManager.NameNotFoundException e) {

			throw new IllegalStateException(e);
		}
	}

	public Resources getResources() {

		return mResources;
	}
}
