/*
 * Runs plugin screens inside the host's declared activity. The facade docks the plugin's class
 * loader, resources and analytics in these static fields, then starts this activity with
 * EXTRA_CLASS naming a View class. The getResources and getClassLoader overrides let that view see
 * the plugin's own resources and classes.
 */
package com.sdk.commplatform;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sdk.commplatform.framework.util.GAUtilsInterface;

/**
 * Host-side screen for the plugin, which has no manifest of its own: it shows the plugin View that
 * its Intent names, loaded through the plugin's class loader and reading the plugin's resources.
 */
public class ProxyActivity extends Activity {

	private static final String TAG = "ProxyActivity";

	/** Intent extra: the plugin class to run, a View or a Runnable with a (Context) constructor. */
	public static final String EXTRA_CLASS = "com.sdk.commplatform.extra.CLASS";

	public static ClassLoader mClassLoader = null;

	public static Resources mResource = null;

	public static GAUtilsInterface gaUtils = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {

			// This fails into the catch below when no class loader is docked, when the class is
			// missing or lacks a (Context) constructor, or when it isn't a View.
			Class<?> mViewClass = mClassLoader.loadClass(getIntent().getStringExtra(EXTRA_CLASS));
			setContentView((View) mViewClass.getConstructor(Context.class).newInstance(this));

		} catch (Exception e) {

			Log.d(TAG, "exception:" + e.getMessage());
			if (gaUtils != null) {

				gaUtils.SubmitCaughtException(this, e, true);
			}
			// Closing the activity means a failed load leaves no empty screen behind.
			finish();
		}
	}

	@Override
	public Resources getResources() {

		return mResource != null ? mResource : super.getResources();
	}

	@Override
	public ClassLoader getClassLoader() {

		return mClassLoader != null ? mClassLoader : super.getClassLoader();
	}
}
