/*
 * Feeds saved AccountBean entries into list rows, each showing a masked user name, a relative
 * login time and an icon picked by sdk type. Each row's delete control opens a confirmation
 * dialog. Confirming removes the account from the account file and from the list, then calls
 * finish on the listener when no saved account remains, or delete with the removed bean otherwise.
 * Layouts and drawables come from the RePlugin plugin context when one exists, and from the
 * activity otherwise.
 */
package com.ralvenor.sdk.module.login.entity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.sdk.R;
import com.ralvenor.sdk.utils.AccountUtils;
import com.ralvenor.sdk.utils.SDKUtils;

import java.util.List;

public class AccountPopAdapter extends BaseAdapter {
    private List<AccountBean> mAccountList;
    private AccountAdapterListener accountAdapterListener;
    private Activity mActivity;
    /**
     * Used for inflating rows and loading drawables, so plugin resources resolve when the code
     * runs under RePlugin.
     */
    private Context pluginContext;

    public AccountPopAdapter(Activity context, List<AccountBean> mAccountList, AccountAdapterListener accountAdapterListener) {
        this.mActivity = context;
        this.mAccountList = mAccountList;
        this.accountAdapterListener = accountAdapterListener;
        Context pluginContext = RePlugin.getPluginContext();
        if (pluginContext != null) {
            this.pluginContext = pluginContext;
        } else {
            this.pluginContext = mActivity;
        }
    }

    @Override
    public int getCount() {
        // A null list is treated as empty: zero rows, and getItem returns null.
        if (mAccountList != null) {
            return mAccountList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mAccountList != null) {
            return mAccountList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // New views store their holder in the tag, so recycled rows skip the findViewById
            // lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(pluginContext).inflate(R.layout.tzsdk_login_adapter_view, null);
                holder = new ViewHolder();
                holder.tv_username = convertView.findViewById(R.id.tv_username);
                holder.iv_type_icon = convertView.findViewById(R.id.iv_type_icon);
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.iv_delete_icon_layout = convertView.findViewById(R.id.iv_delete_icon_layout);
                holder.tv_cy = convertView.findViewById(R.id.tv_cy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_username.setText(SDKUtils.maskNumbers(mAccountList.get(position).getUserName()));
            holder.tv_time.setText(SDKUtils.friendlyTime(mAccountList.get(position).getLoginTime()));
                // Only position 0 shows tv_cy. The GONE branch is needed because a recycled view
                // may still carry VISIBLE from the first row.
                if(position ==0) {
                    holder.tv_cy.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_cy.setVisibility(View.GONE);
                }

            // Only a type exactly equal to phone gets the phone icon; phone_psw and every other
            // type get the user icon.
            if (mAccountList.get(position).getSdkType().equals("phone")) {
                holder.iv_type_icon.setImageDrawable(pluginContext.getResources().getDrawable(R.drawable.tzsdk_phone_icon_img));
            } else {
                holder.iv_type_icon.setImageDrawable(pluginContext.getResources().getDrawable(R.drawable.tzsdk_user_icon_img));
            }

            holder.iv_delete_icon_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mActivity, 3)
                            .setTitle("删除账号")
                            .setMessage("删除账号后，该账号将从列表中消失，但可再次登录，不会注销")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The file entry is deleted first, matched by user name and
                                    // user id, so the haveAccount check below sees the file after
                                    // the deletion.
                                    AccountUtils.delAccountFromFile(mActivity, mAccountList.get(position).getUserName(), mAccountList.get(position).getUserID());
                                    // The bean is taken before removal so the listener receives
                                    // the entry that was deleted.
                                    AccountBean bean = mAccountList.get(position);
                                    mAccountList.remove(position);
                                    notifyDataSetChanged();
                                    if (!AccountUtils.haveAccount(mActivity)) {
                                        accountAdapterListener.finish();
                                    } else {
                                        accountAdapterListener.delete(bean);
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // Cancel does nothing beyond closing the dialog.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).show();
                }
            });
            return convertView;
        }

            /**
             * Caches the row's child views between binds.
             */
            public class ViewHolder {
                private TextView tv_username;
                private ImageView iv_type_icon;
                private TextView tv_time;
                private LinearLayout iv_delete_icon_layout;
                private TextView tv_cy;
            }
}
