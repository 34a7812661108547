/*
 * Static getters and setters over the SharePrefController helpers, all stored in the TZ_PREFS
 * file, with each pair sharing one key constant. Missing entries read back as an empty string,
 * false or 0, except getAliOauthInit, which defaults to true. User info alone is held twice.
 * saveUserInfo writes both Global's in-memory copy and the preference text, and getUserInfo
 * prefers the in-memory copy.
 */
package com.ralvenor.sdk.base.config;

import static com.ralvenor.sdk.base.config.SDKBaseConstant.TZ_PREFS;

import android.content.Context;

import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.utils.SharePrefController;

import org.json.JSONObject;

public class SDKDataConfig extends SharePrefController {

    /**
     * Key names are public static but not final, so reassigning one changes where every later call
     * reads and writes. TZ_APPID's stored key is TZ_GID.
     */
    public static String TZ_TOKEN = "TZ_TOKEN";
    public static  String TZ_USERINFO = "TZ_USERINFO";
    public static String TZ_UUID = "TZ_UUID";
    public static String TZ_OAID = "TZ_OAID";
    public static String TZ_OAID_CERT = "TZ_OAID_CERT";
    public static String TZ_OAID_CERT_EXPIRATION_TIME = "TZ_OAID_CERT_EXPIRATION_TIME";
    public static String ALI_OAUTH_INIT = "ALI_OAUTH_INIT";
    public static String CRASH_DATA = "CRASH_DATA";
    public static String IS_GET_VERSION_INFO = "IS_GET_VERSION_INFO";
    public static String IS_PERMISSION_RESULT = "IS_PERMISSION_RESULT";
    public static String IS_AGRREE_GUIDE = "IS_AGRREE_GUIDE";
    public static String TZ_APPID = "TZ_GID";
    public static String TZ_PLATFORM = "TZ_PLATFORM";
    public static String TZ_CHANNELID = "TZ_CHANNELID";
    public static String TZ_ON_LINE = "TZ_ON_LINE";
    public static String TZ_GAME_ACCOUNT_ID = "TZ_GAME_ACCOUNT_ID";

    public static String getTzPlatform(Context context){
        return getStringData(TZ_PREFS,context,TZ_PLATFORM,"");
    }

    public static void setTzPlatform(Context context,String platform){
        putStringData(TZ_PREFS,context,TZ_PLATFORM,platform);
    }

    public static boolean getIsAgrreeGuide(Context context){
        return getBooleanData(TZ_PREFS,context,IS_AGRREE_GUIDE,false);
    }

    public static void setIsAgrreeGuide(Context context,boolean agreed){
        putBooleanData(TZ_PREFS,context,IS_AGRREE_GUIDE,agreed);
    }

    public static boolean getIsPermissionResult(Context context){
        return getBooleanData(TZ_PREFS,context,IS_PERMISSION_RESULT,false);
    }

    public static void setIsPermissionResult(Context context,boolean hasResult){
        putBooleanData(TZ_PREFS,context,IS_PERMISSION_RESULT,hasResult);
    }

    public static String getTzUUID(Context context){
        return getStringData(TZ_PREFS,context,TZ_UUID,"");
    }

    public static void setTzUUID(Context context,String uuid){
        putStringData(TZ_PREFS,context,TZ_UUID,uuid);
    }

    public static String getOaid(Context context){
        return getStringData(TZ_PREFS,context,TZ_OAID,"");
    }

    public static void setOaid(Context context,String oaid){
        putStringData(TZ_PREFS,context,TZ_OAID,oaid);
    }

    public static String getOaidCert(Context context){
        return getStringData(TZ_PREFS,context,TZ_OAID_CERT,"");
    }

    public static void setOaidCert(Context context,String oaidCert){
        putStringData(TZ_PREFS,context,TZ_OAID_CERT,oaidCert);
    }

    public static long getOaidCertExpirationTime(Context context){
        return getLongData(TZ_PREFS,context,TZ_OAID_CERT_EXPIRATION_TIME,0);
    }

    public static void setOaidCertExpirationTime(Context context,long expirationTime){
        putLongData(TZ_PREFS,context,TZ_OAID_CERT_EXPIRATION_TIME,expirationTime);
    }

    //安卓版本升级http请求存储
    public static void setIsGetVersionInfo(Context context,boolean requested){
        putBooleanData(TZ_PREFS,context,IS_GET_VERSION_INFO,requested);
    }

    //判断设备是否请求过
    public static boolean getIsGetVersionInfo(Context context){
        return getBooleanData(TZ_PREFS,context,IS_GET_VERSION_INFO,false);
    }

    //存储crashreport异常
    public static String getCrashData(Context context){
        return getStringData(TZ_PREFS,context,CRASH_DATA,"");
    }

    public static void setCrashData(Context context,String crashData){
        putStringData(TZ_PREFS,context,CRASH_DATA,crashData);
    }

    //存储是否初始化检测登录
    public static boolean getAliOauthInit(Context context){
        // The only boolean here that defaults to true: it reads true until setAliOauthInit(false)
        // is stored.
        return getBooleanData(TZ_PREFS,context,ALI_OAUTH_INIT,true);
    }

    public static void setAliOauthInit(Context context,boolean isInit){
        putBooleanData(TZ_PREFS,context,ALI_OAUTH_INIT,isInit);
    }

    public static void saveToken(Context context,String token){
        putStringData(TZ_PREFS,context,TZ_TOKEN,token);
    }

    public static String getToken(Context context){
      return getStringData(TZ_PREFS,context,TZ_TOKEN,"");
    }

    /**
     * A null argument clears both copies and writes an empty string to preferences. Otherwise the
     * object goes to Global and its toString() text goes to preferences.
     */
    public static void saveUserInfo(Context context, JSONObject userJson){
        if(userJson==null){
            Global.getInstance().saveUserInfo(null);
            putStringData(TZ_PREFS,context,TZ_USERINFO,"");
        }else{
            Global.getInstance().saveUserInfo(userJson);
            putStringData(TZ_PREFS,context,TZ_USERINFO,userJson.toString());
        }

    }

    /**
     * A non-null in-memory copy wins. Otherwise the stored text is parsed on every call and never
     * put back into Global. On first run, or after saveUserInfo(null), the text is empty, so new
     * JSONObject throws, the stack trace is printed and null is returned.
     */
    public static JSONObject getUserInfo(Context context){
        if(Global.getInstance().getUserInfo()!=null){
            return Global.getInstance().getUserInfo();
        }
        String json = getStringData(TZ_PREFS,context,TZ_USERINFO,"");
        try {
            return new JSONObject(json);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    public static String getTzGameAccountId(Context context){
        return getStringData(TZ_PREFS,context,TZ_GAME_ACCOUNT_ID,"");
    }
}
