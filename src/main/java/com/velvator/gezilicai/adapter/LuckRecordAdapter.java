/*
 * Displays draw records, each row showing the record's loginN, prizeN and recordD as text. The
 * adapter reads from whichever list it currently holds; setRotaryRecords swaps that reference, and
 * the ListView redraws only after the caller calls notifyDataSetChanged. Rows are recycled through
 * a ViewHolder kept in each view's tag.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.LuckDetaResultBean;

import java.util.List;

/**
 * 抽奖记录列表
 *
 */
public class LuckRecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<LuckDetaResultBean.RotaryRecordBean> rotaryRecords;
    private Handler handler;

    public LuckRecordAdapter(Context context, List<LuckDetaResultBean.RotaryRecordBean> rotaryRecords) {
        this.inflater = LayoutInflater.from(context);
        this.rotaryRecords = rotaryRecords;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Both paths return the list's size, so an empty list yields 0 either way.
        if (rotaryRecords.size() != 0) {
            return rotaryRecords.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return rotaryRecords.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_list_luck, null);
            holder.loginText = (TextView) view.findViewById(R.id.tv_loginN);
            holder.prizeText = (TextView) view.findViewById(R.id.tv_prizeN);
            holder.recordText = (TextView) view.findViewById(R.id.tv_recordD);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        LuckDetaResultBean.RotaryRecordBean bean = rotaryRecords.get(i);
        // Appending "" turns each value into a String, so a null field shows as "null" and a
        // number is shown as digits instead of being read as a resource id.
        holder.loginText.setText(bean.loginN + "");
        holder.prizeText.setText(bean.prizeN + "");
        holder.recordText.setText(bean.recordD + "");
        return view;
    }

    /**
     * Only replaces the reference; call notifyDataSetChanged afterwards so the visible rows are
     * rebound to the new list.
     */
    public void setRotaryRecords(List<LuckDetaResultBean.RotaryRecordBean> rotaryRecords) {
        this.rotaryRecords = rotaryRecords;
    }

    /**
     * Caches the three TextViews of a record row.
     */
    static class ViewHolder {
        TextView loginText;
        TextView prizeText;
        TextView recordText;
    }

}
