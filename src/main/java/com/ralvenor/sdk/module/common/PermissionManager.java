/*
 * Runs Android runtime permission requests one at a time, showing PermissionTipsDialog alongside
 * each system prompt. onRequestRunPermission stores the callback and, 100 ms later on the main
 * looper, calls onRunPermission. That method merges the permissions from
 * SDKUtils.getPermissionConfig, queues each one not yet granted in permissionLists and asks for
 * the head of the queue. The host must forward its onRequestPermissionsResult to this singleton;
 * each result dismisses the dialog, drops the head and asks for the next. When the queue empties,
 * the callback gets success or onFail(-1). Devices or apps below API 23 succeed at once.
 */
package com.ralvenor.sdk.module.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.utils.LogUtils;
import com.ralvenor.sdk.utils.SDKUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * 权限工具
 */
public class PermissionManager {

    /**
     * An eagerly created singleton used by every caller, so the queue, callback and dialog below
     * are shared across requests.
     */
    public static final PermissionManager instance = new PermissionManager();

    private TzCallback<String> mCallback;
    /**
     * Request code attached to each system prompt; results carrying any other code are treated as
     * foreign.
     */
    private int myRequestCode = 3809;
    /**
     * The merged list from onRunPermission, kept so that a foreign result can rerun the same
     * request.
     */
    private List<String> requesPermissionLists = new ArrayList<>();
    /**
     * Queue of ungranted permissions, with index 0 being the one currently asked. It is not
     * cleared between requests, and duplicates are skipped when adding.
     */
    private List<String> permissionLists = new ArrayList<>();
    /**
     * True while a prompt from this class is pending; it decides whether a foreign result restarts
     * the request.
     */
    private boolean isRunRequestPermission = false;
    private PermissionTipsDialog permissionTipsDialog;

    private List<String> mPermissions = new ArrayList<>();

    /**
     * Set only by the three-argument overload and never reset, so a later two-argument call keeps
     * the last value. A granted last permission succeeds either way.
     */
    private boolean isForce = false;

    public static PermissionManager getInstance() {
        return instance;
    }

    private void showLog(String msg){
        LogUtils.w("PermissionManager "+msg);
    }

    public void onRequestRunPermission(Activity activity,boolean isForce,TzCallback<String> tzCallback){
        this.isForce = isForce;
        onRequestRunPermission(activity,tzCallback);
    }

    /**
     * 发起权限申请
     */
    public void onRequestRunPermission(final Activity activity, final TzCallback<String> callback) {

        // A new empty list on each call, so the permissions asked come only from the SDK config
        // merged in onRunPermission.
        mPermissions = new ArrayList<>();

        mCallback = callback;

        // The dialog is built for the Activity passed in and rebuilt when a request comes from
        // another one.
        if(permissionTipsDialog==null || permissionTipsDialog.getOwnerActivity() != activity){
            permissionTipsDialog = new PermissionTipsDialog(activity);
        }

        // Runs on the main thread after 100 ms; any Throwable from the request is logged instead
        // of reaching the caller.
        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    onRunPermission(activity,mPermissions,callback);
                } catch (Throwable e) {
                    LogUtils.w("PermissionManager "+e);
                }
            }
        },100);
    }


    /**
     * 运行权限申请
     */
    public void onRunPermission(Activity activity, List<String> requesPermissionLists, TzCallback<String> callback) {
        showLog("PermissionManager onRequestRunPermission start , targetSdkVersion = "+activity.getApplicationInfo().targetSdkVersion);
        //6.0 以下不需要
        if (Build.VERSION.SDK_INT < 23) {
            showLog("PermissionManager Device API < 23 , onRequestRunPermission Success");
            if (callback != null) {
                callback.onSuccess("");
            }
            return;
        }
        //对SDK有版本要求   不需要
        if (activity.getApplicationInfo().targetSdkVersion < 23) {
            showLog("PermissionManager SDK API < 23 , onRequestRunPermission Success");
            if (callback != null) {
                callback.onSuccess("");
            }
            return;
        }

        // A null or empty list is replaced by a fresh list so the config entries can be appended
        // to it.
        if (requesPermissionLists == null || requesPermissionLists.size() <= 0) {
            showLog("PermissionManager onRequestRunPermission , game permissions is null or size is 0");
            requesPermissionLists = new ArrayList<String>();
        }

        String per = null;
        try {
            // The config is read as a JSON array of permission names, and entries already in the
            // list are skipped. A parse failure is logged and leaves the list as it was.
            per = SDKUtils.getPermissionConfig(activity);
            showLog("PermissionManager , SDK Permission : "+per);
            JSONArray permissions = new JSONArray(per);
            for (int i = 0; i < permissions.length(); i++) {
                if (!requesPermissionLists.contains(permissions.get(i).toString())) {
                    requesPermissionLists.add(permissions.get(i).toString());
                }
            }
        } catch (Throwable e) {
            LogUtils.w(""+e);
        }

        this.mCallback = callback;
        this.requesPermissionLists = requesPermissionLists;
        showLog("PermissionManager onRequestRunPermission , requesPermissionLists : " + requesPermissionLists.toString());
        // Only permissions not yet granted enter the queue; if every one is already granted, the
        // callback succeeds at once with "success".
        for (String permission : requesPermissionLists) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!permissionLists.contains(permission)) {
                    permissionLists.add(permission);
                }
            }
        }
        if (permissionLists.size() > 0) {
            isRunRequestPermission = true;
            showLog("PermissionManager 申请权限 ： " + permissionLists.get(0));
            permissionTipsDialog.show(permissionLists.get(0));
            // Only the head is requested here; the rest are asked one by one from
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{permissionLists.get(0)}, myRequestCode);

        } else {
            if (callback != null) {
                callback.onSuccess("success");
            }
        }
    }



    /**
     * 处理权限的申配返回结果
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        showLog("PermissionManager onRequestPermissionsResult start, requestCode : " + requestCode + " , permissions : " + Arrays.toString(permissions) + " , grantResults : " + Arrays.toString(grantResults));
        // The tips dialog is dismissed on every result, whatever its request code.
        if(permissionTipsDialog!=null){
            if(permissionTipsDialog.isShowing()){
                permissionTipsDialog.dismiss();
            }
        }
        if (requestCode == myRequestCode) {
            // An empty result (an interrupted request) counts as a refusal of the head.
            if (!permissionLists.isEmpty()) {
                List<String> grantedPermissions = new ArrayList<String>();
                for (int i = 0; i < grantResults.length; i++) {
                    // Only these three permissions count toward success.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])
                                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                            grantedPermissions.add(permissions[i]);
                        }
                    }
                }

                isRunRequestPermission = false;
                // Example: with [A, B] queued, the result for A removes A, then B is shown and
                // requested. The result for B removes B, and with the queue now empty, that answer
                // decides the callback.
                permissionLists.remove(0);
                if (permissionLists.size() > 0) {
                    isRunRequestPermission = true;
                    showLog("PermissionManager 申请权限下一个 ： " + permissionLists.get(0));

                    permissionTipsDialog.show(permissionLists.get(0));

                    ActivityCompat.requestPermissions(activity, new String[]{permissionLists.get(0)}, myRequestCode);
                } else {
                    // grantedPermissions holds only this last result, so the outcome rests on the
                    // final permission asked.
                    if (grantedPermissions.isEmpty()) {
                        showLog("PermissionManager onRequestPermissionsResult Success");
                        if (mCallback != null) {
                            mCallback.onFail(-1,"申请失败");
                        }
                    } else {
                        if (mCallback != null) {
                            mCallback.onSuccess("success");
                        }
                    }
                }
            }
        } else {
            showLog("PermissionManager onRequestPermissionsResult Fail, requestCode is not com.tzsdk.sdk requestCode");
            // For a foreign request code, the whole request is rerun if one of ours was pending;
            // this requeues the ungranted permissions and asks for the head again.
            if (isRunRequestPermission) {
                showLog("PermissionManager no com.tzsdk.sdk requestCode, repeat onRequestRunPermission");
                onRunPermission(activity, requesPermissionLists, mCallback);
            }
        }
    }

}
