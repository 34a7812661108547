/*
 * A full-screen dialog that cannot be dismissed by touching outside it or by the back key. While
 * the system prompt for a permission is open, it shows a Chinese explanation of why that
 * permission is needed.
 */
package com.ralvenor.sdk.module.common;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.view.BaseDialog;

public class PermissionTipsDialog extends BaseDialog {

    private TextView tv_content;

    public PermissionTipsDialog(Activity activity) {
        super(activity);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(tzContext).inflate(R.layout.tzpf_permission_tips, null);

        tv_content = view.findViewById(R.id.tv_content);

        setContentView(view);
        // setLayout runs after setContentView so the window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void show(String permission){
        // The dialog is shown first and its text set afterward, so each call replaces the previous
        // permission's explanation.
        show();
        tv_content.setText(getPermissionTips(permission));
    }

    private String getPermissionTips(String permission){
        switch (permission){
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "获得该权限的目的为了实现账号使用、确保可以下载并保存内容，或者通过缓存来实现内容分享发布服务";
            case Manifest.permission.READ_PHONE_STATE:
                return "获得该权限的目的为了用于验证身份信息，以及读取Androidid、imei、oaid、mac地址信息来确保您游戏账户的安全、能正常使用游戏服务及游戏基础功能。";
        }
        // Any permission without a prepared explanation shows its raw name, for example
        // android.permission.CAMERA.
        return permission;
    }


}
