/*
 * Manages a plugin package (an APK) kept under the app's private "plugin" directory, which has
 * sdk, download and cache subdirectories. init is the entry point and runs once per process. It
 * extracts the bundled raw "gamesdk" resource into the cache directory and installs it into the
 * sdk directory on first run. Otherwise it reads the versions from each package's encrypted config
 * entry and decides whether the cache copy, and then a downloaded copy, should overwrite the
 * installed file. The checks share static state: the cache check records cacheFileDynamicVersion
 * for the download check, and the public buffers and flags report what was replaced.
 * getSDKFilePath exposes the chosen file once init has run.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.sdk.commplatform.framework.aes.AES;
import com.sdk.commplatform.framework.aes.AESKEY;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public final class SdkUtils {

    private static final String TAG = SdkUtils.class.getSimpleName();

    /**
     * Set once by init. While it is non-null, later init calls do nothing, and the temporary file
     * name used during replacement is derived from it.
     */
    private static volatile String sSdk = null;

    /**
     * The installed package file chosen by init, read by getSDKFilePath.
     */
    private static volatile File sSdkFile = null;

    /**
     * Path of the encrypted properties entry inside each package archive, read by both readConfig
     * and readConfigGA.
     */
    private static String CONFIGPATH = "res/raw/config.properties";

    /**
     * Filled only when the cache copy replaces the installed package, as old static|old dynamic;
     * new static|new dynamic. Example: installed 2.0/1.0.3 and cache 2.0/1.0.5 give "2.0|1.0.3;
     * 2.0|1.0.5".
     */
    public static StringBuffer installPkgBuffer = null;

    /**
     * Set true after the cache copy has been written over the installed package, and set false if
     * that copy or the rename throws.
     */
    public static Boolean isUpdateFromInstallPkgSuccess = false;

    /**
     * Same format as installPkgBuffer, but filled when a downloaded package replaces the installed
     * one.
     */
    public static StringBuffer downloadBuffer = null;

    /**
     * Set true after a downloaded package was installed, and false if the copy or rename throws.
     */
    public static Boolean isUpdateFromDownloadSuccess = false;

    /**
     * Dynamic version (SdkVersion) of the cache copy, recorded by the cache checks and by init's
     * first-install branch. The download checks reject a download whose dynamic version is lower
     * than this one.
     */
    public static String cacheFileDynamicVersion = "";

    /**
     * 获取插件的基本目录，SDK、下载和缓存目录都在此目录下。
     * 
     * @param context
     * @return base directory, and create it if not exists.
     */
    private static File getPluginBaseDir(Context context) {
        // Context.getDir creates the directory when needed; the sdk, download and cache
        // directories all sit beneath it.
        File plugin_dir = context.getDir("plugin", Context.MODE_PRIVATE);
        if (!plugin_dir.exists()) {
            plugin_dir.mkdirs();
        }
        return plugin_dir;
    }

    /**
     * 获取SDK的目录，apk则存放的目录。
     * 
     * @param context
     * @return the director of sdk, and create it if not exists.
     */
    private static File getSdkDir(Context context) {
        // Holds the installed package. The replacement steps also write their .tmp file here, so
        // the final rename stays within one directory.
        File sdk_dir = new File(getPluginBaseDir(context), "sdk");
        if (!sdk_dir.exists()) {
            sdk_dir.mkdirs();
        }
        return sdk_dir;
    }

    /**
     * 获得下载的SDK（服务器）目录，apk则存放的目录。
     * 
     * @param context
     * @return the director of target sdk, and create it if not exists.
     */
    public static File getDownloadSdkDir(Context context) {
        // Public, unlike the other directory helpers. init looks here for a replacement package
        // named by getSdkName.
        File sdk_dir = new File(getPluginBaseDir(context), "download");
        if (!sdk_dir.exists()) {
            sdk_dir.mkdirs();
        }
        return sdk_dir;
    }

    /**
     * 获取缓存文件的SDK目录，apk则存放的目录。
     * 
     * @param context
     * @return the director of sdk, and create it if not exists.
     */
    private static File getCacheSdkDir(Context context) {
        // Receives the copy extracted from the bundled raw resource on the first init call.
        File sdk_dir = new File(getPluginBaseDir(context), "cache");
        if (!sdk_dir.exists()) {
            sdk_dir.mkdirs();
        }
        return sdk_dir;
    }

    /**
     * 获取SDK文件。
     * 
     * @param context
     * @return sdk file
     */
    private static File getSdkFile(Context context, String sdk_name) {
        return new File(getSdkDir(context), sdk_name);
    }

    /**
     * 获得下载的目标SDK文件。
     * 
     * @param context
     * @return the target sdk file
     */
    public static File getDownloadSdkFile(Context context, String sdk_name) {
        return new File(getDownloadSdkDir(context), sdk_name);
    }

    /**
     * 获取缓存文件的SDK文件。
     * 
     * @param context
     * @return sdk file
     */
    private static File getCacheSdkFile(Context context, String sdk_name) {
        return new File(getCacheSdkDir(context), sdk_name);
    }

    /**
     * Re-extracts the bundled raw package into the cache directory. An IOException is only
     * printed, so init continues and simply finds no cache file. It passes sSdk rather than its
     * sdk argument, so init must assign sSdk before calling it.
     */
    private static void copyCacheSdkFile(Context context, String sdk,
            String version) {
        File sdkCached = getCacheSdkFile(context, sdk);
        if (sdkCached.exists()) {
            sdkCached.delete();
        }
        try {
            SdkUtils.copyCacheSdkFromRaw(context, sSdk, version);
            Log.d(TAG, "copyCacheSdkFromRaw");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化
     * 
     * @param context
     * @param sdk
     * @param version
     * 
     */
    public static void init(Context context, String sdk, String version)
            throws IOException {
        // Setup runs only once: later calls return at once because sSdk is already set.
        if (sSdk == null) {

            SdkUtils.sSdk = sdk;

            // The bundled package is extracted into the cache directory before any comparison, so
            // the cache check below compares the bundled package against the installed one.
            copyCacheSdkFile(context, sdk, version);

            File sdkTmp = getSdkFile(context,
                    SdkUtils.getSdkName(sdk, version));
            // First run: no installed package exists yet.
            if (!sdkTmp.exists())
            /* 没有插件则从raw资源copy插件到正确的路径 */
            {
                Log.d(TAG, "sdk file is not exists, copySdkFromRaw");

                // An IOException from copySdkFromRaw propagates out of init.
                copySdkFromRaw(context, sdk, version);
                sSdkFile = getSdkFile(context,
                        SdkUtils.getSdkName(sdk, version));

                // The cache copy here comes from the same bundled resource just installed. Only
                // its dynamic version is recorded, for later download checks.
                File cacheSdkTmp = getCacheSdkFile(context,
                        SdkUtils.getSdkName(sdk, version));
                if (cacheSdkTmp.exists()) {
                    ArrayList<String> cacheSdkVersion = readConfig(cacheSdkTmp
                            .getAbsolutePath());
                    // get(0) expects readConfig to have succeeded. On failure the list is empty
                    // and this throws IndexOutOfBoundsException out of init.
                    cacheFileDynamicVersion = cacheSdkVersion.get(0);
                }

            }
            else
            /* 已经有了插件，就需要检测 */
            {
                // Start from the installed file; the checks below overwrite it in place, under the
                // same name.
                sSdkFile = sdkTmp;
                Log.d(TAG, "sdk file is exists");

                File cacheSdkTmp = getCacheSdkFile(context,
                        SdkUtils.getSdkName(sdk, version));
                boolean isHigher = false;

                // readChannelConfig returns at most one element. One element selects the channel
                // rules; an empty list selects the plain rules.
                ArrayList<String> currentStaticVersion = SdkUtils
                        .readChannelConfig(context);

                /* 先检查缓存中有没有更高的版本， */
                if (cacheSdkTmp.exists()) {
                    Log.d(TAG, "cache sdk file is exists");
                    Log.d(TAG, "check cache sdk file with sdk file");
                    if (currentStaticVersion.size() == 0) {
                        isHigher = checkCacheFileWithSdkFile(context,
                                cacheSdkTmp, sdkTmp);
                        Log.d(TAG, "static old verion");
                    } else if (currentStaticVersion.size() == 1) {
                        isHigher = checkCacheFileWithSdkFileChannel(context,
                                cacheSdkTmp, sdkTmp, currentStaticVersion.get(0));
                        Log.d(TAG, "static channel verion");
                    }
                    // Once the cache copy has been installed, the download check and the final log
                    // line are skipped.
                    if (isHigher) {
                        // Same path as sdkTmp, because replacement renames onto the existing name.
                        sSdkFile = getSdkFile(context,
                                SdkUtils.getSdkName(sdk, version));

                        return;
                    }

                } else {
                    Log.d(TAG, "cache sdk file is not exists");
                }

                /*
                 * 缓存中也没有更高的版本，则在下载中查找是否有更高的版本
                 */
                File downSdkTmp = getDownloadSdkFile(context,
                        SdkUtils.getSdkName(sdk, version));
                // Reached when there is no cache copy or it was not chosen.
                // cacheFileDynamicVersion still holds whatever the cache check recorded.
                if (downSdkTmp.exists()) {
                    Log.d(TAG, "download sdk file is exists");
                    Log.d(TAG, "check download sdk file with sdk file");
                    if (currentStaticVersion.size() == 0) {
                        isHigher = checkDownloadFileWithSdkFile(context,
                                downSdkTmp, sSdkFile);
                    } else if (currentStaticVersion.size() == 1) {
                        isHigher = checkDownloadFileWithSdkFileChannel(context,
                                downSdkTmp, sSdkFile,
                                currentStaticVersion.get(0));
                    }

                    if (isHigher) {
                        sSdkFile = getSdkFile(context,
                                SdkUtils.getSdkName(sdk, version));
                    }
                } else {
                    Log.d(TAG, "download sdk file is not exists");
                }
            }

            Log.i(TAG, "SDK: " + sSdk + ", file: " + sSdkFile.getAbsolutePath());
        }
    }

    /**
     * Worked case: installed static/dynamic 2.0/1.0.3 against cache 2.0/1.0.5 selects the cache
     * copy on the dynamic version. A cache at 2.1/0.9 wins on the static version alone. A cache at
     * 2.0/1.0.3 (identical) does not win, because compareVersion returns false for equal versions.
     * When it wins, the cache file is copied over the installed file and then deleted. A failure
     * in that copy makes the method return false.
     */
    private static boolean checkCacheFileWithSdkFile(Context context,
            File cacheFile, File sdkFile) {
        boolean isCacheFileVersionHigher = false;
        boolean isCacheFileStaticVersionHigher = false;
        boolean isHigher = false;

        ArrayList<String> cacheFileVersion = readConfig(cacheFile
                .getAbsolutePath());
        ArrayList<String> sdkFileVersion = readConfig(sdkFile.getAbsolutePath());

        // readConfig returns either three entries or none, so this test means both archives'
        // configs were read; otherwise nothing is replaced.
        if (cacheFileVersion.size() > 1 && sdkFileVersion.size() > 1) {
            /* version1 > version2 返回 true */
            isCacheFileVersionHigher = SdkUtils.compareVersion(
                    cacheFileVersion.get(0), sdkFileVersion.get(0));
            // Recorded whenever both configs were read, even if the cache copy is not chosen, so
            // the download check can use it.
            cacheFileDynamicVersion = cacheFileVersion.get(0);

            /*
             * 如果缓存文件的静态版本比安装包的静态版本高，则用缓存文件
             * 或静态版本相同且动态版本高，则用缓存文件
             */
            isCacheFileStaticVersionHigher = SdkUtils.compareStaticVersion(
                    cacheFileVersion.get(1), sdkFileVersion.get(1));
            if (isCacheFileStaticVersionHigher
                    || (cacheFileVersion.get(1).equals(sdkFileVersion.get(1)) && isCacheFileVersionHigher)) {
                isHigher = true;
                Log.d(TAG, "cacheFileVersion Higher");

                // 从缓存文件更新到安装包
                InputStream is = null;
                OutputStream os = null;

                installPkgBuffer = new StringBuffer();
                installPkgBuffer.append(sdkFileVersion.get(1)).append("|")
                        .append(sdkFileVersion.get(0)).append("; ")
                        .append(cacheFileVersion.get(1)).append("|")
                        .append(cacheFileVersion.get(0));

                try {
                    // The copy goes to a .tmp file first. The installed file is deleted only after
                    // the whole copy has been written, so a read failure leaves it in place.
                    File sdkPkgFile = new File(getSdkDir(context),
                            getSdkName(sSdk, "") + ".tmp");
                    os = new FileOutputStream(sdkPkgFile);
                    is = new FileInputStream(cacheFile);
                    copyStream(is, os);
                    Log.d(TAG, "copyStream cacheFile to sdkFile");
                    sdkFile.delete();
                    Log.d(TAG, "delete sdkFile");
                    // renameTo reports failure by returning false rather than throwing, so the
                    // failure is turned into an IOException to reach the catch below.
                    if (!sdkPkgFile.renameTo(sdkFile)) {
                        throw new IOException("rename to sdkFile failed");
                    }
                    // The cache copy is removed once installed; the next process's init extracts
                    // it again from the raw resource.
                    cacheFile.delete();
                    Log.d(TAG, "delete cacheFile");
                    isUpdateFromInstallPkgSuccess = true;

                } catch (Exception e) {
                    isUpdateFromInstallPkgSuccess = false;
                    isHigher = false;
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return isHigher;
    }

    /**
     * Channel variant of the cache check. If the cache config has a non-null third entry
     * (SdkStaticVersionExt), a substring test against the channel's current static version
     * replaces the static-version comparison. Without that entry, the static versions are compared
     * as in the plain check.
     */
    private static boolean checkCacheFileWithSdkFileChannel(Context context,
            File cacheFile, File sdkFile, String currentStaticVersion) {

        boolean isCacheFileVersionHigher = false;
        boolean isCacheFileStaticVersionHigher = false;
        boolean isCacheFileStaticVersionExtContains = false;
        boolean isHigher = false;

        ArrayList<String> cacheFileVersion = readConfig(cacheFile
                .getAbsolutePath());
        ArrayList<String> sdkFileVersion = readConfig(sdkFile.getAbsolutePath());

        if (cacheFileVersion.size() > 1 && sdkFileVersion.size() > 1) {
            /* version1 > version2 返回 true */
            isCacheFileVersionHigher = SdkUtils.compareVersion(
                    cacheFileVersion.get(0), sdkFileVersion.get(0));
            cacheFileDynamicVersion = cacheFileVersion.get(0);

            // 缓存文件中的扩展静态版本是否包含当前的静态版本
            if (cacheFileVersion.size() > 2 && cacheFileVersion.get(2) != null) {
                String cacheStaticVersionExt = cacheFileVersion.get(2);
                Log.d(TAG, "cacheStaticVersionExt = " + cacheStaticVersionExt);
                if (cacheStaticVersionExt != null
                        && currentStaticVersion != null) {
                    // contains is a plain substring test. With extension "2.0,2.1" and current
                    // "2.1" it is true, and it is also true for any extension text that merely
                    // includes "2.1".
                    isCacheFileStaticVersionExtContains = cacheStaticVersionExt
                            .contains(currentStaticVersion);
                    Log.d(TAG, "cacheStaticVersionExt.contains() = "
                            + isCacheFileStaticVersionExtContains);
                }
            } else {
                // Reached only without an extension entry. When an extension exists, a higher
                // static version alone never selects the cache copy.
                isCacheFileStaticVersionHigher = SdkUtils.compareStaticVersion(
                        cacheFileVersion.get(1), sdkFileVersion.get(1));
            }

            // 缓存文件中的静态版本高于安装包中的静态版本，则用缓存文件
            if (isCacheFileStaticVersionHigher
                    // 缓存文件中的静态版本等于安装包中的静态版本，且动态版本高，则用缓存文件
                    || (cacheFileVersion.get(1).equals(sdkFileVersion.get(1)) && isCacheFileVersionHigher)
                    // 缓存文件中的扩展静态版本包含了当前的静态版本，并且动态版本高，则用缓存文件
                    || (isCacheFileStaticVersionExtContains
                            && isCacheFileVersionHigher)) {
                isHigher = true;
                Log.d(TAG, "cacheFileVersion Higher");

                // 从缓存文件更新到安装包
                InputStream is = null;
                OutputStream os = null;

                installPkgBuffer = new StringBuffer();
                installPkgBuffer.append(sdkFileVersion.get(1)).append("|")
                        .append(sdkFileVersion.get(0)).append("; ");
                // The new static part of the summary is the channel's current static version when
                // given; otherwise it is the cache file's own static version.
                if (currentStaticVersion == null) {
                    installPkgBuffer.append(cacheFileVersion.get(1));
                } else {
                    installPkgBuffer.append(currentStaticVersion);
                }
                installPkgBuffer.append("|").append(cacheFileVersion.get(0));

                try {
                    File sdkPkgFile = new File(getSdkDir(context),
                            getSdkName(sSdk, "") + ".tmp");
                    os = new FileOutputStream(sdkPkgFile);
                    is = new FileInputStream(cacheFile);
                    copyStream(is, os);
                    Log.d(TAG, "copyStream cacheFile to sdkFile");
                    sdkFile.delete();
                    Log.d(TAG, "delete sdkFile");
                    if (!sdkPkgFile.renameTo(sdkFile)) {
                        throw new IOException("rename to sdkFile failed");
                    }
                    cacheFile.delete();
                    Log.d(TAG, "delete cacheFile");
                    isUpdateFromInstallPkgSuccess = true;

                } catch (Exception e) {
                    isUpdateFromInstallPkgSuccess = false;
                    isHigher = false;
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return isHigher;
    }

    /**
     * The dynamic version of the download is never compared with the installed package's, only
     * with the recorded cache dynamic version. So an equal or lower download is still copied in
     * when the static versions match. The download file is deleted after a successful install.
     */
    private static boolean checkDownloadFileWithSdkFile(Context context,
            File downloadFile, File sdkFile) {

        boolean isDownloadFileVersionHigher = false;
        ArrayList<String> downloadFileVersion = readConfig(downloadFile
                .getAbsolutePath());
        ArrayList<String> sdkFileVersion = readConfig(sdkFile.getAbsolutePath());
        if (downloadFileVersion.size() > 1 && sdkFileVersion.size() > 1) {

            /*
             * 必须满足的条件 1、缓存文件的动态版本不高于下载文件的动态版本 2、下载文件的静态版本等于安装包的静态版本
             */
            boolean isCacheFileVersionHigher = compareVersion(cacheFileDynamicVersion,
                    downloadFileVersion.get(0));

            // Example: with recorded cache dynamic 1.0.5, a download at 2.0/1.0.4 is rejected
            // because compareVersion("1.0.5","1.0.4") is true. A download at 2.0/1.0.6, or
            // 2.0/1.0.5, is accepted when the installed static version is 2.0.
            if ((downloadFileVersion.get(1).equals(sdkFileVersion.get(1)) && !isCacheFileVersionHigher)

            ) {
                isDownloadFileVersionHigher = true;
                Log.d(TAG, "downloadFileVersion Higher");

                // 从下载文件更新到安装包
                InputStream is = null;
                OutputStream os = null;

                downloadBuffer = new StringBuffer();
                downloadBuffer.append(sdkFileVersion.get(1)).append("|")
                        .append(sdkFileVersion.get(0)).append("; ")
                        .append(downloadFileVersion.get(1)).append("|")
                        .append(downloadFileVersion.get(0));

                try {
                    File sdkPkgFile = new File(getSdkDir(context),
                            getSdkName(sSdk, "") + ".tmp");
                    os = new FileOutputStream(sdkPkgFile);
                    is = new FileInputStream(downloadFile);
                    copyStream(is, os);
                    Log.d(TAG, "copyStream downloadFile to sdkFile");
                    sdkFile.delete();
                    Log.d(TAG, "delete sdkFile");
                    if (!sdkPkgFile.renameTo(sdkFile)) {
                        throw new IOException("rename to sdkFile failed");
                    }
                    // The download is consumed on success, so a later init will not find it again.
                    downloadFile.delete();
                    Log.d(TAG, "delete downloadFile");

                    isUpdateFromDownloadSuccess = true;

                } catch (Exception e) {
                    isUpdateFromDownloadSuccess = false;
                    isDownloadFileVersionHigher = false;
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return isDownloadFileVersionHigher;
    }

    /**
     * Channel variant of the download check. The cache-dynamic gate is checked first. After it,
     * either a matching extension entry or an equal static version is enough, and neither depends
     * on the download's dynamic version being higher than the installed one.
     */
    private static boolean checkDownloadFileWithSdkFileChannel(Context context,
            File downloadFile, File sdkFile, String currentStaticVersion) {

        boolean isDownloadFileVersionHigher = false;
        ArrayList<String> downloadFileVersion = readConfig(downloadFile
                .getAbsolutePath());
        ArrayList<String> sdkFileVersion = readConfig(sdkFile.getAbsolutePath());

        boolean isCacheFileVersionHigher = false;

        // The dynamic gate needs only the first entry, but the size test below still requires both
        // configs to be fully read.
        if (downloadFileVersion.size() > 0) {
            isCacheFileVersionHigher = compareVersion(cacheFileDynamicVersion,
                    downloadFileVersion.get(0));
        }
        if (downloadFileVersion.size() > 1 && sdkFileVersion.size() > 1
                && !isCacheFileVersionHigher) {

            /*
             * 前提条件：缓存文件的动态版本不高于下载文件的动态版本
             */

            boolean isDownloadFileStaticVersionExtContains = false;
            // 下载文件中的扩展静态版本是否包含当前的静态版本
            if (downloadFileVersion.size() > 2) {
                String downloadStaticVersionExt = downloadFileVersion.get(2);
                Log.d(TAG, "downloadStaticVersionExt = "
                        + downloadStaticVersionExt);
                // A null extension entry leaves the test false, so only the equal-static rule can
                // select the download.
                if (downloadStaticVersionExt != null
                        && currentStaticVersion != null) {
                    isDownloadFileStaticVersionExtContains = downloadStaticVersionExt
                            .contains(currentStaticVersion);
                    Log.d(TAG, "downloadStaticVersionExt.contains() = "
                            + isDownloadFileStaticVersionExtContains);

                }
            }

            // 下载文件中的扩展静态版本包含了当前的静态版本
            if (isDownloadFileStaticVersionExtContains
                    // 或下载文件中的静态版本等于安装包中的静态版本，则用下载文件
                    || (downloadFileVersion.get(1).equals(sdkFileVersion
                            .get(1)))) {
                isDownloadFileVersionHigher = true;
                Log.d(TAG, "downloadFileVersion Higher");

                // 从下载文件更新到安装包
                InputStream is = null;
                OutputStream os = null;

                downloadBuffer = new StringBuffer();
                downloadBuffer.append(sdkFileVersion.get(1)).append("|")
                        .append(sdkFileVersion.get(0)).append("; ");
                // As in the cache channel check, the channel's current static version is reported
                // when known.
                if (currentStaticVersion == null) {
                    downloadBuffer.append(downloadFileVersion.get(1));
                } else {
                    downloadBuffer.append(currentStaticVersion);
                }
                downloadBuffer.append("|").append(
                        downloadFileVersion.get(0));

                try {
                    File sdkPkgFile = new File(getSdkDir(context),
                            getSdkName(sSdk, "") + ".tmp");
                    os = new FileOutputStream(sdkPkgFile);
                    is = new FileInputStream(downloadFile);
                    copyStream(is, os);
                    Log.d(TAG, "copyStream downloadFile to sdkFile");
                    sdkFile.delete();
                    Log.d(TAG, "delete sdkFile");
                    if (!sdkPkgFile.renameTo(sdkFile)) {
                        throw new IOException("rename to sdkFile failed");
                    }
                    downloadFile.delete();
                    Log.d(TAG, "delete downloadFile");

                    isUpdateFromDownloadSuccess = true;

                } catch (Exception e) {
                    isUpdateFromDownloadSuccess = false;
                    isDownloadFileVersionHigher = false;
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return isDownloadFileVersionHigher;
    }

    /**
     * Static versions use the same dotted numeric comparison as dynamic versions.
     */
    private static boolean compareStaticVersion(String version1, String version2) {
        return compareVersion(version1, version2);
    }

    /**
     * 比较版本号 当version1> version2返回true，其他返回false
     * 
     * @param version1
     * @param version2
     * @return
     */
    private static boolean compareVersion(String version1, String version2) {
        // Splits on '.', '|' or '。' and compares segments as integers from left to right. Returns
        // true only when both have the same segment count and the first differing segment is
        // larger in version1: "1.2.10" vs "1.2.9" is true at the third segment. Equal strings,
        // "1.2" vs "1.2.0" (different counts), or a null argument give false. A non-numeric
        // segment makes Integer.valueOf throw NumberFormatException, which propagates to the
        // caller.
        boolean result = false;
        String[] version1List = new String[] {};
        String[] version2List = new String[] {};

        if (version1 != null) {
            version1List = version1.split("[.|。]");
        }
        if (version2 != null) {
            version2List = version2.split("[.|。]");
        }
        Log.i(TAG, "version1List = " + version1List.toString());
        Log.i(TAG, "version2List = " + version2List.toString());

        Log.i(TAG, "version1List.length = " + version1List.length);
        Log.i(TAG, "version2List.length = " + version2List.length);
        if ((version1List.length == version2List.length)
                && version1List.length > 0) {
            // A lower segment breaks out with result still false; running off the end means all
            // segments were equal.
            for (int i = 0; i < version1List.length; i++) {
                if (Integer.valueOf(version1List[i]) > Integer
                        .valueOf(version2List[i])) {
                    // version1 > version2
                    Log.i(TAG, "compareVersion version1 higher version2");

                    return true;
                } else if (Integer.valueOf(version1List[i]) < Integer
                        .valueOf(version2List[i])) {
                    // version1 < version2
                    break;
                }
            }
        }
        Log.i(TAG, "compareVersion version1 belower version2");

        return result;
    }

    /**
     * 读取配置文件，获取动态版本、静态版本和扩展静态版本
     * 
     * @param filePath
     * @return
     */
    private static ArrayList<String> readConfig(String filePath) {
        // Opens the package as a jar and reads the CONFIGPATH entry fully. It decrypts the bytes
        // with AES.aes128decrypt and AESKEY.getKey2() and parses them as properties. Returns
        // [SdkVersion, SdkStaticVersion, SdkStaticVersionExt] in that order, with null for a
        // missing property. Every add happens after parsing, so the list has exactly three
        // entries, or none if any step failed.
        Log.d(TAG, "readConfig filePath = " + filePath);

        ArrayList<String> version = new ArrayList<String>();

        JarFile apkFile = null;
        InputStream input = null;
        ByteArrayOutputStream os = null;
        Properties prop = new Properties();

        try {
            byte[] buffer = new byte[1024];
            int len = 0;

            apkFile = new JarFile(filePath);
            ZipEntry entry = apkFile.getEntry(CONFIGPATH);
            input = apkFile.getInputStream(entry);
            os = new ByteArrayOutputStream();
            // read returns -1 at end of stream, which the > 0 test also ends on.
            while ((len = input.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }

            byte[] enBytes = os.toByteArray();
            byte[] deBytes = AES.aes128decrypt(enBytes, AESKEY.getKey2());

            prop.load(new ByteArrayInputStream(deBytes));

            String SdkVersion = prop.getProperty("SdkVersion");
            Log.d(TAG, "readConfig SdkVersion = " + SdkVersion);
            version.add(SdkVersion);

            String SdkStaticVersion = prop.getProperty("SdkStaticVersion");
            Log.d(TAG, "readConfig SdkStaticVersion = " + SdkStaticVersion);
            version.add(SdkStaticVersion);

            String SdkStaticVersionExt = prop
                    .getProperty("SdkStaticVersionExt");
            Log.d(TAG, "readConfig SdkStaticVersionExt = "
                    + SdkStaticVersionExt);
            version.add(SdkStaticVersionExt);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return version;

    }

    /**
     * 读取channel配置文件
     * 
     * @param mContext
     * @return
     */
    public static ArrayList<String> readChannelConfig(Context mContext) {
        // Loads the app's raw resource named "channel", decrypts it to a string with
        // AESKEY.getKey3(), and parses it as UTF-8 properties. Returns CurrentSdkStaticVersion as
        // the only element when present, otherwise an empty list. A missing resource
        // (getIdentifier gives 0 and openRawResource throws) or any other failure is logged and
        // also yields an empty list.
        Properties prop = new Properties();
        InputStream is = null;
        ArrayList<String> version = new ArrayList<String>();
        try {
            is = mContext.getResources().openRawResource(
                    mContext.getResources().getIdentifier("channel", "raw",
                            mContext.getPackageName()));

            byte[] b = inputStream2Bytes(is);

            String enviromentInfo = AES.aes128decryptString(b, AESKEY.getKey3());

            prop.load(new ByteArrayInputStream(enviromentInfo.getBytes("UTF-8")));

            String currentSdkStaticVersion = prop.getProperty("CurrentSdkStaticVersion");
            if (currentSdkStaticVersion != null) {
                version.add(currentSdkStaticVersion);
            }

            Log.i(TAG, "CurrentSdkStaticVersion = " + currentSdkStaticVersion);

        } catch (Exception e) {
            Log.e(TAG, "readChannelConfig exception ", e);

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "e = ", e);
            }
        }
        return version;
    }

    private static byte[] inputStream2Bytes(InputStream is) throws IOException {
        // Reads one byte at a time until read returns -1, holding the whole resource in memory.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        return baos.toByteArray();
    }

    /**
     * Same archive, entry and decryption as readConfig, but returns [GATrackId, GAAccount]. Any
     * failure before parsing gives an empty list.
     */
    public static ArrayList<String> readConfigGA(String filePath) {
        Log.d(TAG, "readConfigGA filePath = " + filePath);

        ArrayList<String> version = new ArrayList<String>();

        JarFile apkFile = null;
        InputStream input = null;
        ByteArrayOutputStream os = null;
        Properties prop = new Properties();

        try {
            byte[] buffer = new byte[1024];
            int len = 0;

            apkFile = new JarFile(filePath);
            ZipEntry entry = apkFile.getEntry(CONFIGPATH);
            input = apkFile.getInputStream(entry);
            os = new ByteArrayOutputStream();
            while ((len = input.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }

            byte[] enBytes = os.toByteArray();
            byte[] deBytes = AES.aes128decrypt(enBytes, AESKEY.getKey2());

            prop.load(new ByteArrayInputStream(deBytes));

            String GATrackId = prop.getProperty("GATrackId");
            Log.d(TAG, "readConfig GATrackId = " + GATrackId);
            version.add(GATrackId);

            String GAAccount = prop.getProperty("GAAccount");
            Log.d(TAG, "readConfig GAAccount = " + GAAccount);
            version.add(GAAccount);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return version;

    }

    /**
     * Returns an empty string until init has set sSdkFile.
     */
    public static String getSDKFilePath() {
        String result = "";

        if (sSdkFile != null) {
            result = sSdkFile.getAbsolutePath();
        }

        return result;
    }

    /**
     * Extracts the bundled raw "gamesdk" resource into the sdk directory under getSdkName. A
     * failed resource lookup throws before the try, when no stream is open yet. An IOException
     * from the copy propagates to init after both streams are handed to FileUtil.closeStream.
     */
    private static void copySdkFromRaw(Context context, String sdk,
            String version) throws IOException {
        String sdk_name = getSdkName(sdk, version);

        Resources res = context.getResources();
        String pkg_name = context.getPackageName();
        InputStream is = res.openRawResource(res.getIdentifier("gamesdk",
                "raw", pkg_name));
        OutputStream os = null;
        try {
            File sdk_file = new File(getSdkDir(context), sdk_name);
            os = new FileOutputStream(sdk_file);
            copyStream(is, os);
        } finally {
            FileUtil.closeStream(is);
            FileUtil.closeStream(os);
        }
    }

    /**
     * Same extraction as copySdkFromRaw, but the target is the cache directory; FileOutputStream
     * truncates any existing file there.
     */
    private static void copyCacheSdkFromRaw(Context context, String sdk,
            String version) throws IOException {
        String sdk_name = getSdkName(sdk, version);

        Resources res = context.getResources();
        String pkg_name = context.getPackageName();
        InputStream is = res.openRawResource(res.getIdentifier("gamesdk",
                "raw", pkg_name));
        OutputStream os = null;
        try {
            File sdk_file = new File(getCacheSdkDir(context), sdk_name);
            os = new FileOutputStream(sdk_file);
            copyStream(is, os);
        } finally {
            FileUtil.closeStream(is);
            FileUtil.closeStream(os);
        }
    }

    /**
     * The version argument is ignored: the name is always the sdk value plus ".apk". Every
     * directory therefore uses the same file name, and replacement overwrites in place.
     */
    private static String getSdkName(String sdk, String version) {
        return sdk + ".apk";
    }

    /**
     * Copies in 1024-byte chunks until end of stream. It neither flushes nor closes; the caller
     * owns both streams.
     */
    private static void copyStream(InputStream is, OutputStream os)
            throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }

}
