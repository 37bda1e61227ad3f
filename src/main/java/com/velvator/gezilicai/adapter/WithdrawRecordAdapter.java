/*
 * Shows withdrawal records as rows in the shared item_record_list layout, with four columns: date,
 * account, fee and result. Rows are recycled through a view holder kept as the row's tag.
 * setRecords replaces the list without notifying the view.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.WithdrawRecordResultBean;

import java.util.List;

public class WithdrawRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<WithdrawRecordResultBean.WithdrawalsListBean> records;

    public WithdrawRecordAdapter(Context context, List<WithdrawRecordResultBean.WithdrawalsListBean> records) {
        inflater = LayoutInflater.from(context);
        this.records = records;
    }

    /**
     * The holder's fields map the four generic columns of item_record_list to their meaning for a
     * withdrawal.
     */
    static class WithdrawRecordViewHolder {
        TextView dateView;
        TextView accountView;
        TextView feeView;
        TextView resultView;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawRecordViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new WithdrawRecordViewHolder();
            // Inflated with no parent, the same way as the bank card rows.
            convertView = inflater.inflate(R.layout.item_record_list, null);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_type1);
            viewHolder.accountView = (TextView) convertView.findViewById(R.id.tv_type2);
            viewHolder.feeView = (TextView) convertView.findViewById(R.id.tv_type3);
            viewHolder.resultView = (TextView) convertView.findViewById(R.id.tv_type4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WithdrawRecordViewHolder) convertView.getTag();
        }

        WithdrawRecordResultBean.WithdrawalsListBean bean = records.get(position);

        // The fourth column is made visible on every bind, whatever state the inflated layout or a
        // recycled row left it in.
        viewHolder.resultView.setVisibility(View.VISIBLE);
        // The "" prefix turns numbers into text and shows a missing field as "null" instead of
        // throwing.
        viewHolder.dateView.setText(""+bean.withdrawalsDate);
        viewHolder.accountView.setText(""+bean.withdrawalsAccount);
        viewHolder.feeView.setText(""+bean.fee);
        viewHolder.resultView.setText(""+bean.result);
        return convertView;
    }

    /**
     * The caller has to call notifyDataSetChanged afterwards for the ListView to show the new
     * records.
     */
    public void setRecords(List<WithdrawRecordResultBean.WithdrawalsListBean> records) {
        this.records = records;
    }
}
