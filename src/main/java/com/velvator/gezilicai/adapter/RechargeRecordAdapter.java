/*
 * Shows recharge records in item_record_list rows, one per entry, with amount, date and result in
 * three text columns. getView inflates a row only when none is recycled, caches the three text
 * views in a RechargeRecordViewHolder kept as the view's tag, and writes the entry's fields into
 * them on every call. setRecords swaps the backing list.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.RechargeRecordResultBean;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RechargeRecordResultBean.RechargeListBean> records;

    public RechargeRecordAdapter(Context context,List<RechargeRecordResultBean.RechargeListBean> records) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RechargeRecordViewHolder rechargeRecordViewHolder;
        if (view==null){
            rechargeRecordViewHolder=new RechargeRecordViewHolder();
            view=inflater.inflate(R.layout.item_record_list,null);
            // The generic ids tv_type1 to tv_type3 map to account, accountDate and result, in that
            // order.
            rechargeRecordViewHolder.account= (TextView) view.findViewById(R.id.tv_type1);
            rechargeRecordViewHolder.accountDate= (TextView) view.findViewById(R.id.tv_type2);
            rechargeRecordViewHolder.result= (TextView) view.findViewById(R.id.tv_type3);
            view.setTag(rechargeRecordViewHolder);
        }else{
            rechargeRecordViewHolder= (RechargeRecordViewHolder) view.getTag();
        }
        RechargeRecordResultBean.RechargeListBean rechargeListBean=records.get(i);
        // Every bind overwrites all three texts, so a recycled row shows only the current entry.
        rechargeRecordViewHolder.account.setText(rechargeListBean.account);
        rechargeRecordViewHolder.accountDate.setText(rechargeListBean.accountDate);
        rechargeRecordViewHolder.result.setText(rechargeListBean.result);
        return view;
    }

    /**
     * Replaces the list reference; the widget picks it up after notifyDataSetChanged.
     */
    public void setRecords(List<RechargeRecordResultBean.RechargeListBean> records) {
        this.records = records;
    }

    /**
     * Keeps the three column views found when the row was inflated.
     */
    static class RechargeRecordViewHolder{
        TextView account;
        TextView accountDate;
        TextView result;
    }
}
