/*
 * Shows a six-box SMS verification-code screen inside the login dialog, reading the phone number
 * and any carried-over resend countdown from the dialog's bundle. Keystrokes in vcode_edt are
 * intercepted by an input filter that appends digits to the vcode field and mirrors them into six
 * TextViews. On the sixth digit, the filter asks the presenter to log in and resets the boxes. The
 * presenter answers through onPresentSuccess and onPresentError: a sent code starts a 60-second
 * MyCount timer that swaps ts_tv back to get_vcode_tv when it ends, and a successful login passes
 * the response data to LoginManager and dismisses the dialog. Before switching layouts, the
 * seconds left on ts_tv are stored as limit_second, which initView reads to restart the countdown.
 */
package com.ralvenor.sdk.module.login.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.view.BaseLayout;
import com.ralvenor.sdk.module.login.LoginDialog;
import com.ralvenor.sdk.module.login.LoginManager;
import com.ralvenor.sdk.module.login.presenter.PhoneSmsPresenter;
import com.ralvenor.sdk.utils.LogUtils;
import com.ralvenor.sdk.utils.SDKUtils;
import com.ralvenor.sdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneSMSLoginLayout extends BaseLayout {

    private TextView phone_tv,ts_tv,get_vcode_tv,tv_pwd_login,kefu_tv;
    private EditText vcode_edt;
    private ImageView iv_back;

    private TextView[] vcodeTextViews;
    private String vcode = "";

    private LinearLayout vcode_ly;

    private final LoginDialog mLoginDialog;
    private PhoneSmsPresenter mPresenter;
    private static long cd_time;

    private View phoneSMSLoginView;
    private CountDownTimer mycount;

    public PhoneSMSLoginLayout(Context context, LoginDialog dialog) {
        super(context);
        mLoginDialog = dialog;
    }

    @Override
    protected void initView() {
        // The inflated view is cached in the field, so a repeated initView reuses it and sets it
        // again as the dialog's content.
        if (phoneSMSLoginView == null) {
            phoneSMSLoginView = LayoutInflater.from(mCtx).inflate(R.layout.tzsdk_login_phone_sms_view, null);
        }
        mLoginDialog.setContentView(phoneSMSLoginView);
        iv_back = phoneSMSLoginView.findViewById(R.id.iv_back);
        phone_tv = phoneSMSLoginView.findViewById(R.id.phone_tv);
        ts_tv = phoneSMSLoginView.findViewById(R.id.ts_tv);
        get_vcode_tv = phoneSMSLoginView.findViewById(R.id.get_vcode_tv);
        vcode_edt = phoneSMSLoginView.findViewById(R.id.vcode_edt);
        vcode_ly = phoneSMSLoginView.findViewById(R.id.vcode_ly);
        tv_pwd_login = phoneSMSLoginView.findViewById(R.id.tv_pwd_login);
        kefu_tv = phoneSMSLoginView.findViewById(R.id.kefu_tv);

        // Indexes 0 to 5 match vcode's characters; both the filter and the delete handler index
        // this array by vcode's length.
        vcodeTextViews = new TextView[6];
        vcodeTextViews[0] = phoneSMSLoginView.findViewById(R.id.vcode_num0);
        vcodeTextViews[1] = phoneSMSLoginView.findViewById(R.id.vcode_num1);
        vcodeTextViews[2] = phoneSMSLoginView.findViewById(R.id.vcode_num2);
        vcodeTextViews[3] = phoneSMSLoginView.findViewById(R.id.vcode_num3);
        vcodeTextViews[4] = phoneSMSLoginView.findViewById(R.id.vcode_num4);
        vcodeTextViews[5] = phoneSMSLoginView.findViewById(R.id.vcode_num5);

        // The filter consumes each typed character itself and returns "", so vcode, not the
        // EditText's text, is the record of entered digits.
        InputFilter[] filters = {new DigitCountInputFilter2()};
        vcode_edt.setFilters(filters);
        vcode_edt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Starts with the highlight on the first box.
        updateTextViewAtIndex(0);

        iv_back.setOnClickListener(this);
        get_vcode_tv.setOnClickListener(this);
        tv_pwd_login.setOnClickListener(this);
        kefu_tv.setOnClickListener(this);
        vcode_ly.setOnClickListener(this);

        vcode_edt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Since the EditText holds no text, delete is handled here: with vcode "123", box
                // 2 is cleared, vcode becomes "12" and box 2 is highlighted. Returning false still
                // passes the event on.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
                    if(vcode.length() > 0){
                        vcodeTextViews[vcode.length() - 1].setText("");
                        vcode = vcode.substring(0,vcode.length()-1);
                        updateTextViewAtIndex(vcode.length());
                    }
                }
                return false;
            }
        });

        if(mLoginDialog.getBundle() != null){
            if(mLoginDialog.getBundle().containsKey("phoneNum")){
                String phoneNum = mLoginDialog.getBundle().getString("phoneNum");
                if(!TextUtils.isEmpty(phoneNum)){
                    phone_tv.setText(SDKUtils.maskNumbers(phoneNum));
                }
            }
            // A positive limit_second means a countdown was carried over; 42 hides get_vcode_tv
            // and runs MyCount for 42000 ms. If the key is absent or not positive, the resend
            // button shows at once.
            if(mLoginDialog.getBundle().containsKey("limit_second")
                    && mLoginDialog.getBundle().getLong("limit_second") > 0){
                long seconds = mLoginDialog.getBundle().getLong("limit_second");
                ts_tv.setVisibility(View.VISIBLE);
                get_vcode_tv.setVisibility(View.GONE);
                startTimer(seconds,ts_tv,get_vcode_tv);
            }else{
                ts_tv.setVisibility(View.GONE);
                get_vcode_tv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Any running timer is cancelled first, so only one ever updates ts_tv. The count starts at
     * seconds; 60 gives 60000 ms with 1000 ms ticks.
     */
    private void startTimer(long seconds,TextView ts_tv,TextView get_vcode_tv) {
        ts_tv.setVisibility(View.VISIBLE);
        get_vcode_tv.setVisibility(View.GONE);
        try {
            if (mycount != null) {
                mycount.cancel();
                mycount = null;
            }
            mycount = new MyCount(seconds*1000, 1000 ,ts_tv,get_vcode_tv);//括号里面2个参数分别为总时间（millisInFuture），和间隔时间(countDownInterval)
            mycount.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PhoneSmsPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if(v == iv_back){
            mLoginDialog.showLoginHomeLayout();
        }else if(v == get_vcode_tv){
            // An empty or missing number stops before the log call and before any code request.
            String phoneNum = mLoginDialog.getBundle().getString("phoneNum");
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtils.showToast(mLoginDialog.getContext(),
                        "请输入11位手机号[1002]",true);
                return;
            }
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.PHONE_LOGIN_GET_VCODE,"");
            mPresenter.getVCode(phoneNum);
        }else if(v ==  tv_pwd_login){
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.CLICK_PHONE_PWD_LOGIN_VIEW,"");
            // ts_tv holds text like "42s" from onTick; dropping the last character leaves 42,
            // saved as limit_second for initView to restart the countdown from.
            String st = ts_tv.getText().toString();
            mLoginDialog.getBundle().putLong("limit_second",Long.parseLong(st.substring(0,st.length()-1)));
            mLoginDialog.showPhonePWDLoginView();
        }else if(v ==  kefu_tv){
            String st = ts_tv.getText().toString();
            mLoginDialog.getBundle().putLong("limit_second",Long.parseLong(st.substring(0,st.length()-1)));
            // Stores the ordinal of CustomerServiceLayout.LayoutBeforeCS.PhoneSMSLoginLayout under
            // layout_before_cd.
            mLoginDialog.getBundle().putInt("layout_before_cd",CustomerServiceLayout.LayoutBeforeCS.PhoneSMSLoginLayout.ordinal());
            mLoginDialog.showKfLayout();
        }else if(v ==  vcode_ly){
            // Tapping the row of boxes focuses the EditText and requests the soft keyboard, since
            // the boxes themselves have no input handling.
            vcode_edt.requestFocus();
            InputMethodManager imm = (InputMethodManager) mLoginDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(vcode_edt, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onPresentError(int taskType, String errorMsg) {
        // Only login failures log PHONE_LOGIN_REQUEST_FAIL, but both tasks end in handleLoginFail.
        if(taskType == PhoneSmsPresenter.Task.PHONE_SMS_LOGIN.ordinal()) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_REQUEST_FAIL, "");
        }
        LoginManager.getInstance().handleLoginFail(mLoginDialog.getContext(), errorMsg);
    }

    @Override
    public void onPresentSuccess(int taskType, ResponseData responseData) {
        if (taskType == PhoneSmsPresenter.Task.GET_VCODE.ordinal()) {
            // Only status 200 counts as sent and starts the timer; any other status shows the
            // server's message and leaves the countdown as it was.
            if (responseData.getStatus() == 200) {
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_GET_VCODE_SUCCESS, "");
                ToastUtils.showToast(mLoginDialog.getContext(),
                        "已发送验证码",false);
                startTimer(60,ts_tv,get_vcode_tv);
            } else {
                ToastUtils.showToast(mLoginDialog.getContext(), responseData.getMsg(),true);
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_GET_VCODE_FAIL, "");
            }
        }else if(taskType ==  PhoneSmsPresenter.Task.PHONE_SMS_LOGIN.ordinal()){
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_REQUEST_SUCCESS, "");
            try {
                JSONObject dataJson = new JSONObject(responseData.getData());
                // is_new equal to 1 adds a registration log; a JSON parse failure only skips that
                // log, and the login still goes on.
                boolean is_new = dataJson.optInt("is_new") == 1;
                if(is_new){
                    TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_REGISTER_SUCCESS, "");
                }
            } catch (JSONException e) {}
            // Stops the countdown so it no longer updates ts_tv after the dialog is dismissed.
            if (mycount != null) {
                mycount.cancel();
            }
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(),responseData.getData());
            mLoginDialog.dismiss();
        }
    }

    /**
     * Static, so it holds no reference to the layout; it touches only the two TextViews passed in
     * and the static cd_time.
     */
    static class MyCount extends CountDownTimer {
        TextView ts_tv,get_vcode_tv;
        public MyCount(long millisInFuture, long countDownInterval, TextView ts_tv, TextView get_vcode_tv) {
            //millisInFuture表示总时间
            //countDownInterval表示间隔时间
            //这两个都是毫秒级的

            super(millisInFuture, countDownInterval);
            this.ts_tv = ts_tv;
            this.get_vcode_tv = get_vcode_tv;
        }

        @Override
        public void onFinish() {//倒计时结束 会调用
            ts_tv.setVisibility(View.GONE);
            get_vcode_tv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Integer division truncates: 41999 ms shows "41s". The trailing "s" is the
                // character the click handlers strip before parsing.
                ts_tv.setText(millisUntilFinished / 1000 + "s");
                cd_time = millisUntilFinished / 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Not static, because it reads and writes vcode, vcodeTextViews, mPresenter and mLoginDialog
     * of the enclosing layout.
     */
    class DigitCountInputFilter2 implements InputFilter {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 提取前六个数字
            String firstSixDigits = source.toString().matches("\\d+") ? source.toString().length() > 5 ? source.toString().substring(0, 6) : source.toString() : "";
            // Once six digits are held, the filter returns vcode as the replacement text without
            // changing any state.
            if(vcode.length() > 5){
                return vcode;
            }
            // Only an all-digit source is appended, cut to at most six characters; "12a" yields ""
            // and adds nothing. Example: vcode "1234" plus pasted "567890" becomes "1234567890",
            // then is cut to "123456".
            vcode = vcode + firstSixDigits;
            if(vcode.length() > 6){
                vcode = vcode.substring(0, 6);
            }
            LogUtils.w("firstSixDigits === "+vcode.length());
            // Fills boxes 0 through vcode.length() - 1 with one digit each.
            if(vcode.length() > 0 && vcode.matches("\\d+")){
                for (int i = 0; i < vcode.length(); i++) {
                    vcodeTextViews[i].setText(String.valueOf(vcode.charAt(i)));
                }
            }
            // Six digits trigger the login with the bundle's phone number, then hide the keyboard
            // and clear vcode and every box, so a new attempt starts empty.
            if(vcode.length() > 5 && vcode.matches("\\d+")){
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_REQUEST, "");
                String phoneNum = mLoginDialog.getBundle().getString("phoneNum");
                mPresenter.phoneSmsLogin(phoneNum,vcode);
                InputMethodManager imm = (InputMethodManager) mLoginDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(vcode_edt.getWindowToken(), 0);
                vcode_edt.setText("");
                vcode = "";
                for (int i = 0; i < vcodeTextViews.length; i++) {
                    vcodeTextViews[i].setText("");
                }
            }
            // After a submit vcode is "", so the highlight goes back to the first box.
            updateTextViewAtIndex(vcode.length());
            return ""; // 返回空字符串，以阻止用户输入
        }
    }

    /**
     * The box at index gets the bold background, and every other box gets the plain one.
     */
    private void updateTextViewAtIndex(int index) {
        for (int i = 0; i < vcodeTextViews.length; i++) {
            if (i == index) {
                // 高亮当前输入位置
                vcodeTextViews[index].setBackgroundResource(R.drawable.tzsdk_login_m_edit_sl_bold);
            } else {
                // 将其他TextView的背景更改回原始状态
                vcodeTextViews[i].setBackgroundResource(R.drawable.tzsdk_login_m_edit_bg);
            }
        }
    }

}
