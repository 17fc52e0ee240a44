/*
 * STAND-IN for the platform's screens: one text from the plugin file's own string resources, shown
 * in the host's ProxyActivity.
 */
package com.sdk.commplatform.dynamic.android;

import android.content.Context;
import android.widget.TextView;

public class PluginScreen extends TextView {

	public PluginScreen(Context ctx) {

		super(ctx);
		setText(ctx.getResources().getIdentifier("plugin_screen_text", "string", getClass().getPackage().getName()));
	}
}
