/*
 * Lets SDK code call login plugins it cannot link against, by reflection through
 * HostReflectionUtil on class names given as strings. Each call first gets the plugin singleton
 * through a static getInstance and gives up when that is null. Callbacks cross class loaders: the
 * plugin receives a dynamic Proxy implementing an interface loaded from RePlugin's host class
 * loader. The proxy's handler passes each call on to the caller's own callback. Tap login is also
 * gated by a manifest meta-data flag.
 */
package com.ralvenor.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.callback.TzCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HostExposeInterface {
    public static class TapLogin {
        private static boolean isTapLoginEnable(){
            // Only the exact string "1" enables tap login; any other value disables every TapLogin
            // method.
            return "1".equals(MetadataUtils.getMetaInfo(TzSdk.getInstance().getAppContext(),"TZ_TAP_LOGIN_ENABLE"));
        }

        public static String getTapAccount(){
            if (!isTapLoginEnable()){
                return "";
            }
            String className = "com.ralvenor.channel.ralvenor.plugin.taplogin.TapLoginPlugin";
            // The static getInstance is called with a null target; a null result means the plugin
            // is not available.
            Object obj = HostReflectionUtil.invoke(null,className,"getInstance",null,null);
            if (obj == null){
                return "";
            }
            Object result = HostReflectionUtil.invoke(obj,className,"getTapAccount",null,null);
            // A null result passes through the cast as null, so callers may get null rather than
            // an empty string.
            return (String) result;
        }


        public static void login(Activity activity, TzCallback<String> tapLoginCallback){
            if (!isTapLoginEnable()){
                // When tap login is disabled, the callback is never invoked, so the caller gets
                // neither success nor failure.
                return;
            }
            String className = "com.ralvenor.channel.ralvenor.plugin.taplogin.TapLoginPlugin";
            Object obj = HostReflectionUtil.invoke(null,className,"getInstance",null,null);
            if (obj == null){
                return;
            }
            try {
                ClassLoader hostClassLoader = RePlugin.getHostClassLoader();
                // The interface is loaded by name through the host loader, because the plugin's
                // login method is looked up with this host TzCallback type rather than the
                // TzCallback imported here.
                Class<?> loadClass = hostClassLoader.loadClass("com.ralvenor.common.callback.TzCallback");
                Object proxy = Proxy.newProxyInstance(hostClassLoader, new Class[] { loadClass }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                        LogUtils.d("TzCallback "+method.getName()+" is called");
                        // Forwards each call by name and parameter types to the local TzCallback.
                        // getMethod throws if the local interface has no method with the same
                        // signature.
                        Method method1 = TzCallback.class.getMethod(method.getName(), method.getParameterTypes());
                        return method1.invoke(tapLoginCallback,objects);
                    }
                });
                HostReflectionUtil.invoke(obj,className,"login",new Class[]{Activity.class,loadClass},new Object[]{activity,proxy});
            } catch (ClassNotFoundException e) {
                // If the host interface cannot be loaded, login only logs, and the callback is
                // never called.
                LogUtils.e(e.getMessage());
            }
        }

        public static void logout(){
            if (!isTapLoginEnable()){
                return;
            }
            String className = "com.ralvenor.channel.ralvenor.plugin.taplogin.TapLoginPlugin";
            Object obj = HostReflectionUtil.invoke(null,className,"getInstance",null,null);
            if (obj == null){
                return;
            }
            HostReflectionUtil.invoke(obj,className,"logout",null,null);
        }
    }

    public static class WxLogin {
        public static void login(TzCallback<String> wxLoginCallback){
            String className = "com.ralvenor.channel.ralvenor.plugin.wxlogin.WxLoginPlugin";
            // Unlike TapLogin, WeChat login has no meta-data switch; only the plugin's presence
            // gates it.
            Object obj = HostReflectionUtil.invoke(null,className,"getInstance",null,null);
            if (obj == null){
                return;
            }
            try {
                ClassLoader hostClassLoader = RePlugin.getHostClassLoader();
                Class<?> loadClass = hostClassLoader.loadClass("com.ralvenor.common.callback.TzCallback");
                Object proxy = Proxy.newProxyInstance(hostClassLoader, new Class[] { loadClass }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                        LogUtils.d("TzCallback "+method.getName()+" is called");
                        Method method1 = TzCallback.class.getMethod(method.getName(), method.getParameterTypes());
                        return method1.invoke(wxLoginCallback,objects);
                    }
                });
                // The WeChat plugin's login takes only the callback, with no Activity.
                HostReflectionUtil.invoke(obj,className,"login",new Class[]{loadClass},new Object[]{proxy});
            } catch (ClassNotFoundException e) {
                LogUtils.e(e.getMessage());
            }
        }
    }

    public static class AliOauth {
        public static boolean isInitSuccess(){
            String className="com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.AliOauthLoginPlugin";
            Object obj = HostReflectionUtil.invoke(null,className,"getInstance",null,null);
            if (obj == null){
                return false;
            }
            Object result = HostReflectionUtil.invoke(obj,className,"isInitSuccess",null,null);
            // A missing plugin and a null answer both count as not initialised.
            return result != null ? (boolean) result : false;
        }
        public static void login(Activity activity, TzCallback<Bundle> aliLoginCallback){
            String className="com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.AliOauthLoginPlugin";
            Object obj = HostReflectionUtil.invoke(null,className,"getInstance",null,null);
            if (obj == null){
                // A missing plugin is reported the same way as a user cancel: code -1 with the
                // message "cancel".
                aliLoginCallback.onFail(-1,"cancel");
                return;
            }
            try {
                ClassLoader hostClassLoader = RePlugin.getHostClassLoader();
                // This listener interface lives in the plugin package. Its methods are translated
                // one by one instead of being forwarded by reflection.
                Class<?> loadClass = hostClassLoader.loadClass("com.ralvenor.channel.ralvenor.plugin.alilogin.IALiLoginListener");
                Object proxy = Proxy.newProxyInstance(hostClassLoader, new Class[] { loadClass }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                        LogUtils.d("IALiLoginListener "+method.getName()+" is called");
                        // onSuccess carries a Bundle, and onFail carries an int code and a
                        // message. Any other method name is ignored and returns null without
                        // calling back.
                        if (method.getName().equals("onSuccess")){
                            Bundle extraBundle = (Bundle) objects[0];
                            aliLoginCallback.onSuccess(extraBundle);
                        } else if (method.getName().equals("onCancel")){
                            aliLoginCallback.onFail(-1,"cancel");
                        } else if (method.getName().equals("onFail")){
                            int code = (int) objects[0];
                            String msg = (String) objects[1];
                            aliLoginCallback.onFail(code,msg);
                        }
                        return null;
                    }
                });
                // The Activity is passed where the plugin's login expects a Context.
                HostReflectionUtil.invoke(obj,className,"login",new Class[]{Context.class,loadClass},new Object[]{activity,proxy});
            } catch (ClassNotFoundException e) {
                LogUtils.e(e.getMessage());
            }
        }
    }
}
