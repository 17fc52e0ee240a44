/*
 * Runs a plugin job inside the host's declared service. The class named by EXTRA_CLASS is built
 * with this service as its Context and run synchronously on the main thread within onStartCommand.
 * These statics are separate from ProxyActivity's, but all subclasses of this service share them.
 */
package com.sdk.commplatform;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.Log;

import com.sdk.commplatform.framework.util.GAUtilsInterface;

/**
 * Host-side service for the plugin: runs the plugin Runnable that its Intent names
 * (ProxyActivity.EXTRA_CLASS), loaded through the plugin's class loader, then stops.
 */
public class ProxyService extends Service {

	private static final String TAG = "ProxyService";

	public static ClassLoader mClassLoader = null;

	public static Resources mResource = null;

	public static GAUtilsInterface gaUtils = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {

			// A job that isn't a Runnable, or that lacks a (Context) constructor, lands in the
			// catch.
			Class<?> mWorkClass = mClassLoader.loadClass(intent.getStringExtra(ProxyActivity.EXTRA_CLASS));
			((Runnable) mWorkClass.getConstructor(Context.class).newInstance(this)).run();

		} catch (Exception e) {

			Log.d(TAG, "exception:" + e.getMessage());
			if (gaUtils != null) {

				gaUtils.SubmitCaughtException(this, e, true);
			}
		}
		// stopSelf(startId) stops the service only if no later start has arrived, and
		// START_NOT_STICKY keeps the system from restarting it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public Resources getResources() {

		return mResource != null ? mResource : super.getResources();
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
}
