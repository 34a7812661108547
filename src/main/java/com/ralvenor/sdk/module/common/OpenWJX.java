/*
 * Fetches a page address from the server through WjxModel and opens it, in the same way as the
 * customer-service opener but with no ext field and no added query parameters. gotoWebView sends
 * sdk_params with the user id and token from Global. On success, act_param.H5Url is opened as it
 * stands, either inside the plugin or through ACTION_VIEW, depending on the response's method and
 * portrait fields. A failure shows the server's message as a toast.
 */
package com.ralvenor.sdk.module.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.common.model.WjxModel;
import com.ralvenor.sdk.utils.LogUtils;
import com.ralvenor.sdk.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenWJX {


    /**
     * Each call creates a fresh instance that holds no state.
     */
    public static OpenWJX getInstance(){
        return new OpenWJX();
    }

    /**
     * 打开问卷星
     */
    public void gotoWebView(final Context context,String postParams) throws JSONException {
        // A postParams that is not JSON throws to the caller, and an empty sdk_params returns
        // without contacting the server.
        final JSONObject jsonObject = new JSONObject(postParams);
        String sdkParams = jsonObject.optString("sdk_params","");
        if(TextUtils.isEmpty(sdkParams)){
            return;
        }
        HashMap<String, String> ensure_params = new HashMap<String, String>();
        ensure_params.put("user_id", Global.getInstance().getUserID());
        ensure_params.put("user_token", Global.getInstance().getToken());
        ensure_params.put("param", sdkParams);

        WjxModel ensureModel = new WjxModel(ensure_params, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData data) {
                try {
                    JSONObject jsonObject1 = new JSONObject(data.getData());
                    JSONObject act_param = jsonObject1.optJSONObject("act_param");
                    if(act_param == null)
                        return;
                    String h5Url = act_param.optString("H5Url");
                    if(TextUtils.isEmpty(h5Url)) {
                        return;
                    }
                    // wjx_name becomes the page title, falling back to a fixed default when it is
                    // absent; only the ProtocolActivity branch uses it.
                    String title = act_param.optString("wjx_name","问卷星");
                    String method = jsonObject1.optString("method","");
                    // A missing portrait counts as 1 and selects WebViewActivity, which receives
                    // only the URL.
                    int portrait = jsonObject1.optInt("portrait",1);
                    Intent intent = null;
                    if(method.equals("webview")){
                        if(portrait==1){
                            intent = RePlugin.createIntent("com.ralvenor.sdk", "com.ralvenor.sdk.module.floatview.WebViewActivity");
                            intent.putExtra("m_url",h5Url);
                        }else {
                            intent = RePlugin.createIntent("com.ralvenor.sdk", "com.ralvenor.sdk.module.common.ProtocolActivity");
                            intent.putExtra("url",h5Url);
                            intent.putExtra("title",title);
                        }
                        RePlugin.startActivity(context, intent);
                    } else {
                        // Any method other than webview opens H5Url in whichever external app
                        // handles ACTION_VIEW.
                        intent=new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(h5Url));
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    // Parse errors in the response are only logged: no page opens and onFail is
                    // not called.
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.showToast(context,message,true);
            }
        });
        ensureModel.executeTask();
    }
}
