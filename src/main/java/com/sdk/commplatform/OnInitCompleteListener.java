/*
 * Listener for the Activity-taking init, kept to one method so a lambda fits.
 */
package com.sdk.commplatform;

/**
 * Tells the game that init has finished, with its result code.
 */
public interface OnInitCompleteListener {

	void finishInitProcess(int code);
}
