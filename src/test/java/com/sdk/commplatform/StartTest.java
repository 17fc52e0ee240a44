/*
 * Checks the platform's start-up. Every query gives an empty answer before any start, and each of
 * the four start calls leaves the plugin file in place, reports success and records the app. A
 * start without a context or an activity reports a failure instead. The second test runs the four
 * start calls in turn, with reset() and a cleared list before each.
 */
package com.sdk.commplatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.LoginStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends PlatformTestBase {

	@Test
	public void everyQueryAnswersNothingBeforeAStart() {

		// -1 and null are the answers of a platform that was never started.
		assertEquals(-1, platform.getAppId());
		assertNull(platform.getAppName());
		assertNull(platform.getSDKVersion());
		assertEquals(LoginStatus.NotLogin, platform.getLoginStatus());
		assertFalse(platform.isLogined());
		assertNull(platform.getSessionId());
		assertNull(platform.getLoginUin());
		assertFalse(platform.isRestartWhenSwitchAccount());
	}

	@Test
	public void eachStartLoadsThePluginAndReportsSuccess() throws Exception {

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppInfo info = appInfo();
		List<Integer> codes = new ArrayList<Integer>();
		// init both tells its listener and returns its code, so it adds two codes, while the other
		// three forms answer their callback once.
		Runnable[] starts = {
				() -> platform.Init(0, info, (code, data) -> codes.add(code)),
				() -> codes.add(platform.init(activity, info, codes::add)),
				() -> platform.InitGameShell(0, info, (code, data) -> codes.add(code)),
				() -> platform.ClientInit(0, info, "US", (code, data) -> codes.add(code)) };
		for (Runnable start : starts) {

			reset();
			codes.clear();
			start.run();
			// Every start form must leave the plugin file at sdk/gamesdk.apk under the app's
			// "plugin" directory.
			assertTrue(new File(app.getDir("plugin", 0), "sdk/gamesdk.apk").isFile());
			// Matching the prefix of [0, 0] that has the length of codes accepts one zero from a
			// callback, or two from init (the listener's 0, then the returned 0). A third code
			// would make subList throw, and the next line rejects an empty list.
			assertEquals(Arrays.asList(0, 0).subList(0, codes.size()), codes);
			assertFalse(codes.isEmpty());
			// The app id read back and the track id held by analytics show that the start set
			// both.
			assertEquals(1001, platform.getAppId());
			assertEquals("UA-STANDIN-1", ga().trackId);
		}
	}

	@Test
	public void aStartThatFailsReportsItsFailure() {

		AppInfo noContext = appInfo();
		noContext.ctx = null;
		// A lambda can't assign a local variable, so the callback writes its code and data into
		// this array.
		int[] answer = new int[2];
		platform.Init(0, noContext, (code, data) -> {

			answer[0] = code;
			answer[1] = data;
		});
		// An AppInfo without a context answers code -9990 with data -5 and leaves the app id at
		// -1, so nothing was started.
		assertArrayEquals(new int[] { -9990, -5 }, answer);
		assertEquals(-1, platform.getAppId());

		List<Integer> codes = new ArrayList<Integer>();
		// A null activity makes init return -1 while its listener is told 1, so the returned code
		// and the reported code differ.
		assertEquals(-1, platform.init(null, appInfo(), codes::add));
		assertEquals(Arrays.asList(1), codes);
	}
}
