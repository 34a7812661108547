/*
 * Lists game accounts from a JSONArray, lets the user pick one, and reports login success to the
 * SDK's global listener. setData must run before initView, because initView builds the adapter
 * over mAccountList. Selection is stored as a "selected" key inside each JSONObject. That list is
 * shared by reference with MyListAdapter, so the click listener changes flags and the adapter
 * redraws checkboxes from them. The back button chooses its destination from Global.getWxLoginUI.
 * The login button passes the selected account's sign and id on with the stored user id and token.
 */
package com.ralvenor.sdk.module.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.view.BaseLayout;
import com.ralvenor.sdk.callback.TZSdkGlobalListener;
import com.ralvenor.sdk.module.GameSDKDataConfig;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.floatview.RoundView;
import com.ralvenor.sdk.module.login.LoginDialog;
import com.ralvenor.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏账号列表
 */
public class AccountListLayout extends BaseLayout {

    private ImageView backIv;
    private ListView accountLv;
    private Button loginBtn;

    private final LoginDialog mLoginDialog;
    /**
     * Points at the same JSONObject instance that sits in mAccountList. setData sets it to the
     * first entry, item clicks replace it, and the login button reads it.
     */
    private JSONObject selectedAccount;
    /**
     * Passed to MyListAdapter by reference, so flag changes made here appear after
     * notifyDataSetChanged without rebuilding the adapter.
     */
    private List<JSONObject> mAccountList;


    public AccountListLayout(Context context, LoginDialog loginDialog) {
        super(context);
        mLoginDialog = loginDialog;
    }

    /**
     * Builds a fresh list and marks only index 0 as selected by writing into the caller's
     * JSONObject. Other entries keep any "selected" value they already carry until the first item
     * click. An empty array leaves the list empty and selectedAccount null.
     */
    public void setData(JSONArray data) {
        mAccountList = new ArrayList<>();
        selectedAccount = data.optJSONObject(0);
        for (int i = 0; i< data.length(); i++) {
            JSONObject obj = data.optJSONObject(i);
            if (i == 0) {
                try {
                    obj.put("selected", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mAccountList.add(obj);
        }
    }

    @Override
    protected void initView() {
        // setContentView must come before the findViewById calls, because the dialog looks views
        // up in its current content.
        View rootView = LayoutInflater.from(mLoginDialog.tzContext).inflate(R.layout.tzsdk_account_list_layout, null);
        mLoginDialog.setContentView(rootView);

        backIv = mLoginDialog.findViewById(R.id.go_back_iv);
        accountLv = mLoginDialog.findViewById(R.id.account_list_lv);
        loginBtn = mLoginDialog.findViewById(R.id.login_btn);
        backIv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        // Kept as a local variable; the item-click listener below captures it to trigger a redraw.
        MyListAdapter adapter = new MyListAdapter(mLoginDialog.tzContext, mAccountList);
        accountLv.setAdapter(adapter);
        accountLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resets every flag and sets exactly one, giving single selection. Clicking
                // position 2 of three items leaves flags false, false, true and selectedAccount
                // pointing at item 2.
                for (int i=0; i<mAccountList.size(); i++) {
                    JSONObject obj = mAccountList.get(i);
                    if (i == position) {
                        try {
                            obj.put("selected", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        selectedAccount = obj;
                    } else {
                        try {
                            obj.put("selected", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        if (v == backIv) {
            // The value comes from Global. AccountLoginLayout sets it to "AccountLoginLayout"
            // after a WeChat login. Any other value, null included, falls to the last branch:
            // auto-login is turned off, the dialog closes, and the SDK login flow starts again.
            String loginPage = Global.getInstance().getWxLoginUI();
            if ("AccountLoginLayout".equals(loginPage)) {
                mLoginDialog.showAccountLoginLayout();
            } else if ("AccountRegisterLayout".equals(loginPage)) {
                mLoginDialog.showAccountRegisterLayout();
            } else if ("LoginHomeLayout".equals(loginPage)) {
                mLoginDialog.showLoginHomeLayout();
            } else {
                GameSDKDataConfig.setIsAutoLogin(mLoginDialog.getOwnerActivity(),false);
                mLoginDialog.dismiss();
                TzSdk.getInstance().login(mLoginDialog.getOwnerActivity());
            }
        } else if (v == loginBtn) {
            // The account_sign is sent to the game as "ext", and id is saved as the TZ account id.
            // optString gives "" for a missing key.
            String accountSign = selectedAccount.optString("account_sign");
            String accountId = selectedAccount.optString("id");

            LogUtils.d("保存游戏账号id：" + accountId);
            Global.getInstance().setTzAccountId(accountId);
            // The result payload is {ext, uid, token}, with uid and token taken from Global.
            JSONObject obj = new JSONObject();
            try {
                obj.put("ext", accountSign);
                obj.put("uid", Global.getInstance().getUserID());
                obj.put("token", Global.getInstance().getToken());

                // The order is: show the floating round view, close the dialog, then call
                // onLoginResult with SUCCESS. If a put throws, none of the three steps run.
                RoundView.getInstance().showRoundView(mLoginDialog.getOwnerActivity());
                mLoginDialog.dismiss();
                TzSdk.getInstance().getTzSdkGlobalListener().onLoginResult(TZSdkGlobalListener.SUCCESS, obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This layout attaches no presenter, so both callbacks are empty.
     */
    @Override
    public void onPresentSuccess(int task, ResponseData data) {

    }

    @Override
    public void onPresentError(int task, String msg) {

    }



    /**
     * Renders rows straight from the shared list without copying it. getItemId returns the
     * position, so ids follow list order.
     */
    public static class MyListAdapter extends BaseAdapter {
        private final Context mContext;
        private List<JSONObject> mDataList;

        public MyListAdapter(Context context, List<JSONObject> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their ViewHolder as the view tag, so the findViewById lookups
            // run only when a row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tzsdk_account_item_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.selectCb = (CheckBox) convertView.findViewById(R.id.account_rb);
                viewHolder.accountIdTv = (TextView) convertView.findViewById(R.id.account_id_tv);
                viewHolder.serverNameTv = (TextView) convertView.findViewById(R.id.server_name_tv);
                viewHolder.roleNameTv = (TextView) convertView.findViewById(R.id.role_name_tv);
                viewHolder.recentLoginTv = (TextView) convertView.findViewById(R.id.recent_login_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            JSONObject obj = mDataList.get(position);
            viewHolder.accountIdTv.setText(obj.optString("id"));
            // An empty or missing server_name shows a placeholder and clears the role text.
            // Clearing matters because a recycled row may still show the role of an earlier
            // account.
            if (TextUtils.isEmpty(obj.optString("server_name"))) {
                viewHolder.serverNameTv.setText("暂无角色信息");
                viewHolder.roleNameTv.setText("");
            } else {
                viewHolder.serverNameTv.setText(obj.optString("server_name"));
                viewHolder.roleNameTv.setText(obj.optString("role_name"));
            }

            // Both branches set the checkbox, so a recycled row never keeps the checked state of
            // another account.
            if (obj.optBoolean("selected")) {
                viewHolder.selectCb.setChecked(true);
            } else {
                viewHolder.selectCb.setChecked(false);
            }

            // Only the first row shows the recent-login label. setData keeps the input order, so
            // this marks the first element of the received array.
            if (position == 0) {
                viewHolder.recentLoginTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recentLoginTv.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Holds the five views of one row so getView can refill a recycled row without looking them up
     * again.
     */
    static class ViewHolder {
        public CheckBox selectCb;
        public TextView accountIdTv;
        public TextView serverNameTv;
        public TextView roleNameTv;
        public TextView recentLoginTv;
    }
}
