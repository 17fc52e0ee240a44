/*
 * STAND-IN for the platform's analytics: keeps the track id and, in order, every event and caught
 * exception, and logs each; nothing is sent anywhere.
 */
package com.sdk.commplatform.dynamic.android.utils;

import android.content.Context;
import android.util.Log;

import com.sdk.commplatform.framework.util.GAUtilsInterface;

import java.util.ArrayList;
import java.util.List;

public class GAUtils implements GAUtilsInterface {

	private static final String TAG = "StandInGA";

	public String trackId;

	/** "category|action|label" of each event, "exception|..." of each caught exception. */
	public final List<String> events = new ArrayList<String>();

	@Override
	public void InitGA(Context ctx, String trackId) {

		this.trackId = trackId;
		Log.i(TAG, "InitGA " + trackId);
	}

	@Override
	public void SubmitEvent(String category, String action, String label) {

		events.add(category + "|" + action + "|" + label);
		Log.i(TAG, "event " + category + "|" + action + "|" + label);
	}

	@Override
	public void SubmitCaughtException(Context ctx, Exception e, Boolean isFatal) {

		events.add("exception|" + e);
		Log.i(TAG, "exception " + e + " fatal " + isFatal);
	}
}
