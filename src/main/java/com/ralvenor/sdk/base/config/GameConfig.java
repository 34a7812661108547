/*
 * Keeps the app id, channel id, online flag and two plugin version strings in one process-wide
 * instance. A holder class builds that instance on the first getInstance call, and the JVM
 * initialises it only once. Before init runs, the getters return the field defaults and the two
 * versions are null. The platform field is never reassigned.
 */
package com.ralvenor.sdk.base.config;

import com.qihoo360.replugin.RePlugin;

import java.util.HashMap;

public class GameConfig {

    private  String appid = "";
    private  String channelid = "";
    private  String platform = "android";
    private  String onLine = "0";
    private String tianzongsdk_plugin_version;
    private String juhesdk_plugin_version;

    private static class LazyHolder {
        private static final GameConfig INSTANCE = new GameConfig();
    }

    public static GameConfig getInstance() {
        return LazyHolder.INSTANCE;
    }

    private GameConfig() {
    }

    /**
     * Overwrites three fields from the map. An absent key stores null, not the default, and a
     * non-String value throws ClassCastException. The versions are read from RePlugin by plugin
     * name and turned into text by String.valueOf.
     */
    public void init(HashMap<String,Object> hashMap){
        appid = (String)hashMap.get("tzAppId");
        channelid=(String)hashMap.get("tzChannelId");
        onLine=(String) hashMap.get("tzOnline");
        tianzongsdk_plugin_version = String.valueOf(RePlugin.getPluginVersion("com.ralvenor.sdk"));
        juhesdk_plugin_version = String.valueOf(RePlugin.getPluginVersion("com.ralvenor.juhesdk"));
    }

    public  String getAppId(){
        return appid;
    }

    public  String getChannelId(){
        return channelid;
    }

    /**
     * Only the exact string "1" counts as online. The default "0", a missing entry and any other
     * text give false.
     */
    public  boolean isOnline(){
        if("1".equals(onLine)){
            return true;
        }else{
            return false;
        }
    }

    public String getPlatform(){
        return platform;
    }

    public String getRalvenorSdkPluginVersion(){
        return tianzongsdk_plugin_version;
    }

    public String getJuheSdkPluginVersion(){
        return juhesdk_plugin_version;
    }
}
