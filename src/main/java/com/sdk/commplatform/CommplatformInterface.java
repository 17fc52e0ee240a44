/*
 * Declares every call the game can make; the facade holds one implementation loaded from the
 * plugin file and forwards each call to it. Both sides must therefore see this exact interface
 * type, resolved through the host class loader. Most calls answer through a listener. Where a call
 * also returns an int, that int is a result code, and GameCallsTest expects the same code to reach
 * the listener. Mixed-case pairs such as uniPayAsyn and UniPayAsyn are separate methods, and an
 * implementation must provide each of them.
 */
package com.sdk.commplatform;

import android.app.Activity;
import android.content.Context;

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
import com.sdk.commplatform.framework.util.SdkResources;

import java.util.List;

/**
 * The platform's calls: the facade Commplatform forwards each one to the implementation that it
 * loads from the plugin file.
 */
public interface CommplatformInterface {

	/**
	 * GameCallsTest expects the callback to run with code 0 before Init returns.
	 */
	void Init(int nFlag, AppInfo ndAppInfo, CallbackListener<Integer> callback);

	int init(Activity activity, AppInfo ndAppInfo, OnInitCompleteListener mOnInitCompleteListener);

	void InitGameShell(int nFlag, AppInfo ndAppInfo, CallbackListener<Integer> callback);

	void destroy();

	int getAppId();

	String getAppName();

	String getSDKVersion();

	void Login(Context ctx, MiscCallbackListener.OnLoginProcessListener onLoginProcessListener);

	void loginEx(Context ctx, MiscCallbackListener.OnLoginProcessListener onLoginProcessListener);

	/**
	 * The tests expect Logout to fire the session-invalid listener with 0 and to clear the session
	 * id to null.
	 */
	void Logout(int nFlag, Context ctx);

	LoginStatus getLoginStatus();

	boolean isLogined();

	String getSessionId();

	void setOnSessionInvalidListener(MiscCallbackListener.OnSessionInvalidListener onSessionInvalidListener);

	String getLoginUin();

	/**
	 * In the tests the return value and the code given to the listener match. After Logout the
	 * code is NOT_LOGINED, and no bill is counted.
	 */
	int UniPay(BuyInfo order, Context ctx, MiscCallbackListener.OnPayProcessListener onPayProcessListener);

	int UniPayExt(Payment payment, Context ctx, CallbackListener<PayResult> payListener);

	int uniPayAsyn(BuyInfo order, Context ctx, MiscCallbackListener.OnPayProcessListener onPayProcessListener);

	int UniPayAsyn(BuyInfo order, Context ctx, MiscCallbackListener.OnPayProcessListener onPayProcessListener);

	/**
	 * In the tests, a serial that was never passed to a pay call answers NO_ORDER with false.
	 */
	void checkPaySuccess(String outTradeSN, Context ctx, CallbackListener<Boolean> ndCallback);

	void SearchPayResultInfo(String outTradeNo, Context ctx, CallbackListener<PayResultInfo> ndcallback);

	void pause(PageCallbackListener.OnPauseCompleteListener onPauseCompleteListener);

	/**
	 * Only one of the two listeners runs; the tests see the resume listener with 0.
	 */
	void gameResumeOrExit(Context ctx, CallbackListener<Integer> onResumeListener, CallbackListener<Integer> onExitListener);

	int uniPayForCoin(String coinType, int coinAmount, String userInfo, Context ctx);

	void getVirtualBalance(Context ctx, CallbackListener<Double> ndCallback);

	int userFeedback(Context ctx);

	/**
	 * The screen this opens is started from the given Activity rather than from the app, as the
	 * tests check.
	 */
	void checkVersion(String tag, String swfurl, Activity activity);

	int enterSetting(SetEnum ndSetEnum, Context ctx);

	int checkAppSubscription(Context ctx, CallbackListener<Integer> appStatus);

	int buyApp(Context ctx, CallbackListener<Integer> appStatus);

	int getBundleInfo(Context ctx, CallbackListener<BundleList<BundleInfo>> bundleListener);

	int subscribeBundle(Context ctx, String bundleNo, String priceNo, CallbackListener<Integer> appStatus);

	int getMyBundle(Context ctx, int pageNo, CallbackListener<MyBundleList<MyBundleInfo>> bundleListener);

	int getMyGift(Context ctx, int pageNo, CallbackListener<MyGiftList<MyGiftInfo>> giftListener);

	int enterUserSetting(int position, Context context);

	void setDebugMode(int ndDebugMode);

	void SetDebugMode(Context context, boolean showLog, int logMobileNetwork, int logWifiNetwork);

	void setScreenOrientation(int screenOrientation);

	void setDexPath(String mDexPath);

	void setResource(SdkResources mResources);

	void setRestartWhenSwitchAccount(boolean restart);

	boolean isRestartWhenSwitchAccount();

	void setOnSwitchAccountListener(MiscCallbackListener.OnSwitchAccountListener onSwitchAccountListener);

	/**
	 * The tests expect the switch-account listener to fire before this call's own listener, and
	 * the login uin to change.
	 */
	int GuestRegist(Context ctx, String pwdTips, MiscCallbackListener.OnLoginProcessListener onLoginProcessListener);

	int getSkuDetails(Context ctx, CallbackListener<List<SkuDetail>> listener);

	int queryPayment(QueryPayment queryPayment, Context ctx, CallbackListener<PaymentState> listener);

	void ClientInit(int gameFlag, AppInfo appInfo, String country, CallbackListener<Integer> callback);

	void ClientLogin(Context context, MiscCallbackListener.OnLoginProcessListener onLoginProcessListener);

	/**
	 * Before sign-in this returns NOT_LOGINED with null data. After sign-in, the tests see the
	 * profile-update listener fire before this call's callback.
	 */
	int getProfile(Context context, CallbackListener<UserProfile> callback);

	int queryBills(Context context);

	int enterUserSetting(Context context);

	void setProfileUpdateListener(CallbackListener<UserProfile> profileUpdateListener);

	/**
	 * page and amount slice the offers: in the tests, page 1 with amount 2 gives G1 and G2, and
	 * page 2 gives only G3.
	 */
	int getGiftList(Context context, int giftFlag, String gameId, int page, int amount, CallbackListener<GiftList<GiftInfo>> giftListener);

	/**
	 * A successful claim hands back the giftCode, a dash and the login uin. Claiming the same
	 * giftCode again returns GIFT_TAKEN with null data.
	 */
	int getGift(Context context, String gameId, String giftCode, CallbackListener<String> giftCodeListener);

	int getMyGifts(Context context, CallbackListener<GiftList<GiftInfo>> giftListener);

	int subVIP(Context context, CallbackListener<Integer> subVIPListener);
}
