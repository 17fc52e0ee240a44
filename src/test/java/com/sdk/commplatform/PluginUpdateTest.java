/*
 * Builds plugin files with chosen versions and puts them where an installed copy or a download
 * lives. It then starts the platform and checks which copy was loaded, through getSDKVersion and
 * the analytics events. Each event reads as the old static and plugin versions, then the new
 * static and plugin versions, then the outcome.
 */
package com.sdk.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sdk.commplatform.framework.aes.AESKEY;
import com.sdk.commplatform.framework.util.SdkUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * At a restart an installed plugin (2.1.0, static 5.0 in the build's plugin) is replaced by a
 * newer install-package copy or download, and the result reaches analytics.
 */
public class PluginUpdateTest extends PlatformTestBase {

	/** The build's plugin file with other versions in its encrypted config. */
	private File plugin(File to, String version, String staticVersion, String staticVersionExt) throws Exception {

		// Creates the plugin or download directory, which may not exist yet.
		to.getParentFile().mkdirs();
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AESKEY.getKey2().getBytes("UTF-8"), "AES"));
		String config = "SdkVersion=" + version + "\nSdkStaticVersion=" + staticVersion
				+ "\nSdkStaticVersionExt=" + staticVersionExt + "\nGATrackId=UA-STANDIN-1\n";
		// The packaged plugin ships as the test app's raw resource named gamesdk.
		int raw = app.getResources().getIdentifier("gamesdk", "raw", app.getPackageName());
		try (ZipInputStream in = new ZipInputStream(app.getResources().openRawResource(raw));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(to))) {

			// Copies the packaged plugin entry by entry and swaps only the encrypted config, so
			// the result keeps the build's code and resources.
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {

				out.putNextEntry(new ZipEntry(entry.getName()));
				boolean isConfig = entry.getName().equals("res/raw/config.properties");
				// in.readAllBytes() reads only the current entry, because ZipInputStream ends each
				// entry's data at its boundary.
				out.write(isConfig ? cipher.doFinal(config.getBytes("UTF-8")) : in.readAllBytes());
			}
		}
		return to;
	}

	private File installed() {

		// This is where the tests expect an installed plugin: inside the app's private plugin
		// directory.
		return new File(app.getDir("plugin", 0), "sdk/gamesdk.apk");
	}

	private File download() {

		return SdkUtils.getDownloadSdkFile(app, "gamesdk.apk");
	}

	@Test
	public void aLowerInstalledPluginIsReplacedByTheInstallPackagesCopy() throws Exception {

		plugin(installed(), "2.0.0", "5.0", "5.0");
		start();
		// The build's plugin, 2.1.0 at static 5.0, replaces an installed 2.0.0 of the same static
		// version.
		assertEquals(Arrays.asList("sdkupdate_loadfrominstallpkg_result|5.0|2.0.0; 5.0|2.1.0|success"), ga().events);
		assertEquals("2.1.0", platform.getSDKVersion());
	}

	@Test
	public void aDownloadOfTheSameStaticVersionReplacesTheInstalledPlugin() throws Exception {

		plugin(installed(), "2.1.0", "5.0", "5.0");
		plugin(download(), "2.2.0", "5.0", "5.0");
		start();
		assertEquals(Arrays.asList("sdkupdate_loadfromdownload_result|5.0|2.1.0; 5.0|2.2.0|success"), ga().events);
		assertEquals("2.2.0", platform.getSDKVersion());
		// A download that was taken is deleted afterwards.
		assertFalse(download().exists());
	}

	@Test
	public void aDownloadOfAnotherStaticVersionOrBelowTheInstallPackageIsLeftAlone() throws Exception {

		plugin(installed(), "2.1.0", "5.0", "5.0");
		plugin(download(), "2.2.0", "7.0", "6.0,7.0");
		start();
		assertEquals(Collections.emptyList(), ga().events);
		assertEquals("2.1.0", platform.getSDKVersion());
		assertTrue(download().exists());

		// reset() clears only statics, so the installed 2.1.0 plugin from above remains, and the
		// download is overwritten with 2.0.9.
		reset();
		plugin(download(), "2.0.9", "5.0", "5.0");
		start();
		assertEquals(Collections.emptyList(), ga().events);
		assertEquals("2.1.0", platform.getSDKVersion());
	}

	/**
	 * Under the mcc999 resource qualifier the channel's static version, 6.0, decides; the
	 * download's ext list names it, so the download is taken.
	 */
	@Test
	@Config(qualifiers = "mcc999")
	public void aChannelTakesADownloadWhoseStaticVersionExtNamesIt() throws Exception {

		plugin(installed(), "2.1.0", "5.0", "5.0");
		plugin(download(), "2.2.0", "7.0", "6.0,7.0");
		start();
		assertEquals(Arrays.asList("sdkupdate_loadfromdownload_result|5.0|2.1.0; 6.0|2.2.0|success"), ga().events);
		assertEquals("2.2.0", platform.getSDKVersion());
	}

	@Test
	@Config(qualifiers = "mcc999")
	public void aChannelTakesAnInstallPackageOfAHigherStaticVersionWithoutAnExt() throws Exception {

		plugin(installed(), "2.1.0", "4.0", "4.0");
		start();
		// With an installed static version of 4.0 the build's plugin is taken, and the event
		// reports the channel's 6.0 as the new static version.
		assertEquals(Arrays.asList("sdkupdate_loadfrominstallpkg_result|4.0|2.1.0; 6.0|2.1.0|success"), ga().events);
	}
}
