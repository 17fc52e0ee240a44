/*
 * Drives the facade after a successful start and records every callback in heard, in the order
 * they arrive. Most tests assert the whole list at once, which checks both which listeners fired
 * and in what order. Each test calls start() itself and relies on PlatformTestBase's reset to
 * begin from a fresh facade. Result codes come from the plugin's Commplatform constants, so the
 * tests work whatever values those carry.
 */
package com.sdk.commplatform;

import static com.sdk.commplatform.dynamic.android.Commplatform.GIFT_TAKEN;
import static com.sdk.commplatform.dynamic.android.Commplatform.NOT_LOGINED;
import static com.sdk.commplatform.dynamic.android.Commplatform.NOT_SUBSCRIBED;
import static com.sdk.commplatform.dynamic.android.Commplatform.NO_ORDER;
import static com.sdk.commplatform.dynamic.android.Commplatform.UNPAID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sdk.commplatform.entry.LoginStatus;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.entry.QueryPayment;
import com.sdk.commplatform.entry.SetEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game's calls after a start reach the plugin and bring its answers back. */
public class GameCallsTest extends PlatformTestBase {

	/**
	 * The list is cleared mid-test wherever a new group of calls starts, so each assert sees only
	 * that group.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Test
	public void appInfoAnswers() {

		// The id and name come from appInfo(); the version is the one in the packaged plugin's
		// config.
		start();
		assertEquals(1001, platform.getAppId());
		assertEquals("Demo game", platform.getAppName());
		assertEquals("2.1.0", platform.getSDKVersion());
	}

	@Test
	public void signIn() {

		start();
		// These listeners are set before Login so that the guest registration and the Logout below
		// can reach them.
		platform.setOnSwitchAccountListener(code -> heard.add("switch " + code));
		platform.setOnSessionInvalidListener(code -> heard.add("invalid " + code));
		platform.Login(app, code -> heard.add("login " + code));
		assertEquals(LoginStatus.AccountLogin, platform.getLoginStatus());
		assertTrue(platform.isLogined());
		assertNotNull(platform.getSessionId());
		String first = platform.getLoginUin();
		assertNotNull(first);

		// Registering a guest switches the account: the switch listener fires before the guest
		// listener, and the uin changes.
		assertEquals(0, platform.GuestRegist(app, "tips", code -> heard.add("guest " + code)));
		assertEquals(LoginStatus.GuestLogin, platform.getLoginStatus());
		assertNotEquals(first, platform.getLoginUin());

		platform.Logout(0, app);
		// Login fired only its own listener; only Logout fired the invalid listener.
		assertEquals(Arrays.asList("login 0", "switch 0", "guest 0", "invalid 0"), heard);
		assertEquals(LoginStatus.NotLogin, platform.getLoginStatus());
		assertFalse(platform.isLogined());
		assertEquals(null, platform.getSessionId());
	}

	@Test
	public void payment() {

		start();
		platform.Login(app, code -> { });
		List<Integer> codes = new ArrayList<Integer>();
		// Both orders stay unpaid, yet each one still counts as a bill, so queryBills reports 2
		// below.
		assertEquals(UNPAID, platform.UniPay(order("A1"), app, codes::add));
		assertEquals(UNPAID, platform.UniPay(order("A2"), app, codes::add));
		assertEquals(Arrays.asList(UNPAID, UNPAID), codes);

		platform.checkPaySuccess("A1", app, (code, paid) -> heard.add(code + " " + paid));
		platform.SearchPayResultInfo("A2", app, (code, info) -> heard.add(code + " " + info.outTradeNo + " " + info.paid));
		QueryPayment query = new QueryPayment();
		query.tradeNo = "A1";
		platform.queryPayment(query, app, (code, state) -> heard.add(code + " " + state.tradeNo));
		// A9 was never ordered, so it answers NO_ORDER rather than UNPAID.
		platform.checkPaySuccess("A9", app, (code, paid) -> heard.add(code + " " + paid));
		assertEquals(Arrays.asList(UNPAID + " false", UNPAID + " A2 false", UNPAID + " A1", NO_ORDER + " false"), heard);
		assertEquals(2, platform.queryBills(app));

		heard.clear();
		platform.getVirtualBalance(app, (code, balance) -> heard.add(code + " " + balance));
		platform.getSkuDetails(app, (code, skus) -> heard.add(code + " " + skus.get(0).productId + " " + skus.size()));
		Payment payment = new Payment();
		payment.tradeNo = "T1";
		assertEquals(UNPAID, platform.UniPayExt(payment, app, (code, result) -> heard.add(code + " " + result.tradeNo)));
		// UniPayExt and uniPayForCoin each add a bill, taking the count from 2 to 4. uniPayForCoin
		// has no listener, so only its return value is checked.
		assertEquals(UNPAID, platform.uniPayForCoin("gem", 10, "player", app));
		assertEquals(Arrays.asList("0 0.0", "0 gem.small 2", UNPAID + " T1"), heard);
		assertEquals(4, platform.queryBills(app));

		platform.Logout(0, app);
		// Once signed out, paying is refused with NOT_LOGINED, and the bill count stays at 4.
		assertEquals(NOT_LOGINED, platform.UniPay(order("A3"), app, codes::add));
		assertEquals(4, platform.queryBills(app));
	}

	@Test
	public void subscriptions() {

		start();
		platform.Login(app, code -> { });
		CallbackListener<Integer> status = (code, data) -> heard.add(code + " " + data);
		// The call itself succeeds with 0 but reports NOT_SUBSCRIBED as its data.
		assertEquals(0, platform.checkAppSubscription(app, status));
		assertEquals(UNPAID, platform.buyApp(app, status));
		assertEquals(UNPAID, platform.subVIP(app, status));
		platform.getBundleInfo(app, (code, bundles) -> heard.add(code + " " + bundles.list.size() + " " + bundles.list.get(1).bundleNo));
		assertEquals(UNPAID, platform.subscribeBundle(app, "B2", "P2", status));
		// The B2 subscription stayed unpaid, yet getMyBundle already lists it as the one bundle.
		platform.getMyBundle(app, 1, (code, mine) -> heard.add(code + " " + mine.list.size() + " " + mine.list.get(0).bundleNo));
		// Each refused purchase calls back with the UNPAID code and NOT_SUBSCRIBED as its data.
		String unpaid = UNPAID + " " + NOT_SUBSCRIBED;
		assertEquals(Arrays.asList("0 " + NOT_SUBSCRIBED, unpaid, unpaid, "0 2 B2", unpaid, "0 1 B2"), heard);
	}

	@Test
	public void gifts() {

		start();
		platform.Login(app, code -> { });
		// There are three offers: page 1 of size 2 holds G1 and G2, and page 2 holds only G3.
		platform.getGiftList(app, 0, "1001", 1, 2, (code, gifts) -> heard.add(code + " " + gifts.list.get(0).giftCode + gifts.list.get(1).giftCode + " " + gifts.list.size()));
		platform.getGiftList(app, 0, "1001", 2, 2, (code, gifts) -> heard.add(code + " " + gifts.list.get(0).giftCode + " " + gifts.list.size()));
		assertEquals(Arrays.asList("0 G1G2 2", "0 G3 1"), heard);

		heard.clear();
		CallbackListener<String> taken = (code, giftCode) -> heard.add(code + " " + giftCode);
		assertEquals(0, platform.getGift(app, "1001", "G1", taken));
		assertEquals(0, platform.getGift(app, "1001", "G3", taken));
		// Claiming G1 again returns GIFT_TAKEN and hands null to the listener, which the list
		// records as the text null.
		assertEquals(GIFT_TAKEN, platform.getGift(app, "1001", "G1", taken));
		String uin = platform.getLoginUin();
		assertEquals(Arrays.asList("0 G1-" + uin, "0 G3-" + uin, GIFT_TAKEN + " null"), heard);

		heard.clear();
		platform.getMyGifts(app, (code, gifts) -> heard.add(code + " " + gifts.list.get(0).name + ", " + gifts.list.get(1).name));
		// Page 1 holds both claims; the second is G3, with its redeem code.
		platform.getMyGift(app, 1, (code, gifts) -> heard.add(code + " " + gifts.list.get(1).code + " " + gifts.list.size()));
		assertEquals(Arrays.asList("0 Starter pack, Pet pack", "0 G3-" + uin + " 2"), heard);
	}

	@Test
	public void profile() {

		start();
		platform.setProfileUpdateListener((code, profile) -> heard.add("update " + code + " " + profile.uid));
		// Asking before Login fails at once with NOT_LOGINED and null data, and the update
		// listener stays silent.
		assertEquals(NOT_LOGINED, platform.getProfile(app, (code, profile) -> heard.add(code + " " + profile)));
		platform.Login(app, code -> { });
		String uin = platform.getLoginUin();
		// A successful fetch fires the update listener first and then this callback; the nickname
		// is player followed by the uin.
		assertEquals(0, platform.getProfile(app, (code, profile) -> heard.add(code + " " + profile.nickName)));
		assertEquals(Arrays.asList(NOT_LOGINED + " null", "update 0 " + uin, "0 player" + uin), heard);
	}

	@Test
	public void gameFlow() {

		start();
		platform.Login(app, code -> { });
		// OnPauseCompleteListener is an abstract class, hence the anonymous subclass instead of a
		// lambda.
		platform.pause(new PageCallbackListener.OnPauseCompleteListener(app) {

			@Override
			public void onComplete() {

				heard.add("paused");
			}
		});
		// Only the resume listener may fire; an exit entry in heard would fail the assert.
		platform.gameResumeOrExit(app, (code, data) -> heard.add("resume " + code), (code, data) -> heard.add("exit " + code));
		assertEquals(Arrays.asList("paused", "resume 0"), heard);

		// After destroy the facade reports app id -1 and no sign-in.
		platform.destroy();
		assertEquals(-1, platform.getAppId());
		assertFalse(platform.isLogined());
	}

	@Test
	public void screensAndSettings() {

		start();
		platform.setDebugMode(1);
		platform.SetDebugMode(2);
		platform.SetDebugMode(app, true, 1, 0);
		platform.SetScreenOrientation(1);
		// The debug and orientation setters only log, so the test reads what Robolectric captured
		// for the plugin's log tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandInPlatform")) {

			heard.add(item.msg);
		}
		assertTrue(heard.containsAll(Arrays.asList("debug mode 1", "debug mode 2", "debug mode showLog true 1 0", "screen orientation 1")));

		platform.setRestartWhenSwitchAccount(true);
		assertTrue(platform.isRestartWhenSwitchAccount());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, platform.enterSetting(SetEnum.SETTING, app));
		assertEquals(0, platform.EnterSetting(SetEnum.SETTING, app));
		assertEquals(0, platform.enterUserSetting(0, app));
		assertEquals(0, platform.enterUserSetting(app));
		assertEquals(0, platform.userFeedback(app));
		platform.checkVersion("1.0", "", activity);
		// The five settings screens are started from the app, and checkVersion's screen from the
		// given activity; all six must be ProxyActivity.
		for (int i = 0; i < 6; i++) {

			Intent screen = i < 5 ? shadowOf(app).getNextStartedActivity() : shadowOf(activity).getNextStartedActivity();
			assertEquals(ProxyActivity.class.getName(), screen.getComponent().getClassName());
		}
	}
}
