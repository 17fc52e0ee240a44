/*
 * The pause callback is an abstract class rather than an interface, so it can't be a lambda.
 * Callers subclass it anonymously and pass their Context to the constructor.
 */
package com.sdk.commplatform;

import android.content.Context;

public class PageCallbackListener {

	/**
	 * Holds the game's Context, which the facade starts the plugin with, and is called when the
	 * pause is over.
	 */
	public static abstract class OnPauseCompleteListener {

		private Context mContext;

		public OnPauseCompleteListener(Context ctx) {

			mContext = ctx;
		}

		public Context getContext() {

			return mContext;
		}

		public abstract void onComplete();
	}
}
