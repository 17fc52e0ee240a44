/*
 * Groups four single-method listeners so a game can pass lambdas. Each reports only a result code,
 * and in the tests 0 means the step succeeded.
 */
package com.sdk.commplatform;

/**
 * Listeners by which the platform tells the game what happened, each with a result code.
 */
public class MiscCallbackListener {

	public interface OnLoginProcessListener {

		void finishLoginProcess(int code);
	}

	public interface OnPayProcessListener {

		void finishPayProcess(int code);
	}

	public interface OnSessionInvalidListener {

		void finishSessionInvalidProcess(int code);
	}

	public interface OnSwitchAccountListener {

		void finishSwitchAccountProcess(int code);
	}
}
