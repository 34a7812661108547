/*
 * Supplies the float menu's grid cells. It inflates tzsdk_float_adapter_view from the given
 * context and fills each cell's icon and title from its FloatMenuBean. A recycled cell carries its
 * ViewHolder in the tag, so the child lookups run once per inflated cell.
 */
package com.ralvenor.sdk.module.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.module.floatview.entity.FloatMenuBean;

import java.util.List;

/**
 * One grid cell per menu entry: its icon and its title. The context is the one layouts inflate
 * from (the plugin context under RePlugin).
 */
public class FloatMenuAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<FloatMenuBean> mDataList;

    public FloatMenuAdapter(Context context, List<FloatMenuBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero cells.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the grid's layout params while
            // the grid still adds the cell itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tzsdk_float_adapter_view, parent, false);
            holder = new ViewHolder();
            holder.iconImg = convertView.findViewById(R.id.icon_img);
            holder.titleTv = convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            // Any recycled view came from this branch and so already carries a holder.
            holder = (ViewHolder) convertView.getTag();
        }
        FloatMenuBean bean = mDataList.get(position);
        holder.iconImg.setImageResource(bean.getImgId());
        holder.titleTv.setText(bean.getTitleTxt());
        return convertView;
    }

    static class ViewHolder {
        ImageView iconImg;
        TextView titleTv;
    }
}
