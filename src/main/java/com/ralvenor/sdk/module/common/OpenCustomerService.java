/*
 * Asks the server, through WjxModel, for a customer-service page and opens it. gotoWebView reads
 * sdk_params and an optional ext from the caller's JSON and sends them with the user id and token
 * from Global. On success it builds the page URL from act_param.H5Url, adding platform, user and
 * app query parameters. The response's method and portrait fields decide whether the page opens
 * inside the plugin (WebViewActivity when portrait is 1, ProtocolActivity otherwise) or in an
 * external viewer through ACTION_VIEW. A failure shows the server's message as a toast.
 */
package com.ralvenor.sdk.module.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.sdk.base.config.GameConfig;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.common.model.WjxModel;
import com.ralvenor.sdk.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenCustomerService {

    /**
     * Returns a new instance on each call; the class keeps no state, so any instance behaves the
     * same.
     */
    public static OpenCustomerService getInstance(){
        return new OpenCustomerService();
    }

    /**
     * 内嵌客服窗口
     */
    public void gotoWebView(final Context context,String postParams) throws JSONException {
        // A postParams that is not a JSON object throws JSONException to the caller, and a missing
        // or empty sdk_params ends the call before any request is sent.
        final JSONObject jsonObject = new JSONObject(postParams);
        String sdkParams = jsonObject.optString("sdk_params","");
        final String ext = jsonObject.optString("ext","");
        if(TextUtils.isEmpty(sdkParams)){
            return;
        }
        HashMap<String, String> ensure_params = new HashMap<String, String>();
        ensure_params.put("user_id", Global.getInstance().getUserID());
        ensure_params.put("user_token", Global.getInstance().getToken());
        ensure_params.put("param", sdkParams);
        // ext is sent only when non-empty, so the server gets no ext key rather than an empty one.
        if(!TextUtils.isEmpty(ext)){
            ensure_params.put("ext",ext);
        }

        WjxModel ensureModel = new WjxModel(ensure_params, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData data) {
                try {
                    JSONObject jsonObject1 = new JSONObject(data.getData());
                    JSONObject act_param = jsonObject1.optJSONObject("act_param");
                    if(act_param == null){
                        return;
                    }
                    String h5Url = act_param.optString("H5Url");
                    if(TextUtils.isEmpty(h5Url)) {
                        return;
                    }
                    // Example: an H5Url of page?a=1 becomes
                    // page?a=1&platform=android&user_token=…&user_id=…&channel_id=…&app_id=…, with
                    // each value encoded by Uri.Builder.
                    Uri.Builder urlBuilder = Uri.parse(h5Url).buildUpon();
                    urlBuilder.appendQueryParameter("platform","android");
                    urlBuilder.appendQueryParameter("user_token", Global.getInstance().getToken());
                    urlBuilder.appendQueryParameter("user_id",Global.getInstance().getUserID());
                    urlBuilder.appendQueryParameter("channel_id", GameConfig.getInstance().getChannelId());
                    urlBuilder.appendQueryParameter("app_id", GameConfig.getInstance().getAppId());
                    String url =urlBuilder.toString();
                    String method = jsonObject1.optString("method","");
                    Intent intent = null;
                    // A missing portrait counts as 1, which selects WebViewActivity with the URL
                    // passed as m_url.
                    int portrait = jsonObject1.optInt("portrait",1);
                    if(method.equals("webview")){
                        if(portrait==1){
                            intent = RePlugin.createIntent("com.ralvenor.sdk", "com.ralvenor.sdk.module.floatview.WebViewActivity");
                            intent.putExtra("m_url",url);
                        }else {
                            intent = RePlugin.createIntent("com.ralvenor.sdk", "com.ralvenor.sdk.module.common.ProtocolActivity");
                            intent.putExtra("url",url);
                            intent.putExtra("title","客服");
                            intent.putExtra("hidetitle",true);
                        }
                        RePlugin.startActivity(context, intent);
                    } else {
                        // Any method other than webview, including a missing one, hands the plain
                        // H5Url to the system, so the query parameters added above are not part of
                        // this branch.
                        intent=new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(h5Url));
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    // If the response data is not valid JSON, the error is only printed and no
                    // page opens.
                    e.printStackTrace();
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
