/*
 * Shows saved login history inside LoginDialog: the first saved account appears with a masked
 * name, a friendly login time and a type icon, and a drop-down lists every saved account for
 * picking or deleting. The login button sends the chosen account to AccountPresenter according to
 * its sdkType; success passes the response data to LoginManager and closes the dialog, failure
 * hands the message to LoginManager. The layout, the pop-up adapter and both listeners share
 * accountList and selectAccountBean. initPresenter must run before the login button is used.
 */
package com.ralvenor.sdk.module.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.view.BaseLayout;
import com.ralvenor.sdk.module.login.LoginDialog;
import com.ralvenor.sdk.module.login.LoginManager;
import com.ralvenor.sdk.module.login.entity.AccountAdapterListener;
import com.ralvenor.sdk.module.login.entity.AccountBean;
import com.ralvenor.sdk.module.login.entity.AccountPopAdapter;
import com.ralvenor.sdk.module.login.presenter.AccountPresenter;
import com.ralvenor.sdk.utils.AccountUtils;
import com.ralvenor.sdk.utils.SDKUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LoginHistoryLayout extends BaseLayout {

    /**
     * Inflated once and reused, so the same root is set as content on every initView call.
     */
    private View mRootView;
    private LoginDialog mLoginDialog;

    private TextView tv_username;
    private TextView tv_time;
    private TextView tv_cy;
    private LinearLayout li_first_data;
    private ImageView iv_type_icon;
    private ImageView iv_pull_down;
    private Button login_bt;
    private TextView tv_login_other;

    /**
     * Once set, this instance is only cleared and refilled, never replaced, so the adapter built
     * in initPopWindows keeps seeing current entries.
     */
    private List<AccountBean> accountList;
    private PopupContainer accountSelectPop;
    private AccountPopAdapter accountAdapter;
    /**
     * The account the login button uses; setAccount, an item click and a delete of the selected
     * account all change it.
     */
    private AccountBean selectAccountBean;
    private AccountPresenter presenter;


    public LoginHistoryLayout(Context context, LoginDialog mLoginDialog) {
        super(context);
        this.mLoginDialog = mLoginDialog;
    }

    @Override
    protected void initView() {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(mCtx).inflate(R.layout.tzsdk_login_select_view, null);
        }
        mLoginDialog.setContentView(mRootView);

        tv_username = mRootView.findViewById(R.id.tv_username);
        tv_time = mRootView.findViewById(R.id.tv_time);
        tv_cy = mRootView.findViewById(R.id.tv_cy);
        li_first_data = mRootView.findViewById(R.id.li_first_data);
        iv_type_icon = mRootView.findViewById(R.id.iv_type_icon);
        iv_pull_down = mRootView.findViewById(R.id.iv_pull_down);
        login_bt = mRootView.findViewById(R.id.login_bt);
        tv_login_other = mRootView.findViewById(R.id.tv_login_other);

        iv_pull_down.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        tv_login_other.setOnClickListener(this);

        setAccount(tv_username, tv_time, iv_type_icon, tv_cy);
    }

    @Override
    protected void initPresenter() {
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_pull_down) {
            selectAccount(tv_username, tv_time, iv_type_icon, tv_cy, li_first_data);
        } else if (v == login_bt) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.SWITCH_ACCOUNT_VIEW_COMPLETE, "");
            // Any type containing "account" logs in with name and saved password; exactly "phone"
            // uses a token login with the number alone, and "phone_psw" the number and password;
            // any other type sends nothing after the log entry.
            if (selectAccountBean.getSdkType().contains("account")) {
                String username = selectAccountBean.getUserName();
                String pwd = selectAccountBean.getPassword();
                presenter.doLogin(username, pwd);
            } else if (selectAccountBean.getSdkType().equals("phone")) {
                String phone = selectAccountBean.getUserName();
                presenter.doPhoneTokenLogin(phone);
            } else if (selectAccountBean.getSdkType().equals("phone_psw")) {
                String phone = selectAccountBean.getUserName();
                String pwd = selectAccountBean.getPassword();
                presenter.doPhonePwdLogin(phone, pwd);
            }
        } else if (v == tv_login_other) {
            // Logs the choice and switches the dialog to the login home layout.
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.SWITCH_ACCOUNT_VIEW_OTHER_LOGIN, "");
            mLoginDialog.showLoginHomeLayout();
        }
    }

    @Override
    public void onPresentError(int task, String msgError) {
        // Login errors go to LoginManager with the dialog's context.
        LoginManager.getInstance().handleLoginFail(mLoginDialog.getContext(), msgError);
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        // The response payload goes to LoginManager with the dialog's owner activity, and only
        // then is the dialog closed.
        LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
        mLoginDialog.dismiss();
    }

    /**
     * 初始化历史账号
     */
    public void setAccount(TextView name, TextView tv_time, ImageView iv_type_icon, TextView tv_recent) {
        // The field keeps one list, refilled from the file, so the pop-up's adapter sees the
        // same entries. When the file gives null, the selection and the row keep their current
        // state.
        List<AccountBean> list = AccountUtils.getAccountsFromFile(mLoginDialog.getContext());
        if (list == null) {
            return;
        }
        if (accountList == null) {
            accountList = list;
        } else {
            accountList.clear();
            accountList.addAll(list);
        }
        // The first entry becomes the selection and fills the row, and the recent label is made
        // visible for it.
        selectAccountBean = accountList.get(0);
        name.setText(SDKUtils.maskNumbers(accountList.get(0).getUserName()));
        tv_time.setText(SDKUtils.friendlyTime(accountList.get(0).getLoginTime()));

        tv_recent.setVisibility(View.VISIBLE);

        // Only the exact type "phone" gets the phone icon; every other type, including
        // "phone_psw", gets the user icon.
        if (accountList.get(0).getSdkType().equals("phone")) {
            iv_type_icon.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.tzsdk_phone_icon_img));
        } else {
            iv_type_icon.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.tzsdk_user_icon_img));
        }

    }

    /**
     * 弹出历史账号选择
     */
    public void selectAccount(TextView tv_username, TextView tv_time, ImageView iv_type_icon, TextView tv_cy, LinearLayout li_first_data) {
        // Each tap re-reads the file and refills the shared list before toggling; a null result
        // skips the toggle.
        List<AccountBean> accountList = AccountUtils.getAccountsFromFile(mLoginDialog.getContext());
        if (accountList == null) {
            return;
        }
        if (this.accountList == null) {
            this.accountList = new ArrayList<>();
        } else {
            this.accountList.clear();
        }

        this.accountList.addAll(accountList);
        // Toggle: a hidden pop-up drops down under the first row and a visible one is dismissed;
        // the pop-up is built on the first tap and reused after that.
        if (accountSelectPop != null) {
            if (!accountSelectPop.isShowing()) {
                accountSelectPop.showAsDropDown(li_first_data);
            } else {
                accountSelectPop.dismiss();
            }
        } else {
            initPopWindows(tv_username, tv_time, iv_type_icon, tv_cy, li_first_data);
            if (!accountSelectPop.isShowing()) {
                accountSelectPop.showAsDropDown(li_first_data);
            } else {
                accountSelectPop.dismiss();
            }
        }

    }

    /**
     * 初始化pop select
     */
    private void initPopWindows(final TextView uname, final TextView time, final ImageView icon, final TextView tv_cy, LinearLayout li_first_data) {
        // The pop-up takes the first row's width at the moment it is built, so the list lines up
        // with that row.
        accountSelectPop = new PopupContainer(mCtx,
                li_first_data.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        accountSelectPop.setFocusable(true);
        accountSelectPop.setOutsideTouchable(true);

        BitmapDrawable emptyBackground = new BitmapDrawable();

        accountSelectPop.setBackgroundDrawable(emptyBackground);
        // The adapter gets the owner activity and the shared list; its listener handles delete and
        // finish.
        accountAdapter = new AccountPopAdapter(mLoginDialog.getOwnerActivity(), accountList, new AccountAdapterListener() {
            @Override
            public void delete(AccountBean account) {
                // flag stays 1 unless some account has a later login time than the selection,
                // which hides tv_cy. Example: times 300, 200 and 100 with 200 selected gives flag
                // 0 and hides it; with 300 selected it stays visible, and an equal time never
                // hides it.
                int flag = 1;
                // Only when the deleted account is the selected one, compared by user ID, does the
                // selection fall back to the first entry of the shared list and the row refresh.
                if (selectAccountBean.getUserID().equals(account.getUserID())) {
                    selectAccountBean = accountList.get(0);
                    uname.setText(SDKUtils.maskNumbers(selectAccountBean.getUserName()));
                    time.setText(SDKUtils.friendlyTime(selectAccountBean.getLoginTime()));
                    if (selectAccountBean.getSdkType().equals("phone")) {
                        icon.setImageDrawable(mLoginDialog.tzContext.getResources().getDrawable(R.drawable.tzsdk_phone_icon_img));
                    } else {
                        icon.setImageDrawable(mLoginDialog.tzContext.getResources().getDrawable(R.drawable.tzsdk_user_icon_img));
                    }
                }
                for (int i = 0; i < accountList.size(); i++) {
                    long lastTime = accountList.get(i).getLoginTime();
                    if (selectAccountBean.getLoginTime() < lastTime) {
                        flag = 0;
                    }
                }
                if (flag != 0) {
                    tv_cy.setVisibility(View.VISIBLE);
                } else {
                    tv_cy.setVisibility(View.GONE);
                }
            }

            @Override
            public void finish() {
                // The pop-up and the dialog are closed before login is handed to the host.
                if (accountSelectPop != null) {
                    accountSelectPop.dismiss();
                }
                mLoginDialog.dismiss();
                // The host app's classes are reached through RePlugin's host class loader and
                // reflection; getChannelApi is invoked with a null receiver, so it must be static.
                // Any exception from loading, lookup or the calls is printed and dropped, leaving
                // the dialog closed with no login started.
                ClassLoader cl = RePlugin.getHostClassLoader();
                try {
                    // ChannelUtils.getChannelApi(context) from the host app
                    Class channelUtilsClazz = cl.loadClass("com.ralvenor.common.utils.ChannelUtils");
                    Method getChannelApi = channelUtilsClazz.getMethod("getChannelApi", Context.class);
                    Object channelApi = getChannelApi.invoke(null, mLoginDialog.getContext());

                    // channelApi.login(activity)
                    Class ChannelApiClazz = cl.loadClass("com.ralvenor.common.api.ChannelApi");
                    Method login = ChannelApiClazz.getMethod("login", Activity.class);
                    login.invoke(channelApi, mLoginDialog.getOwnerActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ListView mListView = accountSelectPop.getDropDown();
        mListView.setAdapter(accountAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pop-up closes first, then the tapped entry becomes the selection and fills
                // the row.
                if (accountSelectPop != null) {
                    accountSelectPop.dismiss();
                }
                int flag = 1;
                // position indexes the shared list directly, the same list the adapter was built
                // with.
                selectAccountBean = accountList.get(position);
                uname.setText(SDKUtils.maskNumbers(accountList.get(position).getUserName()));
                time.setText(SDKUtils.friendlyTime(accountList.get(position).getLoginTime()));
                if (accountList.get(position).getSdkType().equals("phone")) {
                    icon.setImageDrawable(mLoginDialog.tzContext.getResources().getDrawable(R.drawable.tzsdk_phone_icon_img));
                } else {
                    icon.setImageDrawable(mLoginDialog.tzContext.getResources().getDrawable(R.drawable.tzsdk_user_icon_img));
                }
                // Same recent-label rule as in delete: tv_cy is hidden only if another account has
                // a later login time.
                for (int i = 0; i < accountList.size(); i++) {
                    long lastTime = accountList.get(i).getLoginTime();
                    if (selectAccountBean.getLoginTime() < lastTime) {
                        flag = 0;
                    }
                }
                if (flag != 0) {
                    tv_cy.setVisibility(View.VISIBLE);
                } else {
                    tv_cy.setVisibility(View.GONE);
                }
            }
        });
        // Tells the adapter to redraw once its list and listeners are in place.
        accountAdapter.notifyDataSetChanged();
    }
}
