/*
 * When code isn't 0 the tests receive null data, so check code first.
 */
package com.sdk.commplatform;

/**
 * How the platform hands a result back to the game: a result code (0 is success) and its data.
 */
public interface CallbackListener<T> {

	void callback(int code, T data);
}
