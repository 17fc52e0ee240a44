/*
 * Lets callers close streams during cleanup without their own try blocks: a null stream is
 * skipped, and an IOException from close is logged rather than thrown.
 */
package com.sdk.commplatform.framework.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public class FileUtil {

	/**
	 * Closes the stream if there is one; a failure to close is only logged.
	 */
	public static void closeStream(Closeable stream) {

		if (stream != null) {

			try {

				stream.close();

			} catch (IOException e) {

				Log.d("FileUtil", "closeStream exception:" + e.getMessage());
			}
		}
	}
}
