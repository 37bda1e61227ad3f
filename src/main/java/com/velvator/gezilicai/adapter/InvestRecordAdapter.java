/*
 * Shows a user's investment records, one row per entry with borrow name, amount and time, all read
 * from the list given to the constructor. That list is held by reference rather than copied, so
 * the caller's later changes show up on the next redraw. getView reuses rows through a ViewHolder
 * stored as each row's tag.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.RecordResultBean;

import java.util.List;

/**
 * 用户投资记录列表
 *
 */
public class InvestRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RecordResultBean.InvestRecordList> records;

    public InvestRecordAdapter(Context context, List<RecordResultBean.InvestRecordList> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with a record if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means a new row must be inflated and its three TextViews looked up;
        // otherwise the holder is taken from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_record_list, null);
            holder.borrowName = (TextView) view.findViewById(R.id.tv_type1);
            holder.investMoney = (TextView) view.findViewById(R.id.tv_type2);
            holder.investTime = (TextView) view.findViewById(R.id.tv_type3);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every field is rebound on each call, so a recycled row shows only the current record.
        RecordResultBean.InvestRecordList bean = records.get(i);
        holder.borrowName.setText(bean.borrowName);
        holder.investMoney.setText(bean.investMoney);
        holder.investTime.setText(bean.investTime);
        return view;
    }

    /**
     * Caches the three TextViews of a record row.
     */
    static class ViewHolder {
        TextView borrowName;
        TextView investMoney;
        TextView investTime;
    }

}
