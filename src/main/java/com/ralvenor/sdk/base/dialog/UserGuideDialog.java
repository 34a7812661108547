/*
 * Builds a full-screen consent dialog that cannot be cancelled, driven by a JSON config. It shows
 * agreement paragraphs with tappable links, optional remark paragraphs with words marked red, and
 * a list of requested permissions. The constructor stores the config and listener, then initView
 * inflates the layout and fills the agreement text before the permission list, because the first
 * step swaps an empty config for the built-in default. Two panels share the dialog: the guide with
 * consent and refuse buttons, and a tips panel with go-back and exit buttons. Each tap sends an
 * sdkLog action, and consent and exit dismiss the dialog and hand control to the listener.
 */
package com.ralvenor.sdk.base.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.view.BaseDialog;
import com.ralvenor.sdk.utils.AnimationUtil;
import com.ralvenor.sdk.utils.SDKUtils;
import com.ralvenor.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户操作引导弹框
 */
public class UserGuideDialog extends BaseDialog {
    private onConsentListener consentListener;
    private Button tv_consent;
    private Button tv_turn_down;
    private Button tv_rollback;
    private Button tv_exit;
    private String config;
    private RelativeLayout ly_guide;
    private RelativeLayout ly_tips;
    private LinearLayout li_xieyi;
    private LinearLayout li_quanxian;
    private LinearLayout li_remind;
    private TextView tv_quanxian_title;
    /**
     * Fallback used when config is empty. It has two title paragraphs, the first holding two <url>
     * placeholders matched by two xieyi entries whose urls are empty, so tapping either link shows
     * the not-configured toast. It also has two permission rows and no title2.
     */
    private String defultConfig = "{\"load_img\":{\"key\":\"\",\"url\":\"\"},\"quanxian\":[{\"context\":\"读取设备唯一标识用于保护账号安全\",\"key\":\"设备信息\"},{\"context\":\"实现账号、图片的缓存和使用，图片保存与分享\",\"key\":\"存储权限\"}],\"shouquan_open_status\":1,\"title\":[\"欢迎下载本游戏，我们非常重视个人信息和隐私保护，请在使用我们的服务前，详细阅读并同意\\u003curl\\u003e和\\u003curl\\u003e。\",\"为了提供完整的游戏体验，我们会向你申请必要的权限和信息。您可选择同意或拒绝权限申请，如果拒绝会导致游戏异常，您将无法进入游戏。\"],\"xieyi\":[{\"key\":\"《用户注册协议》\",\"url\":\"\"},{\"key\":\"《隐私政策协议》\",\"url\":\"\"}]}";

    public UserGuideDialog(Activity context, String config, onConsentListener consentListener) {
        super(context);
        this.config = config;
        this.consentListener = consentListener;
        initView();

    }

    private void initView() {
        View view = LayoutInflater.from(tzContext).inflate(R.layout.tzpf_user_protect_guide, null);
        ly_guide = view.findViewById(R.id.ly_guide);
        ly_tips = view.findViewById(R.id.ly_tips);
        li_xieyi = view.findViewById(R.id.li_xieyi);
        li_quanxian = view.findViewById(R.id.li_quanxian);
        tv_quanxian_title = view.findViewById(R.id.tv_quanxian_title);
        tv_consent = view.findViewById(R.id.tv_consent);
        tv_turn_down = view.findViewById(R.id.tv_turn_down);
        tv_rollback = view.findViewById(R.id.tv_rollback);
        tv_exit = view.findViewById(R.id.tv_exit);
        li_remind = view.findViewById(R.id.li_remind);// 权限说明提醒
        setContentView(view);// 加载视图布局
        // Set after setContentView so that the window matches its parent in both directions
        // instead of wrapping the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        xieyi();
        // quanxian has no empty check of its own. If it ran before xieyi with an empty config, new
        // JSONObject would throw and no permission rows would be added.
        quanxian();
        tv_consent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                consentListener.gotoGameView();
                TZHttpManager.getInstance().sdkLog(TzSdk.getInstance().getAppContext(),LogAction.GUIDE_AGREE,"");


            }
        });
        tv_turn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide is swapped for the tips panel with a 200 ms fade only while tips is
                // hidden. The refuse action is logged on every tap either way.
                if (ly_tips.getVisibility() == View.GONE) {
                    ly_guide.setVisibility(View.GONE);
                    AnimationUtil.fadeIn(ly_tips, 200);
                }
                TZHttpManager.getInstance().sdkLog(TzSdk.getInstance().getAppContext(),LogAction.GUIDE_REFUSE_FIRST,"");
            }
        });
        tv_rollback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the refuse handler: it returns to the guide panel and logs the rethink
                // action on every tap.
                if (ly_guide.getVisibility() == View.GONE) {
                    ly_tips.setVisibility(View.GONE);
                    AnimationUtil.fadeIn(ly_guide, 200);
                }
                TZHttpManager.getInstance().sdkLog(TzSdk.getInstance().getAppContext(),LogAction.GUIDE_RETHINK,"");
            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit logs first, then dismisses and asks the listener to exit the game.
                TZHttpManager.getInstance().sdkLog(TzSdk.getInstance().getAppContext(), LogAction.GUIDE_REFUSE, "");
                dismiss();
                consentListener.exitGame();
            }
        });
    }
    /** 协议相关*/
    private void xieyi() {
        try {
            // Assigning the field rather than a local is what lets quanxian later parse the
            // default.
            if(TextUtils.isEmpty(config)){
                config =defultConfig;
            }
            JSONObject json = new JSONObject(config);
            // A missing "title" shows no paragraph, and a missing "xieyi" counts as no entries.
            JSONArray jsonArray = json.optJSONArray("title");
            JSONArray jsonArray2 = json.optJSONArray("title2");//信息条例部份
            JSONArray data = json.optJSONArray("xieyi");
            if (data == null) {
                data = new JSONArray();
            }
            // Each title string becomes its own TextView in li_xieyi. fill starts at index 0 for
            // every paragraph, so each paragraph's placeholders take xieyi entries from the first
            // one on.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                TextView textView_xiey = new TextView(getContext());
                textView_xiey.setTextColor(Color.parseColor("#FF000000"));
                textView_xiey.setTextSize(SDKUtils.px2sp(getContext(), SDKUtils.dp2px(getContext(), 12)));
                textView_xiey.setHighlightColor(Color.parseColor("#f6f6f6"));
                if (i > 0)
                    setTopMargin(textView_xiey, 15);
                // LinkMovementMethod lets the ClickableSpans added by fill receive taps, and the
                // highlight colour above sets the pressed-link background.
                textView_xiey.setMovementMethod(LinkMovementMethod.getInstance());
                textView_xiey.setText(fill(ToDBC(jsonArray.optString(i)), data, 0));
                li_xieyi.addView(textView_xiey);
            }

            // Remark paragraphs go to li_remind and use the same link filling as titles, with '|'
            // marking the words to colour red.
            for (int i = 0; jsonArray2 != null && i < jsonArray2.length(); i++) {
                TextView textView_xiey = new TextView(getContext());
                textView_xiey.setTextColor(Color.parseColor("#FF000000"));
                textView_xiey.setTextSize(SDKUtils.px2sp(getContext(), SDKUtils.dp2px(getContext(), 12)));
                textView_xiey.setHighlightColor(Color.parseColor("#f6f6f6"));
                if (i > 0)
                    setTopMargin(textView_xiey, 15);
                textView_xiey.setMovementMethod(LinkMovementMethod.getInstance());
                String miaoshu = ToDBC(jsonArray2.optString(i));
                // Example: "a|b|c|d" splits into a, b, c and d, the text shown is "abcd", and
                // segments 1 and 3 (b and d) are coloured red.
                String[] segments = miaoshu.split("\\|");//按照 | 分割，奇数段为需要标红的文字
                String unmarked = miaoshu.replaceAll("\\|", "");
                li_remind.addView(textView_xiey);
                textView_xiey.setText(fill(unmarked, data, 0));
                if (segments.length > 1) {
                    for (int j = 1; j < segments.length; j += 2) {
                        final CharSequence text = textView_xiey.getText();
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        ssb.append(text);
                        // indexOf finds the first occurrence, so a red segment that also appears
                        // earlier in the text colours the earlier copy. Spans added in earlier
                        // rounds are kept by append. A segment whose <url> was filled is not
                        // found and stays uncoloured.
                        int start = ssb.toString().indexOf(segments[j]);
                        if (start >= 0) {
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff0000")), start, start + segments[j].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        textView_xiey.setText(ssb);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Works only by arithmetic on a copied char array. 12288 becomes 32, and each char strictly
     * between 65280 and 65375 is shifted down by 65248, so 65281 becomes 33 and 65374 becomes 126.
     * All other chars pass through unchanged, and input must not be null because toCharArray is
     * called on it.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
    /**
     * Splits str on <url> and puts the key of each consecutive xieyi entry, starting at index i,
     * in place of each placeholder. It then gives every inserted key an underlined clickable span
     * and the orange link colour. A tap opens the entry's url in a ProtocolWebViewDialog on the
     * owner activity, or shows a toast if the url is empty.
     */
    private SpannableStringBuilder fill(String str, JSONArray jsonArray, int i) {
        String[] pieces = str.split("<url>");
        String filled = "";
        List<String> list_title = new ArrayList();
        List<String> list_url = new ArrayList();
        try {
            for (int j = 0; j < pieces.length; j++) {
                if (j == 0) {
                    filled += pieces[j];
                } else {
                    // Each placeholder from i on takes an entry with "key" and "url". The text
                    // ends at the first placeholder that has none.
                    filled += jsonArray.getJSONObject(i).getString("key") + pieces[j];
                    list_title.add(jsonArray.getJSONObject(i).getString("key"));
                    list_url.add(jsonArray.getJSONObject(i).getString("url"));
                    i++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpannableStringBuilder ssb;
        ssb = new SpannableStringBuilder(filled);
        // num tracks where the current piece starts in the filled text. Example: "A<url>B<url>C"
        // with keys K1 and K2 gives "AK1BK2C". num reaches 1 after A, the first span covers 1 to
        // 3, num moves to 4, the second span covers 4 to 6, and num ends at 7.
        int num = 0;
        int index = 0;
        int linkColor = tzContext.getResources().getColor(R.color.ralvenor_btn_orange);
        for (int j = 0; j < pieces.length; j++) {
            // The index check skips pieces whose placeholder found no entry, so only keys that
            // were actually inserted get spans.
            if (j > 0 && index < list_url.size()) {
                final String url = list_url.get(index);
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (TextUtils.isEmpty(url)) {
                            ToastUtils.showToast(getOwnerActivity(), "未配置地址", true);
                            return;
                        }
                        ProtocolWebViewDialog dialog = new ProtocolWebViewDialog(getOwnerActivity(), url);
                        dialog.show();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }
                }, num, num + list_title.get(index).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                //设置链接颜色
                ssb.setSpan(new ForegroundColorSpan(linkColor), num, num + list_title.get(index).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                num += list_title.get(index).length() + pieces[j].length();
                index++;
            } else {
                num += pieces[j].length();
            }
        }
        return ssb;
    }
    /** 权限列表相关*/
    public void setTopMargin(View view, int topMargin) {
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) lp).setMargins(0, topMargin, 0, 0);
        view.setLayoutParams(lp);
    }
    private void quanxian() {
        try {
            JSONObject json = new JSONObject(config);
            JSONArray jsonArray = json.optJSONArray("quanxian");
            // Each row needs "key" and "context". A JSONException from a bad row stops the
            // remaining rows. A missing "quanxian" counts as no rows.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                TextView textView_xiey = new TextView(getContext());
                textView_xiey.setTextColor(Color.parseColor("#AAAAAA"));
                textView_xiey.setTextSize(SDKUtils.px2sp(getContext(), SDKUtils.dp2px(getContext(), 12)));
                textView_xiey.setText(jsonArray.getJSONObject(i).getString("key") + "：" + jsonArray.getJSONObject(i).getString("context"));
                li_quanxian.addView(textView_xiey);
            }
            // Reached only if every row parsed. An empty or missing list hides the permission
            // title, while a parse failure leaves the title and any rows already added.
            if (jsonArray == null || jsonArray.length() <= 0) {
                tv_quanxian_title.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the caller and called after dismiss: gotoGameView on consent and exitGame on
     * exit.
     */
    public interface onConsentListener {
        void gotoGameView();

        void exitGame();
    }
}
