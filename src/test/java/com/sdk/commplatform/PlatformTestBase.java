/*
 * Each test runs reset() first and then usually start(), which goes through Init exactly as a game
 * would, so state from one test can't leak into the next. The fields are cleared by name through
 * reflection. Renaming any of them in the facade or in SdkUtils makes every test fail with
 * NoSuchFieldException.
 */
package com.sdk.commplatform;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sdk.commplatform.dynamic.android.utils.GAUtils;
import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.BuyInfo;
import com.sdk.commplatform.framework.util.SdkUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Each test starts as a new process would: the facade's and SdkUtils' statics live as long as
 * Robolectric's sandbox, so they are reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestBase {

	protected final Commplatform platform = Commplatform.getInstance();

	protected Application app;

	@Before
	public void reset() throws Exception {

		app = RuntimeEnvironment.getApplication();
		for (String name : new String[] { "sdk", "gaUtils", "mClassLoader" }) {

			setStatic(Commplatform.class, name, null);
		}
		setStatic(SdkUtils.class, "sSdk", null);
		setStatic(SdkUtils.class, "sSdkFile", null);
		SdkUtils.installPkgBuffer = null;
		SdkUtils.downloadBuffer = null;
		SdkUtils.isUpdateFromInstallPkgSuccess = false;
		SdkUtils.isUpdateFromDownloadSuccess = false;
		SdkUtils.cacheFileDynamicVersion = "";
	}

	private static void setStatic(Class<?> owner, String name, Object value) throws Exception {

		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected AppInfo appInfo() {

		AppInfo info = new AppInfo();
		info.ctx = app;
		info.appId = 1001;
		info.appKey = "demo-key";
		info.appName = "Demo game";
		return info;
	}

	/** Starts the platform as a game does, and checks that the start succeeded. */
	protected void start() {

		// The code starts at -1, so the assert fails if Init never calls back; Init must call back
		// before it returns.
		int[] code = { -1 };
		platform.Init(0, appInfo(), (c, data) -> code[0] = c);
		assertEquals(0, code[0]);
	}

	/**
	 * productName is left null and count is 0; only serial, productId and price are set.
	 */
	protected static BuyInfo order(String serial) {

		BuyInfo order = new BuyInfo();
		order.serial = serial;
		order.productId = "gem.small";
		order.price = 0.99;
		return order;
	}

	/** The plugin's analytics, as the facade docked it in the proxies. */
	protected static GAUtils ga() {

		// The cast assumes the docked analytics is the plugin's GAUtils class; it gives null when
		// nothing was docked.
		return (GAUtils) ProxyActivity.gaUtils;
	}
}
