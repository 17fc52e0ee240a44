/*
 * Checks that screens and work handed to the host run inside the host's proxies. It covers a
 * settings screen opened in ProxyActivity, async pay checks run by ProxyCheckPayService, and a
 * class name that loads nothing in both ProxyActivity and ProxyServicePlusA. Each test calls
 * start() first. It then takes the Intent that the platform started and builds the matching proxy
 * from it with Robolectric, so the proxy sees exactly the extras the platform put there.
 */
package com.sdk.commplatform;

import static com.sdk.commplatform.dynamic.android.Commplatform.UNPAID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.commplatform.entry.SetEnum;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plugin screens and work run in the host's proxies with the plugin's class loader and resources. */
public class ProxyTest extends PlatformTestBase {

	@Test
	public void aPlatformScreenShowsInProxyActivityWithThePluginsOwnString() {

		start();
		platform.enterSetting(SetEnum.SETTING, app);
		// The settings call only starts an activity. The test takes that Intent from the shadow
		// application and builds ProxyActivity from it, as the system would.
		Intent intent = shadowOf(app).getNextStartedActivity();
		ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
		// The proxy sets the screen as its content view, so the first child of
		// android.R.id.content is the screen itself.
		TextView screen = (TextView) ((ViewGroup) proxy.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Platform settings (stand-in plugin)", screen.getText().toString());
		// getIdentifier gives 0 when the host's resources have no such string, so the text
		// asserted above came from the plugin's own resources.
		assertEquals(0, app.getResources().getIdentifier("plugin_screen_text", "string", "com.sdk.commplatform.dynamic.android"));
	}

	@Test
	public void anAsyncPayIsCheckedByThePluginsWorkInTheProxyService() {

		start();
		platform.Login(app, code -> { });
		List<Integer> codes = new ArrayList<Integer>();
		// The sign-in comes first. Both spellings of the async pay answer UNPAID at once and leave
		// their listeners untold until the service runs, as the empty list shows.
		assertEquals(UNPAID, platform.uniPayAsyn(order("S1"), app, codes::add));
		assertEquals(UNPAID, platform.UniPayAsyn(order("S2"), app, codes::add));
		assertTrue(codes.isEmpty());
		// Only the first started service Intent is taken and run. That single run tells both
		// listeners, so it works through every pending check, not just its own order.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(ProxyCheckPayService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(ProxyCheckPayService.class, intent).create().startCommand(0, 1);
		assertEquals(Arrays.asList(UNPAID, UNPAID), codes);
	}

	@Test
	public void aClassThatIsNotThereFinishesTheProxyAndReachesAnalytics() {

		start();
		// EXTRA_CLASS here names a class that cannot be loaded, so each proxy meets a
		// ClassNotFoundException.
		Intent intent = new Intent().putExtra(ProxyActivity.EXTRA_CLASS, "com.sdk.commplatform.dynamic.android.NoSuchScreen");
		assertTrue(Robolectric.buildActivity(ProxyActivity.class, intent).create().get().isFinishing());
		Robolectric.buildService(ProxyServicePlusA.class, intent).create().startCommand(0, 1);
		// One event comes from the activity and one from the service, because each proxy reports
		// its own failure to analytics. Each event's text carries the exception class and the
		// missing name.
		assertEquals(2, ga().events.size());
		for (String event : ga().events) {

			assertTrue(event, event.startsWith("exception|java.lang.ClassNotFoundException") && event.contains("NoSuchScreen"));
		}
	}
}
