/*
 * String constants. TZ_PREFS names the preferences file that SDKDataConfig reads and writes; the
 * rest are key names, the SDK version and two paths under tzsdk.
 */
package com.ralvenor.sdk.base.config;

public class SDKBaseConstant {

    public static final String TZ_PREFS = "tzsdk_prefs";
    public static  final String APPID = "AppID";
    public static  final String Platform = "Platform";
    public static  final String ChannalID = "ChannalID";

    public static final String sdkVersion = "2.6.6";

    public static final String MULTI_CONFIG_FILE = "tzsdk/SDKMulti_config";
    public static final String SDKURL_CONFIG = "tzsdk/SDKURL_config.ini";
}
