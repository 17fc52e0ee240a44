/*
 * Each key must match the build's copy exactly, which is why PluginUpdateTest encrypts its config
 * with getKey2.
 */
package com.sdk.commplatform.framework.aes;

/**
 * Keys of the encrypted files; the build encrypts them with the same keys (pom.xml, aes.key2 and
 * aes.key3 in hex).
 */
public class AESKEY {

	/** Key of the plugin's res/raw/config.properties. */
	public static String getKey2() {

		return "gamesdk-config-2";
	}

	/** Key of the game's res/raw/channel. */
	public static String getKey3() {

		return "gamesdk-channel3";
	}
}
