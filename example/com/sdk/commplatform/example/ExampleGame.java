/*
 * Signs the game in and exercises the platform in a strict chain. Each call starts inside the
 * previous call's callback, so sign-in waits for init, and the profile request and the payment
 * wait for sign-in. Every answer goes through show, which writes it to the log and to the
 * on-screen TextView. The TextView is set up before Init because the callbacks may run while
 * onCreate is still executing.
 */
package com.sdk.commplatform.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.sdk.commplatform.Commplatform;
import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.BuyInfo;

/**
 * A one-screen example game: it starts the platform with its AppInfo, signs in, asks for its
 * profile and tries one payment, showing each answer on its screen and in the log.
 */
public class ExampleGame extends Activity {

	private static final String TAG = "ExampleGame";

	TextView screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		screen = new TextView(this);
		setContentView(screen);

		final Commplatform platform = Commplatform.getInstance();
		AppInfo info = new AppInfo();
		info.ctx = this;
		info.appId = 1001;
		info.appKey = "example-key";
		info.appName = "Example game";
		// Inside these lambdas, this still means the activity, so it can be passed wherever a
		// Context is needed.
		platform.Init(0, info, (code, data) -> {

			show("init: " + code + " (" + platform.getAppName() + ", platform " + platform.getSDKVersion() + ")");
			platform.Login(this, loginCode -> {

				show("sign-in: " + loginCode + ", account " + platform.getLoginUin());
				platform.getProfile(this, (profileCode, profile) -> show("profile: " + profileCode + ", " + profile.nickName));

				BuyInfo order = new BuyInfo();
				order.serial = "order-1";
				order.productId = "gem.small";
				order.productName = "10 gems";
				order.price = 0.99;
				order.count = 1;
				// The payment check is only asked for once UniPay has called back, and it uses the
				// same serial the order was placed with.
				platform.UniPay(order, this, payCode -> platform.checkPaySuccess(order.serial, this,
						(checkCode, paid) -> show("payment " + order.serial + ": " + payCode + ", paid " + paid)));
			});
		});
	}

	private void show(String line) {

		Log.i(TAG, line);
		screen.append(line + "\n");
	}
}
