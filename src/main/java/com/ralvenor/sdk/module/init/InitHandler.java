/*
 * Turns the raw init response into SDK-wide settings. handleInitRsp parses the response body as a
 * JSON object, copies the keys it knows into the Global singleton through parseInitData, then
 * stores the whole body string with setAllConfig. Only after both steps does it report success to
 * the caller. Keys that are absent or JSON null are skipped, so the matching Global values keep
 * whatever they held before.
 */
package com.ralvenor.sdk.module.init;

import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.module.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class InitHandler {

    /**
     * Only the JSONObject constructor can throw here. On a malformed body the callback gets
     * FAILURE with the parser message and the method returns, so neither setAllConfig nor
     * onSuccess runs. onSuccess is called outside the try, so nothing it throws is turned into
     * onFail.
     */
    public static void handleInitRsp(ResponseData data, final TzCallback<String> callback) {
        try {
            JSONObject rsp = new JSONObject(data.getData());
            parseInitData(rsp);
            Global.getInstance().setAllConfig(data.getData());
        } catch (JSONException e) {
            callback.onFail(TzCallback.FAILURE, e.getMessage());
            return;
        }
        callback.onSuccess("ralvenor sdk init success");
    }

    /**
     * Each lookup pairs isNull with an opt getter. isNull is true both for a missing key and for
     * JSON null, and the opt getters do not throw, so a value of the wrong type degrades instead
     * of failing. For example, optInt gives 0 for a value it cannot read as a number.
     */
    private static void parseInitData(JSONObject object) {
        if (!object.isNull("child_agreement_url")) {
            Global.getInstance().setChild_agreement_url(object.optString("child_agreement_url"));
        }
        if (!object.isNull("private_agreement_url")) {
            Global.getInstance().setPrivacy_agreement_url(object.optString("private_agreement_url"));
        }
        if (!object.isNull("register_agreement_url")) {
            Global.getInstance().setRegister_agreement_url(object.optString("register_agreement_url"));
        }

        if (!object.isNull("customer_content")) {
            Global.getInstance().setKf_detail(object.optString("customer_content"));
        }

        if (!object.isNull("custimer_cp_content")) {
            Global.getInstance().setCustomer_cp_content(object.optString("custimer_cp_content"));
        }

        if (!object.isNull("accpwd_reg")) {
            Global.getInstance().setAccpwd_reg(object.optInt("accpwd_reg"));
        }

        if (!object.isNull("accpwd_status")) {
            Global.getInstance().setAccpwd_status(object.optInt("accpwd_status"));
        }

        if (!object.isNull("show_wx")) {
            Global.getInstance().setShow_wx(object.optInt("show_wx"));
        }

        if (!object.isNull("agreement_choose")) {
            Global.getInstance().setAgreement_status(object.optInt("agreement_choose"));
        }

        if (!object.isNull("show_agreement")) {
            Global.getInstance().setShow_agreement(object.optInt("show_agreement"));
        }

        if (!object.isNull("sphere_status")) {
            Global.getInstance().setXfqStatus(object.optInt("sphere_status"));
        }

        if (!object.isNull("xfq_zydz")) {
            Global.getInstance().setXfq_zydz(object.optString("xfq_zydz"));
        }

        // optJSONArray returns null when links is present but not an array, and that null is
        // passed to setLinks unchanged.
        if (!object.isNull("links")) {
            Global.getInstance().setLinks(object.optJSONArray("links"));
        }
        // Only the nested config object under game_ext is kept, as its JSON text. If game_ext or
        // its config is not an object, setYxConfig is not called.
        if (!object.isNull("game_ext")) {
            JSONObject obj = object.optJSONObject("game_ext");
            if (obj != null) {
                JSONObject obj1 = obj.optJSONObject("config");
                if (obj1 != null) {
                    Global.getInstance().setYxConfig(obj1.toString());
                }
            }
        }
        if (!object.isNull("yhzx_dz")) {
            Global.getInstance().setUserCenter(object.optString("yhzx_dz"));
        }
        if (!object.isNull("customer_status")) {
            Global.getInstance().setXfq_kf(object.optInt("customer_status"));
        }
        if (!object.isNull("gift_status")) {
            Global.getInstance().setXfq_lb(object.optInt("gift_status"));
        }
        if (!object.isNull("xfq_zh")) {
            Global.getInstance().setXfq_zh(object.optInt("xfq_zh"));
        }
        if (!object.isNull("information_status")) {
            Global.getInstance().setXfq_zx(object.optInt("information_status"));
        }
        if (!object.isNull("login_or_reg")) {
            // The fallback 0 is reached only when the value exists but is not numeric, because
            // isNull has already filtered out missing keys.
            Global.getInstance().setViewStatus(object.optInt("login_or_reg", 0));
        }
        if (!object.isNull("auto_login_ms")) {
            Global.getInstance().setAutoTime(object.optInt("auto_login_ms", 0));
        }
        if (!object.isNull("first_login_status")) {
            // Only 1 enables fast login. For example, 1 gives true, while 0, 2 or a non-numeric
            // value give false.
            int fastLoginStatus = object.optInt("first_login_status", 0);
            boolean status = false;
            if (fastLoginStatus == 1) {
                status = true;
            }
            Global.getInstance().setFastLoginStatus(status);
        }

        if (!object.isNull("third_login_methods")) {
            Global.getInstance().setThirdLoginMethods(object.optJSONArray("third_login_methods"));
        }
    }
}
