/*
 * STAND-IN for the platform's pay check, run in the host's ProxyCheckPayService: it checks the orders
 * that uniPayAsyn and UniPayAsyn kept and tells their listeners (always unpaid here).
 */
package com.sdk.commplatform.dynamic.android;

import android.content.Context;

public class CheckPayWork implements Runnable {

	public CheckPayWork(Context ctx) {
	}

	@Override
	public void run() {

		while (!Commplatform.PENDING.isEmpty()) {

			Commplatform.PENDING.remove(0).run();
		}
	}
}
