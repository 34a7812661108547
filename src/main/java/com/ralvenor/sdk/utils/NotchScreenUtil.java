/*
 * Detects display notches and measures screen geometry for notch-aware layout. hasNotchInScreen
 * first reads the platform DisplayCutout on Android P and later, then falls back to a
 * per-manufacturer probe. Huawei and Vivo are probed through vendor classes loaded by reflection,
 * Xiaomi through a system property read by reflection, and OPPO through a package-manager feature
 * flag. Companion methods return notch sizes for Huawei, Vivo and OPPO, the status bar height, the
 * diagonal screen size in inches and the cutout safe insets. The reflection probes turn lookup
 * failures into false or 0 instead of throwing.
 */
package com.ralvenor.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

public class NotchScreenUtil {

    /**
     * Codes returned by getDeviceBrand; 0 means that none of these brands matched.
     */
    public static final int DEVICE_BRAND_OPPO = 1;
    public static final int DEVICE_BRAND_HUAWEI = 2;//华为
    public static final int DEVICE_BRAND_VIVO = 3;
    public static final int DEVICE_BRAND_XIAOMI = 4;

    /**
     * Bit flags for the Vivo FtFeature.isFeatureSupport probe. This class passes only the notch
     * flag.
     */
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;    // 是否有圆角.
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;      // 是否有刘海.

    /**
     * Matches by substring on the trimmed, upper-cased Build.BRAND, checked in the order Huawei,
     * OPPO, Vivo, Xiaomi, so a brand such as "huawei-x" gives DEVICE_BRAND_HUAWEI. A brand
     * containing none of these names returns 0. hasNotchInScreen does not use this method; it
     * compares Build.MANUFACTURER exactly.
     */
    public static int getDeviceBrand() {
        int deviceBrand = 0;
        String brand = android.os.Build.BRAND;
        brand = brand.trim();
        brand = brand.toUpperCase();
        if (brand.contains("HUAWEI")) {
            deviceBrand = DEVICE_BRAND_HUAWEI;
            Log.d("device brand", "HUAWEI");
        } else if (brand.contains("OPPO")) {
            deviceBrand = DEVICE_BRAND_OPPO;
            Log.d("device brand", "OPPO");
        } else if (brand.contains("VIVO")) {
            deviceBrand = DEVICE_BRAND_VIVO;
            Log.d("device brand", "VIVO");
        } else if (brand.contains("XIAOMI")) {
            deviceBrand = DEVICE_BRAND_XIAOMI;
            Log.d("device brand", "XIAOMI");

        }
        return deviceBrand;
    }

    /**
     * 判断当前设备是不是刘海机型
     */
    public static boolean hasNotchInScreen(Activity activity) {
        // The cutout check needs the decor view attached to a window. Before that,
        // getRootWindowInsets returns null and the method falls through to the vendor probes
        // instead of reporting no notch. A cutout with no bounding rects also falls through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowInsets rootWindowInsets =
                    activity.getWindow().getDecorView().getRootWindowInsets();
            if (rootWindowInsets != null) {
                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects != null && rects.size() > 0) {
                        return true;
                    }
                }

            }
        }
        // The fallback compares Build.MANUFACTURER exactly, ignoring case, so "Xiaomi" matches but
        // a manufacturer string with extra text does not. An empty string or any other maker
        // returns false.
        String Manufacturer = android.os.Build.MANUFACTURER;
        if (Manufacturer.isEmpty()) {
            return false;
        }
        if (Manufacturer.equalsIgnoreCase("HUAWEI")) {
            return hasNotchInScreenAtHuawei(activity);
        } else if (Manufacturer.equalsIgnoreCase("xiaomi")) {
            return hasNotchInScreenAtXiaomi(activity);
        } else if (Manufacturer.equalsIgnoreCase("oppo")) {
            return hasNotchInScreenAtOppo(activity);
        } else if (Manufacturer.equalsIgnoreCase("vivo")) {
            return hasNotchInScreenAtVivo(activity);
        } else {
            return false;
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // The platform's own dimen. If no such resource exists, 0 is returned.
        @SuppressLint("InternalInsetResource") int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * dp -> px
     */
    private static int dp2px(Context context, int value) {
        // applyDimension multiplies by the display density and the cast truncates, so 32 dp gives
        // 88 px at density 2.75 and 48 px at density 1.5.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }


    /**
     * 判断小米设备是否有刘海
     */
    public static boolean hasNotchInScreenAtXiaomi(Context context) {
        int ret = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String("ro.miui.notch");
            valueArgs[1] = new Integer(0);
            // getInt is static, so the Class object passed as the receiver is ignored. The
            // ro.miui.notch property falls back to the default 0 when unset, so a device without
            // it reports no notch.
            ret = (Integer) get.invoke(SystemProperties, valueArgs);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ret = 0;
        } catch (NoSuchMethodException e) {
            ret = 0;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            ret = 0;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            ret = 0;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            ret = 0;
            e.printStackTrace();
        }
        // Only the exact value 1 counts as a notch. A 0 from a failed lookup, or any other value,
        // gives false.
        return ret == 1;
    }

    public static boolean hasNotchInScreenAtVivo(Context context) {
        boolean hasNotchInScreen = false;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class ftFeature = cl.loadClass("com.util.FtFeature");

            //参数类型
            @SuppressWarnings("rawtypes") Class[] typeArgs = new Class[1];
            typeArgs[0] = int.class;
            Method featureMethod = ftFeature.getMethod("isFeatureSupport", typeArgs);

            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = NOTCH_IN_SCREEN_VOIO;
            // isFeatureSupport is invoked as a static method with NOTCH_IN_SCREEN_VOIO as its
            // single int argument, and the boxed result is unboxed. Any failure, including a
            // missing class on a non-Vivo device, leaves the default false.
            hasNotchInScreen = (boolean) featureMethod.invoke(ftFeature, valueArgs);
            Log.d("NotchScreenUtil", "this VIVO device has notch in screen？" + hasNotchInScreen);
        } catch (ClassNotFoundException e) {
            Log.e("NotchScreenUtil", "hasNotchInScreen ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            Log.e("NotchScreenUtil", "hasNotchInScreen NoSuchMethodException", e);
        } catch (Exception e) {
            Log.e("NotchScreenUtil", "hasNotchInScreen Exception", e);
        }
        return hasNotchInScreen;
    }

    public static int getNotchSizeAtVivo(Context context) {
        // A fixed height of 32 dp converted to pixels for the current density; the device itself
        // is not queried.
        return dp2px(context, 32);
    }

    /**
     * 判断当前设备是不是 OPPO 刘海机型
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        // True only when the package manager reports this vendor system feature. No reflection is
        // involved, so no exception is caught here.
        boolean hasNotchInScreen = context.getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Log.d("NotchScreenUtil", "this OPPO device has notch in screen？" + hasNotchInScreen);
        return hasNotchInScreen;
    }

    public static int getNotchSizeAtOppo() {
        // A fixed value with no density conversion, unlike the Vivo size, which is converted from
        // dp.
        return 80;
    }

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Static call on the vendor class. On a device without that class, the
            // ClassNotFoundException is logged and false is returned.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            Log.d("NotchScreenUtil", "this Huawei device has notch in screen？" + ret);
        } catch (ClassNotFoundException e) {
            Log.e("NotchScreenUtil", "hasNotchInScreen ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            Log.e("NotchScreenUtil", "hasNotchInScreen NoSuchMethodException", e);
        } catch (Exception e) {
            Log.e("NotchScreenUtil", "hasNotchInScreen Exception", e);
        }
        return ret;
    }


    public static int getNotchSizeAtHuawei(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("NotchScreenUtil", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("NotchScreenUtil", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("NotchScreenUtil", "getNotchSize Exception");
        }
        // Returns the second element of the array from getNotchSize and discards the first. When
        // the vendor call fails, the {0, 0} default makes the result 0.
        return ret[1];
    }

    public static double getScreenInch(Activity activity) {
        double inch = 0.0;
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            Point point = new Point();
            // getRealSize gives the full panel in pixels, including the system bars, while the dpi
            // values come from getMetrics. Dividing pixels by dpi gives inches along each axis.
            display.getRealSize(point);
            int realWidth = point.x;
            int realHeight = point.y;

            // The diagonal comes from Pythagoras. For example, 1080 x 2340 px at 400 dpi on both
            // axes gives 2.7 and 5.85 inches; sqrt(41.5125) is about 6.443, which rounds to 6.44.
            // Any exception leaves 0.0.
            inch = formatDouble(
                    Math.sqrt(
                            (realWidth / dm.xdpi * (realWidth / dm.xdpi))
                                    + (realHeight / dm.ydpi * (realHeight / dm.ydpi))),
                    2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inch;
    }

    private static double formatDouble(double pDouble, int decimalNum) {
        // The BigDecimal holds the exact binary value of the double before HALF_UP rounding. So a
        // value stored slightly below a half, such as 2.675, rounds down to 2.67.
        BigDecimal bd = new BigDecimal(pDouble);
        bd = bd.setScale(decimalNum, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }


    /**
     * 获取异形屏的安全区域
     *
     * @return ret[]{left安全区域距离屏幕左边的距离, right, top安全区域距离屏幕顶部的距离, bottom}
     */
    public static int[] getNotchInScreenHeight(Activity activity) {
        // All four entries stay 0 for a null activity, below Android P, before the decor view has
        // insets, with no cutout, with no bounding rects, or when the orientation is neither
        // landscape nor portrait.
        int[] ret = new int[]{0, 0, 0, 0};
        if (activity == null) {
            return ret;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //  获取屏幕显示安全区域这个方法中  window一定要引用DecorView，DecorView已经加载完成 否则获取不到
            WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (rootWindowInsets == null) {
                Log.e("TAG", "rootWindowInsets为空了");
                return ret;
            }
            DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
            if (displayCutout == null) {
                Log.e("TAG", "没有刘海");
                return ret;
            } else {
                Log.e("TAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
                Log.e("TAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
                Log.e("TAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                Log.e("TAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());
                //  getBoundingRects()在刘海区域的矩形区，也有对于的上下左右的坐标，这个也是在屏幕像素中的坐标
                List<Rect> rects = displayCutout.getBoundingRects();
                if (rects == null || rects.size() == 0) {
                    Log.e("TAG", "不是刘海屏");
                } else {
                    Log.e("TAG", "刘海屏数量:" + rects.size());
                    //  这里是判断横竖屏的，可以根据实际项目的情况进行调整选择
                    int orientation = activity.getResources().getConfiguration().orientation;
                    // Both orientation branches copy the safe insets into the same slots, so
                    // landscape and portrait give identical arrays.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ret[0] = displayCutout.getSafeInsetLeft();
                        ret[1] = displayCutout.getSafeInsetRight();
                        ret[2] = displayCutout.getSafeInsetTop();
                        ret[3] = displayCutout.getSafeInsetBottom();
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        ret[0] = displayCutout.getSafeInsetLeft();
                        ret[1] = displayCutout.getSafeInsetRight();
                        ret[2] = displayCutout.getSafeInsetTop();
                        ret[3] = displayCutout.getSafeInsetBottom();
                    }
                }
            }
        }
        return ret;
    }
}
