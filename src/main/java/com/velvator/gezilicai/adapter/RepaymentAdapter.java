/*
 * Lists repayment entries in the same item_manor_success_list rows as the repay records, showing
 * borrow name, invested money and time, and opens TenderDetailsActivity for an entry when the
 * row's inner layout is tapped. getView reuses recycled rows through the RepaymentViewHolder tag
 * and rebinds the texts and the click listener on each call. setRepayments swaps the list that all
 * four adapter methods read.
 */
package com.velvator.gezilicai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.account.TenderDetailsActivity;
import com.velvator.gezilicai.bean.RecordResultBean;

import java.util.List;

public class RepaymentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RecordResultBean.RepaymentList> repayments;
    /**
     * Used as the launch context for TenderDetailsActivity.
     */
    private Activity activity;

    public RepaymentAdapter(Activity activity, List<RecordResultBean.RepaymentList> repayments) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.repayments = repayments;
    }

    @Override
    public int getCount() {
        return repayments.size();
    }

    @Override
    public Object getItem(int i) {
        return repayments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RepaymentViewHolder repaymentViewHolder;
        if (view == null) {
            repaymentViewHolder = new RepaymentViewHolder();
            view = inflater.inflate(R.layout.item_manor_success_list, null);
            repaymentViewHolder.name = (TextView) view.findViewById(R.id.tv_type1);
            repaymentViewHolder.amount = (TextView) view.findViewById(R.id.tv_type2);
            repaymentViewHolder.time = (TextView) view.findViewById(R.id.tv_type3);
            repaymentViewHolder.rowLayout = (LinearLayout) view.findViewById(R.id.linear1);
            view.setTag(repaymentViewHolder);
        } else {
            repaymentViewHolder = (RepaymentViewHolder) view.getTag();
        }
        // Declared final so the click listener below can capture the entry for this position.
        final RecordResultBean.RepaymentList repayment = repayments.get(i);
        repaymentViewHolder.name.setText(repayment.borrowName);
        repaymentViewHolder.amount.setText(repayment.investMoney);
        repaymentViewHolder.time.setText(repayment.investTime);
        // Replaced on every bind so a recycled row opens the entry it now shows, with that entry's
        // id turned into a string.
        repaymentViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TenderDetailsActivity.start(activity, repayment.id + "");
            }
        });
        return view;
    }

    /**
     * Replaces the list only; the caller must call notifyDataSetChanged to redraw.
     */
    public void setRepayments(List<RecordResultBean.RepaymentList> repayments) {
        this.repayments = repayments;
    }

    /**
     * Caches the three texts and the clickable layout of one inflated row.
     */
    static class RepaymentViewHolder {
        TextView name;
        TextView amount;
        TextView time;
        LinearLayout rowLayout;

    }
}
