/*
 * Acts as the host-side entry point of a game SDK whose real implementation is loaded at runtime
 * from a separate plugin file. Each CommplatformInterface method is forwarded to a plugin object
 * held in the static field sdk. The first call that needs the plugin runs startCotext. That
 * refreshes the plugin file through SdkUtils, builds a class loader and resources for it, creates
 * the plugin's main and analytics classes by name, and hands the loader, resources and analytics
 * object to static fields of the Proxy activity and service classes. Most forwarding methods start
 * the plugin lazily and return -1, null or false if it still is not loaded; getters and listener
 * setters skip the lazy start.
 */
package com.sdk.commplatform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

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
import com.sdk.commplatform.framework.util.GAUtilsInterface;
import com.sdk.commplatform.framework.util.SdkClassLoader;
import com.sdk.commplatform.framework.util.SdkResources;
import com.sdk.commplatform.framework.util.SdkUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Every field is static, so getInstance and any other instance read and write the same plugin
 * objects.
 */
public class Commplatform implements CommplatformInterface
{

	private static String 					TAG = "Commplatform";
	/**
	 * Plugin implementation; it is assigned only when DYNAMIC_MAIN_CLASS is instantiated, and each
	 * forwarding method checks it for null to decide whether to try a lazy start.
	 */
	private static CommplatformInterface 	sdk = null;
	/**
	 * Analytics helper from the plugin; while it is null, submitEvent and submitCaughtException do
	 * nothing.
	 */
	private static GAUtilsInterface 		gaUtils = null;
	/**
	 * Created eagerly when the class is initialised, so getInstance never returns null.
	 */
	private static Commplatform 			instance = new Commplatform();
	/**
	 * Loader over the plugin file; each startCotext run overwrites it with the loader
	 * SdkClassLoader returns.
	 */
	private static ClassLoader 				mClassLoader = null;
	/**
	 * File name handed to SdkUtils.init when the plugin file is refreshed.
	 */
	private static String					SDK_FILENAME = "gamesdk";
	
	/**
	 * Starts true and is set to false only by loadSo when the native library fails to load;
	 * nothing in this class sets it back to true.
	 */
	public static boolean isLoad = true;
	
	/**
	 * Dynamic Commplatform implementation loaded from the plugin
	 */
	private static final String	DYNAMIC_MAIN_CLASS = "com.sdk.commplatform.dynamic.android.Commplatform";
	
	/**
	 * Loaded through mClassLoader and cast to GAUtilsInterface, so the plugin class must implement
	 * that host interface.
	 */
	private static final String	DYNAMIC_GA_CLASS = "com.sdk.commplatform.dynamic.android.utils.GAUtils";
	
	public static Commplatform getInstance() {
		
		return instance;
	}
	
	/**
	 * IOException from SdkUtils.init is caught by startCotext, which logs it and continues with
	 * whatever path SdkUtils.getSDKFilePath reports.
	 */
	private void updateDynamicAPK(Context ctx) throws IOException {
		
		SdkUtils.init(ctx, SDK_FILENAME, "");
	}

	/**
	 * Order matters: refresh the plugin file, load the native library, then build the class
	 * loader. The proxies get the loader before plugin classes are created, and the buffers are
	 * reported after gaUtils exists. This runs again on every call made while sdk is null.
	 */
	public void startCotext(Context ctx) {
		
		Log.i(TAG, "startCotext");
		
		try {
			
			updateDynamicAPK(ctx);
			
		} catch (IOException e) {
			
			Log.d(TAG, "exception" + e.getMessage());
		}

		File dexOutputDir = ctx.getDir("dex", Context.MODE_PRIVATE);
		// dexPath is used only for logging in this method; the class loader and resources are
		// built from the plugin file path.
		String dexPath = dexOutputDir.getAbsolutePath();

		String chukongpluginPath = SdkUtils.getSDKFilePath();
		
		loadSo(ctx, chukongpluginPath);		

		Log.d(TAG, chukongpluginPath);		
		Log.d(TAG, dexPath); 

		mClassLoader = SdkClassLoader.getClassLoader(ctx, chukongpluginPath);
		Log.d(TAG, "mClassLoader = " + mClassLoader);

		/**
		 * the proxy activitys in host docked their reference to the receiver
		 * class loader as well.
		 */
		ProxyActivity.mClassLoader = mClassLoader;
		ProxyService.mClassLoader = mClassLoader;
		ProxyCheckPayService.mClassLoader = mClassLoader;
		ProxyUSSDService.mClassLoader = mClassLoader;
		ProxyServicePlusA.mClassLoader = mClassLoader;
		ProxyServicePlusB.mClassLoader = mClassLoader;
		ProxyServicePlusC.mClassLoader = mClassLoader;

		try {

			// A failure to load or instantiate is only logged and sdk keeps its previous value; an
			// exception raised further down, such as from calling sdk while it is null, reaches
			// the caller's catch block.
			Class<?> mSdkClass = mClassLoader.loadClass(DYNAMIC_MAIN_CLASS);
			sdk = (CommplatformInterface) mSdkClass.newInstance();

		} catch (Exception e) {

			Log.d(TAG, "exception:" + e.getMessage());
		}
		
		try {

			// Loaded independently of the main class, so either object can be present without the
			// other.
			Class<?> mGaClass = mClassLoader.loadClass(DYNAMIC_GA_CLASS);
			gaUtils = (GAUtilsInterface) mGaClass.newInstance();

		} catch (Exception e) {

			Log.d(TAG, "exception:" + e.getMessage());
		}
		
		// Sent only after gaUtils is assigned, since submitEvent drops events while it is null.
		// Each report is skipped if its buffer is null or empty; for example, a non-empty
		// installPkgBuffer with isUpdateFromInstallPkgSuccess false goes out with the label
		// failed.
		if(null != SdkUtils.installPkgBuffer && SdkUtils.installPkgBuffer.length() != 0) {
			
			submitEvent("sdkupdate_loadfrominstallpkg_result", SdkUtils.installPkgBuffer.toString(), SdkUtils.isUpdateFromInstallPkgSuccess?"success":"failed");
		}
		if(null != SdkUtils.downloadBuffer && SdkUtils.downloadBuffer.length() != 0) {
			
			submitEvent("sdkupdate_loadfromdownload_result", SdkUtils.downloadBuffer.toString(), SdkUtils.isUpdateFromDownloadSuccess?"success":"failed");
		}
		
		// Built from the same plugin file path as the class loader and pushed into sdk; this line
		// and the next need sdk to be non-null.
		SdkResources mResources = SdkResources.getResources(ctx, chukongpluginPath);
		
		sdk.setResource(mResources);
		sdk.setDexPath(chukongpluginPath);
		
		/**
		 * the proxy activitys in host docked their reference to the resources of
		 * plugin as well.
		 */
		ProxyActivity.mResource = mResources.getResources();
		// Each proxy receives the plugin resources and the shared gaUtils reference, which is
		// handed over even when it is null.
		ProxyActivity.gaUtils = gaUtils;
		ProxyService.mResource = mResources.getResources();
		ProxyService.gaUtils = gaUtils;
		
		ProxyCheckPayService.mResource = mResources.getResources();
		ProxyCheckPayService.gaUtils = gaUtils;
		ProxyUSSDService.mResource = mResources.getResources();
		ProxyUSSDService.gaUtils = gaUtils;
		
		ProxyServicePlusA.mResource = mResources.getResources();
		ProxyServicePlusA.gaUtils = gaUtils;
		ProxyServicePlusB.mResource = mResources.getResources();
		ProxyServicePlusB.gaUtils = gaUtils;
		ProxyServicePlusC.mResource = mResources.getResources();
		ProxyServicePlusC.gaUtils = gaUtils;
		
		
	}
	
	/**
	 * Catches Throwable, so an Error from System.loadLibrary such as UnsatisfiedLinkError clears
	 * isLoad instead of stopping startup.
	 */
	private void loadSo(Context ctx, String apkPath)
	{
		 try {
		      
			 Log.i(TAG, "System.loadLibrary(GameSDK)");
			 System.loadLibrary("GameSDK");

		} catch (Throwable t) {
			
		    isLoad = false;
		    Log.i(TAG, "Load so file failed.");
		}
	}
	
	// init platform
	@Override
	public void Init(int nFlag, AppInfo ndAppInfo, CallbackListener<Integer> callback) {

		// If the lazy start throws, the exception is reported, the callback gets (-9990, -5), and
		// the method returns before analytics or the plugin's Init run. ndAppInfo.ctx supplies the
		// context for every step.
		if (sdk == null) {

			try {

				startCotext(ndAppInfo.ctx);
				
			} catch (Exception e) {

				Log.d(TAG, "Init Exception:" + e.toString());
				submitCaughtException(ndAppInfo.ctx, e, true);
				e.printStackTrace();
				
                if (null != callback) {
                    
                    callback.callback(-9990, -5);
                }
				
				return;
			}			
		}
		
		// Runs outside the try block, so an exception from reading the tracking id or from a null
		// gaUtils reaches the caller.
		initGA(ndAppInfo.ctx);
		
		if (sdk != null) {
			
			sdk.Init(nFlag, ndAppInfo, callback);
			Log.i(TAG, "Init");
		}
	}
	
	@Override
	public int init(Activity activity, AppInfo ndAppInfo, OnInitCompleteListener mOnInitCompleteListener) {
		// Same flow as Init, but failure is signalled with finishInitProcess(1) and a return of
		// -1. startCotext uses the activity, while analytics uses ndAppInfo.ctx; -1 is also the
		// default result if sdk is null.
		if (sdk == null) {
			
			try {

				startCotext(activity);
				
			} catch (Exception e) {
	
				Log.d(TAG, "init Exception:" + e.toString());
				submitCaughtException(activity, e, true);
				e.printStackTrace();
				
                if (null != mOnInitCompleteListener) {
                	
                	mOnInitCompleteListener.finishInitProcess(1);
                }
				
				return -1;
			}
		}
		
		int res = -1;
		
		initGA(ndAppInfo.ctx);
		
		if (sdk != null) {
			
			res = sdk.init(activity, ndAppInfo, mOnInitCompleteListener);
			Log.i(TAG, "init res = " + res);
		}
		return res;
	}
	
	@Override
	public void InitGameShell(int nFlag, AppInfo ndAppInfo, CallbackListener<Integer> callback) {

		// Mirrors Init, including the (-9990, -5) failure callback, but forwards to the plugin's
		// InitGameShell.
		if (sdk == null) {

			try {

				startCotext(ndAppInfo.ctx);
				
			} catch (Exception e) {

				Log.d(TAG, "Init Exception:" + e.toString());
				submitCaughtException(ndAppInfo.ctx, e, true);
				e.printStackTrace();
				
                if (null != callback) {
                    
                    callback.callback(-9990, -5);
                }
				
				return;
			}			
		}
		
		initGA(ndAppInfo.ctx);
		
		if (sdk != null) {
			
			sdk.InitGameShell(nFlag, ndAppInfo, callback);
			Log.i(TAG, "Init");
		}
	}
	
	private void submitEvent(String category, String action, String label) {
		
		if(gaUtils != null) {
			
			gaUtils.SubmitEvent(category, action, label);
		}
	}
	
	/**
	 * Nothing is reported or printed while gaUtils is null; callers print the stack trace again on
	 * their own.
	 */
	private void submitCaughtException(Context ctx, Exception e, Boolean isFatal) {

		if(gaUtils != null) {
			
			gaUtils.SubmitCaughtException(ctx, e, true);
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the GA config found at the plugin file path and uses its first entry as the tracking
	 * id. The list must hold at least one entry and gaUtils must already be loaded; otherwise this
	 * throws.
	 */
	private void initGA(Context ctx) {
		
		String config = SdkUtils.getSDKFilePath();
		
		List<String> list = SdkUtils.readConfigGA(config);
		
		String trackId = list.get(0);
		Log.i(TAG, "trackId:"+trackId);
		gaUtils.InitGA(ctx, trackId);
	}

	@Override
	public void destroy() {

		// Never starts the plugin, so calling it before any load does nothing.
		if (sdk != null) {

			sdk.destroy();
			Log.i(TAG, "destroy");
		}
	}

	// get AppId
	@Override
	public int getAppId() {

		// Getters like this never trigger startCotext; -1 is returned while no plugin is loaded.
		int res = -1;

		if (sdk != null) {

			res = sdk.getAppId();
			Log.i(TAG, "getAppId = " + res);
		}

		return res;
	}

	@Override
	public String getAppName() {

		// Returns null while no plugin is loaded.
		String res = null;

		if (sdk != null) {

			res = sdk.getAppName();
			Log.i(TAG, "getAppName = " + res);
		}

		return res;
	}

	@Override
	public String getSDKVersion() {

		String res = null;

		if (sdk != null) {

			res = sdk.getSDKVersion();
			Log.i(TAG, "getSDKVersion = " + res);
		}

		return res;
	}

	// Login
	@Override
	public void Login(Context ctx, MiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {

		// A failed lazy start is only reported; if sdk is still null afterwards, the call is
		// dropped and onLoginProcessListener is not called.
		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}
			
		if (sdk != null) {

			sdk.Login(ctx, onLoginProcessListener);
			Log.i(TAG, "Login");
		}
	}

	// Login
	@Override
	public void loginEx(Context ctx, MiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {

		// Same lazy-start and drop behaviour as Login, forwarded to loginEx.
		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}

		if (sdk != null) {

			sdk.loginEx(ctx, onLoginProcessListener);
			Log.i(TAG, "loginEx");
		}
	}
	
	// Logout
	@Override
	public void Logout(int nFlag, Context ctx) {

		// Even a logout starts the plugin if it is not loaded yet.
		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}

		if (sdk != null) {

			sdk.Logout(nFlag, ctx);
			Log.i(TAG, "Logout");
		}
	}

	// getLoginStatus
	@Override
	public LoginStatus getLoginStatus() {

		// Reports NotLogin while no plugin is loaded, and isLogined likewise reports false.
		LoginStatus res = LoginStatus.NotLogin;

		if (sdk != null) {

			res = sdk.getLoginStatus();
			Log.i(TAG, "getLoginStatus = " + res);
		}

		return res;
	}

	// isLogin
	@Override
	public boolean isLogined() {

		boolean res = false;

		if (sdk != null) {

			res = sdk.isLogined();
			Log.i(TAG, "isLogined = " + res);
		}

		return res;
	}

	// getSessionId
	@Override
	public String getSessionId() {

		String res = null;

		if (sdk != null) {

			res = sdk.getSessionId();
			Log.i(TAG, "getSessionId");
		}

		return res;
	}

	// setOnSessionInvalidListener
	@Override
	public void setOnSessionInvalidListener(
			MiscCallbackListener.OnSessionInvalidListener onSessionInvalidListener) {

		// A listener set before the plugin is loaded is not kept anywhere and will never be
		// called.
		if (sdk != null) {

			sdk.setOnSessionInvalidListener(onSessionInvalidListener);
			Log.i(TAG, "setOnSessionInvalidListener");
		}
	}
	
	// getLoginUin
	@Override
	public String getLoginUin() {
		
        String res = null;

        if (null != sdk) {

            res = sdk.getLoginUin();
            Log.i(TAG, "getLoginUin = " + res);
        }

        return res;
    }
	

	/**
	 * Returns the plugin's result code, or -1 when the plugin is not loaded after the lazy start.
	 */
	@Override
	public int UniPay(BuyInfo order, Context ctx, MiscCallbackListener.OnPayProcessListener onPayProcessListener) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}		
		
		int res = -1;

		if (sdk != null) {

			res = sdk.UniPay(order, ctx, onPayProcessListener);
			Log.i(TAG, "UniPay res = " + res);
		}

		return res;
	}

	/**
	 * Payment results arrive through payListener; the returned int is only the plugin's immediate
	 * code, or -1 when unloaded.
	 */
	@Override
    public int UniPayExt(Payment payment, Context ctx, CallbackListener<PayResult> payListener) {
		
		if (sdk == null) {
			
			try {
				
				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
				
				e.printStackTrace();
			}			
		}		
		
        int res = -1;
        
        if (sdk != null) {
        	
            res = sdk.UniPayExt(payment, ctx, payListener);
            Log.i(TAG, "UniPay res = " + res);
        }
        
        return res;
    }
	
	/**
	 * This method and UniPayAsyn differ only in case, and each forwards to the plugin method with
	 * its own spelling.
	 */
	@Override
	public int uniPayAsyn(BuyInfo order, Context ctx, MiscCallbackListener.OnPayProcessListener onPayProcessListener) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}		
		
		int res = -1;

		if (sdk != null) {

			res = sdk.uniPayAsyn(order, ctx, onPayProcessListener);
			Log.i(TAG, "uniPayAsyn res = " + res);
		}

		return res;
	}

	@Override
	public int UniPayAsyn(BuyInfo order, Context ctx, MiscCallbackListener.OnPayProcessListener onPayProcessListener) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}		
		
		int res = -1;

		if (sdk != null) {

			res = sdk.UniPayAsyn(order, ctx, onPayProcessListener);
			Log.i(TAG, "UniPayAsyn res = " + res);
		}

		return res;
	}
	
	/**
	 * No return value, so when sdk stays null the only sign is that ndCallback is not called.
	 */
	@Override
	public void checkPaySuccess(String outTradeSN, Context ctx, CallbackListener<Boolean> ndCallback) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}		
		
		if (sdk != null) {

			sdk.checkPaySuccess(outTradeSN, ctx, ndCallback);
			Log.i(TAG, "checkPaySuccess");
		}
	}

	@Override
	public void SearchPayResultInfo(String outTradeNo,
			Context ctx, CallbackListener<PayResultInfo> ndcallback) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}		
		
		if (sdk != null) {

			sdk.SearchPayResultInfo(outTradeNo, ctx, ndcallback);
			Log.i(TAG, "SearchPayResultInfo");
		}
	}

	/**
	 * The context for a lazy start is taken from the listener, so onPauseCompleteListener must be
	 * non-null even on this path.
	 */
	@Override
	public void pause(PageCallbackListener.OnPauseCompleteListener onPauseCompleteListener) {

		if (sdk == null) {
			
			try {

				startCotext(onPauseCompleteListener.getContext());
				
			} catch (Exception e) {
				
				submitCaughtException(onPauseCompleteListener.getContext(), e, true);
	
				e.printStackTrace();
			}
		}
		
		if (sdk != null) {

			sdk.pause(onPauseCompleteListener);
			Log.i(TAG, "pause");
		}
	}


	/**
	 * Both listeners go to the plugin unchanged; this class calls neither of them.
	 */
	@Override
	public void gameResumeOrExit(final Context ctx,
			final CallbackListener<Integer> onResumeListener,
			final CallbackListener<Integer> onExitListener) {
		
		if (sdk == null) {
			try {

				startCotext(ctx);
			} catch (Exception e) {

				submitCaughtException(ctx, e, true);
				e.printStackTrace();
			}
		}
		
		if (sdk != null) {

			sdk.gameResumeOrExit(ctx, onResumeListener, onExitListener);
			Log.i(TAG, "exit");
		}
	}

	public int UniPayForCoin(String coinType, int coinAmount, String userInfo, Context ctx) {

		return uniPayForCoin(coinType, coinAmount, userInfo, ctx);
	}

	@Override
	public int uniPayForCoin(String coinType, int coinAmount, String userInfo, Context ctx) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}
		}
		
		int res = -1;

		if (sdk != null) {

			res = sdk.uniPayForCoin(coinType, coinAmount, userInfo, ctx);
			Log.i(TAG, "uniPayForCoin res = " + res);
		}

		return res;
	}

	/**
	 * The balance is delivered as a Double through ndCallback; this method returns nothing itself.
	 */
	@Override
	public void getVirtualBalance(Context ctx, CallbackListener<Double> ndCallback) {
		
		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}
		}
		
		if (sdk != null) {

			sdk.getVirtualBalance(ctx, ndCallback);
			Log.i(TAG, "getVirtualBalance");
		}
	}

	@Override
	public int userFeedback(Context ctx) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}
		}
		
		int res = -1;

		if (sdk != null) {

			res = sdk.userFeedback(ctx);
			Log.i(TAG, "userFeedback res = " + res);
		}

		return res;
	}

	/**
	 * The Activity itself is the context for the lazy start.
	 */
	@Override
	public void checkVersion(String tag, String swfurl, Activity activity) {
		
		if (sdk == null) {
			
			try {

				startCotext(activity);
				
			} catch (Exception e) {
				
				submitCaughtException(activity, e, true);
	
				e.printStackTrace();
			}
		}
		
		if (sdk != null) {

			sdk.checkVersion(tag, swfurl, activity);
			Log.i(TAG, "checkVersion");
		}
	}

	/**
	 * Capitalised alias that shares enterSetting's lazy start and its -1 default.
	 */
	public int EnterSetting(SetEnum ndSetEnum,Context ctx) {

		return enterSetting(ndSetEnum, ctx);
	}

	@Override
	public int enterSetting(SetEnum ndSetEnum,Context ctx) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.enterSetting(ndSetEnum, ctx);
			Log.i(TAG, "enterSetting res = " + res);
		}

		return res;
	}

	/**
	 * The subscription status goes to appStatus; the int returned is the plugin's immediate code,
	 * or -1 when unloaded.
	 */
	@Override
	public int checkAppSubscription(Context ctx, CallbackListener<Integer> appStatus) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}		
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.checkAppSubscription(ctx, appStatus);
			Log.i(TAG, "checkAppSubscription res = " + res);
		}

		return res;
	}

	@Override
	public int buyApp(Context ctx, CallbackListener<Integer> appStatus) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}		
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.buyApp(ctx, appStatus);
			Log.i(TAG, "buyApp res = " + res);
		}

		return res;
	}

	/**
	 * The bundle list arrives through bundleListener; -1 means the plugin was not available.
	 */
	@Override
	public int getBundleInfo(Context ctx, CallbackListener<BundleList<BundleInfo>> bundleListener) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}		
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.getBundleInfo(ctx, bundleListener);
			Log.i(TAG, "getBundleInfo res = " + res);
		}

		return res;
	}

	@Override
	public int subscribeBundle(Context ctx, String bundleNo, String priceNo,
			CallbackListener<Integer> appStatus) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}		
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.subscribeBundle(ctx, bundleNo, priceNo, appStatus);
			Log.i(TAG, "subscribeBundle res = " + res);
		}

		return res;
	}

	/**
	 * pageNo is passed through unchanged, with no range check in this class.
	 */
	@Override
	public int getMyBundle(Context ctx, int pageNo,
			CallbackListener<MyBundleList<MyBundleInfo>> bundleListener) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}		
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.getMyBundle(ctx, pageNo, bundleListener);
			Log.i(TAG, "getMyBundle res = " + res);
		}

		return res;
	}

	@Override
	public int getMyGift(Context ctx, int pageNo,
			CallbackListener<MyGiftList<MyGiftInfo>> giftListener) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}		
				
		int res = -1;
		
		if (sdk != null) {

			res = sdk.getMyGift(ctx, pageNo, giftListener);
			Log.i(TAG, "getMyGift res = " + res);
		}

		return res;
	}

	/**
	 * Overload with a position; the single-argument enterUserSetting follows the same lazy-start
	 * path.
	 */
	@Override
	public int enterUserSetting(int position, Context context) {

		if (sdk == null) {
			
			try {

				startCotext(context);
				
			} catch (Exception e) {
				
				submitCaughtException(context, e, true);
	
				e.printStackTrace();
			}			
		}
				
		int res = -1;
		
		if (sdk != null) {

			res = sdk.enterUserSetting(position, context);
			Log.i(TAG, "enterUserSetting res = " + res);
		}

		return res;
	}
	
	/**
	 * Neither this alias nor setDebugMode starts the plugin, so a debug mode set before any load
	 * is dropped.
	 */
	public void SetDebugMode(int ndDebugMode) {

		setDebugMode(ndDebugMode);
	}

	@Override
	public void setDebugMode(int ndDebugMode) {

		if (sdk != null) {

			sdk.setDebugMode(ndDebugMode);
			Log.i(TAG, "setDebugMode");
		}
	}
	
    /**
     * Unlike the single-argument form, this overload does start the plugin lazily before
     * forwarding.
     */
    @Override
    public void SetDebugMode(Context context, boolean showLog,
            int logMobileNetwork, int logWifiNetwork) {
        
        if (sdk == null) {

            try {

                startCotext(context);

            } catch (Exception e) {

                submitCaughtException(context, e, true);

                e.printStackTrace();
            }
        }
        
        if (sdk != null) {

            sdk.SetDebugMode(context, showLog, logMobileNetwork, logWifiNetwork);
            Log.i(TAG, "SetDebugMode");
        }
    }
	
	/**
	 * Forwarded only while the plugin is loaded, so an orientation set earlier is lost.
	 */
	public void SetScreenOrientation(int screenOrientation) {

		setScreenOrientation(screenOrientation);
	}
	
	@Override
	public void setScreenOrientation(int screenOrientation) {

		if (sdk != null) {

			sdk.setScreenOrientation(screenOrientation);
			Log.i(TAG, "setScreenOrientation");
		}
	}

	/**
	 * The host ignores the value; startCotext passes the plugin file path straight to the loaded
	 * sdk's setDexPath.
	 */
	@Override
	public void setDexPath(String mDexPath) {

		//do nothing.
	}

	/**
	 * Ignored on the host; startCotext gives the resources directly to the loaded sdk.
	 */
	@Override
	public void setResource(SdkResources mResources) {

		//do nothing.
	}

	/**
	 * Dropped if called before the plugin is loaded, and isRestartWhenSwitchAccount then reports
	 * false.
	 */
	@Override
    public void setRestartWhenSwitchAccount(boolean restart) {

        if (sdk != null) {

            sdk.setRestartWhenSwitchAccount(restart);
            Log.i(TAG, "setRestartWhenSwitchAccount");
        }
    }

    @Override
    public boolean isRestartWhenSwitchAccount() {
        
        // Defaults to false when no implementation is loaded.
        boolean res = false;
        
        if (sdk != null) {

            res = sdk.isRestartWhenSwitchAccount();
            Log.i(TAG, "isRestartWhenSwitchAccount");
        }
        
        return res;
    }

    /**
     * Like the other listener setters, this neither starts the plugin nor keeps the listener when
     * sdk is null.
     */
    @Override
    public void setOnSwitchAccountListener(
            MiscCallbackListener.OnSwitchAccountListener onSwitchAccountListener) {

        if (sdk != null) {

            sdk.setOnSwitchAccountListener(onSwitchAccountListener);
            Log.i(TAG, "setOnSwitchAccountListener");
        }
    }

	/**
	 * Login progress for the guest registration is reported through onLoginProcessListener; the
	 * return is the plugin's code or -1.
	 */
	@Override
	public int GuestRegist(Context ctx, String pwdTips,
			MiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {

		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}
		
		int res = -1;

		if (sdk != null) {

			res = sdk.GuestRegist(ctx, pwdTips, onLoginProcessListener);
			Log.i(TAG, "GuestRegist res = " + res);
		}

		return res;
	}

	/**
	 * SKU details arrive as a list through listener; -1 when the plugin is not loaded.
	 */
	@Override
	public int getSkuDetails(Context ctx, CallbackListener<List<SkuDetail>> listener) {
		
		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}
		
		int res = -1;

		if (sdk != null) {

			res = sdk.getSkuDetails(ctx, listener);
			Log.i(TAG, "getSkuDetails res = " + res);
		}

		return res;
	}

	/**
	 * Payment state is delivered through listener; the return is the plugin's immediate code, or
	 * -1 when unloaded.
	 */
	@Override
	public int queryPayment(QueryPayment queryPayment, Context ctx,
			CallbackListener<PaymentState> listener) {
		
		if (sdk == null) {
			
			try {

				startCotext(ctx);
				
			} catch (Exception e) {
				
				submitCaughtException(ctx, e, true);
	
				e.printStackTrace();
			}			
		}
		
		int res = -1;

		if (sdk != null) {

			res = sdk.queryPayment(queryPayment, ctx, listener);
			Log.i(TAG, "getSkuDetails res = " + res);
		}

		return res;
	}

	/**
	 * Follows Init's failure contract, calling back (-9990, -5) and returning. On success it sets
	 * up analytics from appInfo.ctx before forwarding with the country argument.
	 */
	@Override
	public void ClientInit(int gameFlag, AppInfo appInfo, String country, CallbackListener<Integer> callback) {
		
		Log.i(TAG, "ClientInit");
		
		if (sdk == null) {

			try {

				startCotext(appInfo.ctx);
				
			} catch (Exception e) {

				Log.d(TAG, "ClientInit Exception:" + e.toString());
				submitCaughtException(appInfo.ctx, e, true);
				e.printStackTrace();
				
                if (null != callback) {
                    
                    callback.callback(-9990, -5);
                }								
				
				return;
			}			
		}
		
		initGA(appInfo.ctx);
		
		if (sdk != null) {
			
			Log.i(TAG, "Dynamic ClientInit");
			// client Mode Init
			sdk.ClientInit(gameFlag, appInfo, country, callback);
		}
	}

	
	/**
	 * As with Login, a failed start is only reported, and the call is dropped if sdk remains null.
	 */
	@Override
	public void ClientLogin(Context context, MiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {
		
		Log.i(TAG, "ClientLogin");
		
		if (sdk == null) {

			try {

				startCotext(context);
				
			} catch (Exception e) {

				submitCaughtException(context, e, true);
				e.printStackTrace();
			}		
		}
					
		if (sdk != null) {
			
			Log.i(TAG, "Dynamic ClientLogin");
			// client Mode Login
			sdk.ClientLogin(context, onLoginProcessListener);
		}
	}
	
	/**
	 * The profile arrives through callback; -1 when the plugin could not be started.
	 */
	@Override
	public int getProfile(Context context, CallbackListener<UserProfile> callback) {
		
		if (sdk == null) {

			try {

				startCotext(context);
				
			} catch (Exception e) {

				submitCaughtException(context, e, true);
				e.printStackTrace();
			}		
		}
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.getProfile(context, callback);
			Log.i(TAG, "getProfile res = " + res);
		}

		return res;
	}
	
	/**
	 * Takes no listener, so the int result is all the caller receives; -1 when unloaded.
	 */
	@Override
	public int queryBills(Context context) {
		
		if (sdk == null) {

			try {

				startCotext(context);
				
			} catch (Exception e) {

				submitCaughtException(context, e, true);
				e.printStackTrace();
			}		
		}
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.queryBills(context);
			Log.i(TAG, "queryBills res = " + res);
		}

		return res;
	}
	
	/**
	 * Logs entry before the lazy start, then forwards to the plugin's single-argument
	 * enterUserSetting.
	 */
	@Override
	public int enterUserSetting(Context context) {
		
		Log.i(TAG, "enterUserSetting(Context ctx)");
		
		if (sdk == null) {

			try {

				startCotext(context);
				
			} catch (Exception e) {

				submitCaughtException(context, e, true);
				e.printStackTrace();
			}		
		}
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.enterUserSetting(context);
			Log.i(TAG, "enterUserSetting res = " + res);
		}

		return res;
	}
	
	/**
	 * Never starts the plugin; a listener set before loading is not kept.
	 */
	@Override
	public void setProfileUpdateListener(CallbackListener<UserProfile> profileUpdateListener) {
		
		if (sdk != null) {

			sdk.setProfileUpdateListener(profileUpdateListener);
			Log.i(TAG, "setProfileUpdateListener");
		}
	}
	
	/**
	 * giftFlag, gameId, page and amount go to the plugin unchanged; the list itself arrives
	 * through giftListener.
	 */
	@Override
	public int getGiftList(Context context, int giftFlag, String gameId, int page,
			int amount, CallbackListener<GiftList<GiftInfo>> giftListener) {
		
		Log.i(TAG, "getGiftList");
		
		if (sdk == null) {

			try {

				startCotext(context);
				
			} catch (Exception e) {

				submitCaughtException(context, e, true);
				e.printStackTrace();
			}		
		}
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.getGiftList(context, giftFlag, gameId, page, amount, giftListener);
			Log.i(TAG, "getGiftList res = " + res);
		}

		return res;
	}

	/**
	 * The resulting code is delivered as a String through giftCodeListener; the return is only the
	 * plugin's immediate code.
	 */
	@Override
	public int getGift(Context context, String gameId,
			String giftCode, CallbackListener<String> giftCodeListener) {
		
		Log.i(TAG, "getGift");
		
		if (sdk == null) {

			try {

				startCotext(context);
				
			} catch (Exception e) {

				submitCaughtException(context, e, true);
				e.printStackTrace();
			}		
		}
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.getGift(context, gameId, giftCode, giftCodeListener);
			Log.i(TAG, "getGift res = " + res);
		}

		return res;
	}

	/**
	 * Uses the same GiftList listener type as getGiftList, but takes no paging arguments.
	 */
	@Override
	public int getMyGifts(Context context, CallbackListener<GiftList<GiftInfo>> giftListener) {
		
		Log.i(TAG, "getMyGifts");
		
		if (sdk == null) {

			try {

				startCotext(context);
				
			} catch (Exception e) {

				submitCaughtException(context, e, true);
				e.printStackTrace();
			}		
		}
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.getMyGifts(context, giftListener);
			Log.i(TAG, "getMyGifts res = " + res);
		}

		return res;
	}

	/**
	 * Logs entry before the lazy start and the result after; -1 when the plugin could not be
	 * started.
	 */
	@Override
	public int subVIP(Context context, CallbackListener<Integer> subVIPListener) {
		
		Log.i(TAG, "subVIP");
		
		if (sdk == null) {

			try {

				startCotext(context);
				
			} catch (Exception e) {

				submitCaughtException(context, e, true);
				e.printStackTrace();
			}		
		}
		
		int res = -1;
		
		if (sdk != null) {

			res = sdk.subVIP(context, subVIPListener);
			Log.i(TAG, "subVIP res = " + res);
		}

		return res;
	}
}
