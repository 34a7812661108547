/*
 * Shows contact entries, each a map with key and value, as rows reading 联系key：value with a copy
 * button. The button copies the value to the clipboard and shows a toast. Rows are inflated from
 * the RePlugin plugin context when available. Copying and the toast always use the context given
 * to the constructor.
 */
package com.ralvenor.sdk.module.login.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.sdk.R;
import com.ralvenor.sdk.utils.AppUtils;
import com.ralvenor.sdk.utils.ToastUtils;

import java.util.List;
import java.util.Map;

public class CustomerServiceAdapter extends BaseAdapter {

    public CustomerServiceAdapter(Context context, List<Map<String, String>> mData) {
        mContext = context;
        dataList = mData;
        Context pluginContext = RePlugin.getPluginContext();
        if (pluginContext != null) {
            this.pluginContext = pluginContext;
        } else {
            this.pluginContext = mContext;
        }
    }
    private Context pluginContext;
    private Context mContext;
    private List<Map<String, String>> dataList;

    @Override
    public int getCount() {
        // No null check here, so the constructor must be given a non-null list.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(pluginContext).inflate(R.layout.tzsdk_customer_service_adapter, null);
            holder = new ViewHolder();
            holder.kefu_tv = convertView.findViewById(R.id.kefu_tv);
            holder.copy_bt = convertView.findViewById(R.id.copy_bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            // The final item ties the click listener to this row's entry, and the listener is
            // replaced on each bind so recycled views copy the current row's value.
            final Map<String,String> item = dataList.get(position);
            // For example, key A and value B show as 联系A：B.
            holder.kefu_tv.setText("联系"+item.get("key")+"：" + item.get("value"));
            holder.copy_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the value is copied, not the label.
                    AppUtils.copyStirng(mContext, item.get("value"));
                    ToastUtils.showToast(mContext, "复制成功", false);
                }
            });
        return convertView;

    }

    public class ViewHolder {
        TextView kefu_tv;
        TextView copy_bt;
    }

}
