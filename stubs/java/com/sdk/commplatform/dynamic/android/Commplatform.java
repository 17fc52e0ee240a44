/*
 * STAND-IN for the platform's plugin implementation (its sign-in, billing, subscription, gift and
 * profile services), which can't be had. It keeps its state in memory and answers from the calls'
 * input. Billing answers unpaid: no order is ever paid here.
 */
package com.sdk.commplatform.dynamic.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.sdk.commplatform.CallbackListener;
import com.sdk.commplatform.CommplatformInterface;
import com.sdk.commplatform.MiscCallbackListener;
import com.sdk.commplatform.OnInitCompleteListener;
import com.sdk.commplatform.PageCallbackListener;
import com.sdk.commplatform.ProxyActivity;
import com.sdk.commplatform.ProxyCheckPayService;
import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.BundleInfo;
import com.sdk.commplatform.entry.BundleList;
import com.sdk.commplatform.entry.BuyInfo;
import com.sdk.commplatform.entry.GiftInfo;
import com.sdk.commplatform.entry.GiftList;
import com.sdk.commplatform.entry.LoginStatus;
import com.sdk.commplatform.entry.MyBundleInfo;
import com.sdk.commplatform.entry.MyBundleList;
import com.sdk.commplatform.entry.MyGiftInfo;
import com.sdk.commplatform.entry.MyGiftList;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.PayResultInfo;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.entry.PaymentState;
import com.sdk.commplatform.entry.QueryPayment;
import com.sdk.commplatform.entry.SetEnum;
import com.sdk.commplatform.entry.SkuDetail;
import com.sdk.commplatform.entry.UserProfile;
import com.sdk.commplatform.framework.aes.AES;
import com.sdk.commplatform.framework.aes.AESKEY;
import com.sdk.commplatform.framework.util.SdkResources;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class Commplatform implements CommplatformInterface {

	private static final String TAG = "StandInPlatform";

	public static final int SUCCESS = 0;
	public static final int NOT_LOGINED = -11;
	public static final int UNPAID = -21;
	public static final int NO_ORDER = -22;
	public static final int NO_GIFT = -31;
	public static final int GIFT_TAKEN = -32;

	/** Data of the subscription answers: nothing is ever subscribed, as billing answers unpaid. */
	public static final int NOT_SUBSCRIBED = 0;

	/** Page size of getMyGift and getMyBundle; pages count from 1. */
	public static final int PAGE_SIZE = 10;

	/** The server's catalogue: gifts {gameId, giftCode, name}, SKUs, bundles. */
	private static final String[][] GIFTS = { { "1001", "G1", "Starter pack" },
			{ "1001", "G2", "Gold pack" }, { "1001", "G3", "Pet pack" }, { "2002", "G4", "Map pack" } };
	private static final String[][] SKUS = { { "gem.small", "10 gems", "0.99" },
			{ "gem.large", "120 gems", "9.99" } };
	private static final String[][] BUNDLES = { { "B1", "P1", "Monthly bundle" },
			{ "B2", "P2", "Yearly bundle" } };

	/** Async pay checks, run by CheckPayWork in ProxyCheckPayService. */
	static final ArrayList<Runnable> PENDING = new ArrayList<Runnable>();

	private AppInfo appInfo;
	private String country;
	private SdkResources resources;
	private String dexPath;
	private LoginStatus status = LoginStatus.NotLogin;
	private String uin;
	private String sessionId;
	private int accounts;
	private boolean restart;
	private int debugMode;
	private boolean showLog;
	private int screenOrientation;
	private MiscCallbackListener.OnSessionInvalidListener sessionInvalidListener;
	private MiscCallbackListener.OnSwitchAccountListener switchAccountListener;
	private CallbackListener<UserProfile> profileUpdateListener;
	/** Unpaid orders by serial or trade number. */
	private final ArrayList<String> orders = new ArrayList<String>();
	private final HashMap<String, List<MyGiftInfo>> myGifts = new HashMap<String, List<MyGiftInfo>>();
	private final HashMap<String, List<MyBundleInfo>> myBundles = new HashMap<String, List<MyBundleInfo>>();

	private static <T> int answer(CallbackListener<T> listener, int code, T data) {

		Log.i(TAG, "answer " + code);
		if (listener != null) {

			listener.callback(code, data);
		}
		return code;
	}

	private static <T> List<T> page(List<T> all, int page, int amount) {

		int from = Math.min(all.size(), Math.max(page - 1, 0) * amount);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + amount)));
	}

	private static <T> List<T> mine(HashMap<String, List<T>> byAccount, String uin) {

		if (!byAccount.containsKey(uin)) {

			byAccount.put(uin, new ArrayList<T>());
		}
		return byAccount.get(uin);
	}

	/** The catalogue's gifts of that game and code; null matches any. */
	private static List<GiftInfo> gifts(String gameId, String giftCode) {

		List<GiftInfo> list = new ArrayList<GiftInfo>();
		for (String[] g : GIFTS) {

			if ((gameId == null || g[0].equals(gameId)) && (giftCode == null || g[1].equals(giftCode))) {

				GiftInfo info = new GiftInfo();
				info.gameId = g[0];
				info.giftCode = g[1];
				info.name = g[2];
				list.add(info);
			}
		}
		return list;
	}

	private int start(AppInfo info, String country) {

		appInfo = info;
		this.country = country;
		Log.i(TAG, "started app " + info.appId + " " + info.appName);
		return SUCCESS;
	}

	@Override
	public void Init(int nFlag, AppInfo ndAppInfo, CallbackListener<Integer> callback) {

		answer(callback, start(ndAppInfo, null), 0);
	}

	@Override
	public int init(Activity activity, AppInfo ndAppInfo, OnInitCompleteListener mOnInitCompleteListener) {

		int code = start(ndAppInfo, null);
		mOnInitCompleteListener.finishInitProcess(code);
		return code;
	}

	@Override
	public void InitGameShell(int nFlag, AppInfo ndAppInfo, CallbackListener<Integer> callback) {

		answer(callback, start(ndAppInfo, null), 0);
	}

	@Override
	public void ClientInit(int gameFlag, AppInfo appInfo, String country, CallbackListener<Integer> callback) {

		answer(callback, start(appInfo, country), 0);
	}

	@Override
	public void destroy() {

		appInfo = null;
		country = null;
		status = LoginStatus.NotLogin;
		uin = null;
		sessionId = null;
		restart = false;
		sessionInvalidListener = null;
		switchAccountListener = null;
		profileUpdateListener = null;
		orders.clear();
		myGifts.clear();
		myBundles.clear();
		PENDING.clear();
		Log.i(TAG, "destroyed");
	}

	@Override
	public int getAppId() {

		return appInfo == null ? -1 : appInfo.appId;
	}

	@Override
	public String getAppName() {

		return appInfo == null ? null : appInfo.appName;
	}

	/** The SdkVersion of the plugin file's own encrypted config. */
	@Override
	public String getSDKVersion() {

		try {

			Resources res = resources.getResources();
			byte[] data = res.openRawResource(res.getIdentifier("config", "raw", getClass().getPackage().getName())).readAllBytes();
			Properties prop = new Properties();
			prop.load(new ByteArrayInputStream(AES.aes128decrypt(data, AESKEY.getKey2())));
			return prop.getProperty("SdkVersion");

		} catch (Exception e) {

			Log.e(TAG, "config unreadable", e);
			return null;
		}
	}

	/** Every sign-in is a new local account; one while another is signed in is a switch. */
	private int signIn(LoginStatus as, MiscCallbackListener.OnLoginProcessListener listener) {

		boolean isSwitch = status != LoginStatus.NotLogin;
		status = as;
		uin = String.valueOf(100000 + ++accounts);
		sessionId = UUID.randomUUID().toString();
		Log.i(TAG, "signed in " + uin);
		if (isSwitch && switchAccountListener != null) {

			switchAccountListener.finishSwitchAccountProcess(SUCCESS);
		}
		if (listener != null) {

			listener.finishLoginProcess(SUCCESS);
		}
		answer(profileUpdateListener, SUCCESS, profile());
		return SUCCESS;
	}

	@Override
	public void Login(Context ctx, MiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {

		signIn(LoginStatus.AccountLogin, onLoginProcessListener);
	}

	@Override
	public void loginEx(Context ctx, MiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {

		signIn(LoginStatus.AccountLogin, onLoginProcessListener);
	}

	@Override
	public void ClientLogin(Context context, MiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {

		signIn(LoginStatus.AccountLogin, onLoginProcessListener);
	}

	@Override
	public int GuestRegist(Context ctx, String pwdTips, MiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {

		return signIn(LoginStatus.GuestLogin, onLoginProcessListener);
	}

	@Override
	public void Logout(int nFlag, Context ctx) {

		status = LoginStatus.NotLogin;
		uin = null;
		sessionId = null;
		Log.i(TAG, "signed out");
		if (sessionInvalidListener != null) {

			sessionInvalidListener.finishSessionInvalidProcess(SUCCESS);
		}
	}

	@Override
	public LoginStatus getLoginStatus() {

		return status;
	}

	@Override
	public boolean isLogined() {

		return status != LoginStatus.NotLogin;
	}

	@Override
	public String getSessionId() {

		return sessionId;
	}

	@Override
	public String getLoginUin() {

		return uin;
	}

	@Override
	public void setOnSessionInvalidListener(MiscCallbackListener.OnSessionInvalidListener onSessionInvalidListener) {

		sessionInvalidListener = onSessionInvalidListener;
	}

	@Override
	public void setOnSwitchAccountListener(MiscCallbackListener.OnSwitchAccountListener onSwitchAccountListener) {

		switchAccountListener = onSwitchAccountListener;
	}

	@Override
	public void setRestartWhenSwitchAccount(boolean restart) {

		this.restart = restart;
	}

	@Override
	public boolean isRestartWhenSwitchAccount() {

		return restart;
	}

	private UserProfile profile() {

		UserProfile profile = new UserProfile();
		profile.uid = uin;
		profile.nickName = (status == LoginStatus.GuestLogin ? "guest" : "player") + uin;
		return profile;
	}

	@Override
	public int getProfile(Context context, CallbackListener<UserProfile> callback) {

		if (status == LoginStatus.NotLogin) {

			return answer(callback, NOT_LOGINED, null);
		}
		return answer(callback, SUCCESS, profile());
	}

	@Override
	public void setProfileUpdateListener(CallbackListener<UserProfile> profileUpdateListener) {

		this.profileUpdateListener = profileUpdateListener;
	}

	/** Keeps the order as unpaid: billing answers unpaid. */
	private int keep(String number) {

		if (status == LoginStatus.NotLogin) {

			return NOT_LOGINED;
		}
		orders.add(number);
		Log.i(TAG, "order " + number + " unpaid");
		return UNPAID;
	}

	private int orderCode(String number) {

		return orders.contains(number) ? UNPAID : NO_ORDER;
	}

	@Override
	public int UniPay(BuyInfo order, Context ctx, MiscCallbackListener.OnPayProcessListener onPayProcessListener) {

		int code = keep(order.serial);
		onPayProcessListener.finishPayProcess(code);
		return code;
	}

	@Override
	public int UniPayExt(Payment payment, Context ctx, CallbackListener<PayResult> payListener) {

		PayResult result = new PayResult();
		result.tradeNo = payment.tradeNo;
		return answer(payListener, keep(payment.tradeNo), result);
	}

	/** The order is checked later by CheckPayWork in ProxyCheckPayService, which tells the listener. */
	private int payAsyn(final BuyInfo order, Context ctx, final MiscCallbackListener.OnPayProcessListener listener) {

		int code = keep(order.serial);
		if (code == NOT_LOGINED) {

			listener.finishPayProcess(code);
			return code;
		}
		PENDING.add(() -> listener.finishPayProcess(orderCode(order.serial)));
		ctx.startService(new Intent(ctx, ProxyCheckPayService.class)
				.putExtra(ProxyActivity.EXTRA_CLASS, CheckPayWork.class.getName()));
		return code;
	}

	@Override
	public int uniPayAsyn(BuyInfo order, Context ctx, MiscCallbackListener.OnPayProcessListener onPayProcessListener) {

		return payAsyn(order, ctx, onPayProcessListener);
	}

	@Override
	public int UniPayAsyn(BuyInfo order, Context ctx, MiscCallbackListener.OnPayProcessListener onPayProcessListener) {

		return payAsyn(order, ctx, onPayProcessListener);
	}

	@Override
	public int uniPayForCoin(String coinType, int coinAmount, String userInfo, Context ctx) {

		return keep("coin-" + (orders.size() + 1));
	}

	@Override
	public void checkPaySuccess(String outTradeSN, Context ctx, CallbackListener<Boolean> ndCallback) {

		answer(ndCallback, orderCode(outTradeSN), false);
	}

	@Override
	public void SearchPayResultInfo(String outTradeNo, Context ctx, CallbackListener<PayResultInfo> ndcallback) {

		PayResultInfo info = new PayResultInfo();
		info.outTradeNo = outTradeNo;
		answer(ndcallback, orderCode(outTradeNo), info);
	}

	@Override
	public int queryPayment(QueryPayment queryPayment, Context ctx, CallbackListener<PaymentState> listener) {

		PaymentState state = new PaymentState();
		state.tradeNo = queryPayment.tradeNo;
		return answer(listener, orderCode(queryPayment.tradeNo), state);
	}

	@Override
	public int queryBills(Context context) {

		return orders.size();
	}

	@Override
	public void getVirtualBalance(Context ctx, CallbackListener<Double> ndCallback) {

		answer(ndCallback, SUCCESS, 0.0);
	}

	@Override
	public int getSkuDetails(Context ctx, CallbackListener<List<SkuDetail>> listener) {

		List<SkuDetail> list = new ArrayList<SkuDetail>();
		for (String[] s : SKUS) {

			SkuDetail sku = new SkuDetail();
			sku.productId = s[0];
			sku.title = s[1];
			sku.price = s[2];
			list.add(sku);
		}
		return answer(listener, SUCCESS, list);
	}

	@Override
	public int checkAppSubscription(Context ctx, CallbackListener<Integer> appStatus) {

		return answer(appStatus, SUCCESS, NOT_SUBSCRIBED);
	}

	@Override
	public int buyApp(Context ctx, CallbackListener<Integer> appStatus) {

		return answer(appStatus, keep("app-" + getAppId()), NOT_SUBSCRIBED);
	}

	@Override
	public int subVIP(Context context, CallbackListener<Integer> subVIPListener) {

		return answer(subVIPListener, keep("vip-" + uin), NOT_SUBSCRIBED);
	}

	@Override
	public int getBundleInfo(Context ctx, CallbackListener<BundleList<BundleInfo>> bundleListener) {

		BundleList<BundleInfo> bundles = new BundleList<BundleInfo>();
		bundles.page = 1;
		for (String[] b : BUNDLES) {

			BundleInfo info = new BundleInfo();
			info.bundleNo = b[0];
			info.priceNo = b[1];
			info.name = b[2];
			bundles.list.add(info);
		}
		return answer(bundleListener, SUCCESS, bundles);
	}

	/** The subscription is kept as an unpaid order and listed in this account's bundles. */
	@Override
	public int subscribeBundle(Context ctx, String bundleNo, String priceNo, CallbackListener<Integer> appStatus) {

		int code = keep(bundleNo + "/" + priceNo);
		if (code != NOT_LOGINED) {

			MyBundleInfo mine = new MyBundleInfo();
			mine.bundleNo = bundleNo;
			mine.priceNo = priceNo;
			mine(myBundles, uin).add(mine);
		}
		return answer(appStatus, code, NOT_SUBSCRIBED);
	}

	@Override
	public int getMyBundle(Context ctx, int pageNo, CallbackListener<MyBundleList<MyBundleInfo>> bundleListener) {

		MyBundleList<MyBundleInfo> bundles = new MyBundleList<MyBundleInfo>();
		bundles.page = pageNo;
		bundles.list = page(mine(myBundles, uin), pageNo, PAGE_SIZE);
		return answer(bundleListener, SUCCESS, bundles);
	}

	@Override
	public int getGiftList(Context context, int giftFlag, String gameId, int page, int amount,
			CallbackListener<GiftList<GiftInfo>> giftListener) {

		GiftList<GiftInfo> gifts = new GiftList<GiftInfo>();
		gifts.page = page;
		gifts.list = page(gifts(gameId, null), page, amount);
		return answer(giftListener, SUCCESS, gifts);
	}

	/** Takes that gift for the signed-in account and answers its redeem code; once per account. */
	@Override
	public int getGift(Context context, String gameId, String giftCode, CallbackListener<String> giftCodeListener) {

		if (status == LoginStatus.NotLogin) {

			return answer(giftCodeListener, NOT_LOGINED, null);
		}
		if (gifts(gameId, giftCode).isEmpty()) {

			return answer(giftCodeListener, NO_GIFT, null);
		}
		for (MyGiftInfo taken : mine(myGifts, uin)) {

			if (taken.giftCode.equals(giftCode)) {

				return answer(giftCodeListener, GIFT_TAKEN, null);
			}
		}
		MyGiftInfo gift = new MyGiftInfo();
		gift.giftCode = giftCode;
		gift.code = giftCode + "-" + uin;
		mine(myGifts, uin).add(gift);
		return answer(giftCodeListener, SUCCESS, gift.code);
	}

	@Override
	public int getMyGifts(Context context, CallbackListener<GiftList<GiftInfo>> giftListener) {

		GiftList<GiftInfo> gifts = new GiftList<GiftInfo>();
		gifts.page = 1;
		for (MyGiftInfo taken : mine(myGifts, uin)) {

			gifts.list.addAll(gifts(null, taken.giftCode));
		}
		return answer(giftListener, SUCCESS, gifts);
	}

	@Override
	public int getMyGift(Context ctx, int pageNo, CallbackListener<MyGiftList<MyGiftInfo>> giftListener) {

		MyGiftList<MyGiftInfo> gifts = new MyGiftList<MyGiftInfo>();
		gifts.page = pageNo;
		gifts.list = page(mine(myGifts, uin), pageNo, PAGE_SIZE);
		return answer(giftListener, SUCCESS, gifts);
	}

	@Override
	public void pause(PageCallbackListener.OnPauseCompleteListener onPauseCompleteListener) {

		Log.i(TAG, "paused");
		onPauseCompleteListener.onComplete();
	}

	@Override
	public void gameResumeOrExit(Context ctx, CallbackListener<Integer> onResumeListener,
			CallbackListener<Integer> onExitListener) {

		answer(onResumeListener, SUCCESS, 0);
	}

	/** Opens the stand-in's screen in the host's ProxyActivity. */
	private int show(Context ctx) {

		ctx.startActivity(new Intent(ctx, ProxyActivity.class)
				.putExtra(ProxyActivity.EXTRA_CLASS, PluginScreen.class.getName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return SUCCESS;
	}

	@Override
	public int enterSetting(SetEnum ndSetEnum, Context ctx) {

		return show(ctx);
	}

	@Override
	public int enterUserSetting(int position, Context context) {

		return show(context);
	}

	@Override
	public int enterUserSetting(Context context) {

		return show(context);
	}

	@Override
	public int userFeedback(Context ctx) {

		return show(ctx);
	}

	@Override
	public void checkVersion(String tag, String swfurl, Activity activity) {

		show(activity);
	}

	@Override
	public void setDebugMode(int ndDebugMode) {

		debugMode = ndDebugMode;
		Log.i(TAG, "debug mode " + ndDebugMode);
	}

	@Override
	public void SetDebugMode(Context context, boolean showLog, int logMobileNetwork, int logWifiNetwork) {

		this.showLog = showLog;
		Log.i(TAG, "debug mode showLog " + showLog + " " + logMobileNetwork + " " + logWifiNetwork);
	}

	@Override
	public void setScreenOrientation(int screenOrientation) {

		this.screenOrientation = screenOrientation;
		Log.i(TAG, "screen orientation " + screenOrientation);
	}

	@Override
	public void setDexPath(String mDexPath) {

		dexPath = mDexPath;
	}

	@Override
	public void setResource(SdkResources mResources) {

		resources = mResources;
	}
}
