/*
 * Shows investment records as item_manor_success_list rows with borrow name, invested money and
 * time, and opens TenderDetailsActivity for a record when its row is tapped. getView reuses
 * recycled rows through the RepayRecordViewHolder tag, rebinds the three texts, and replaces the
 * row's click listener with one bound to the current entry. The Activity given to the constructor
 * serves both for inflating and as the launch context.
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

public class RepayRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RecordResultBean.RepayArrayBean> records;
    /**
     * Passed to TenderDetailsActivity.start when a row is tapped.
     */
    private Activity activity;

    public RepayRecordAdapter(Activity activity, List<RecordResultBean.RepayArrayBean> records) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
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
        RepayRecordViewHolder repayRecordViewHolder;
        if (view == null) {
            repayRecordViewHolder = new RepayRecordViewHolder();
            view = inflater.inflate(R.layout.item_manor_success_list, null);
            repayRecordViewHolder.name = (TextView) view.findViewById(R.id.tv_type1);
            repayRecordViewHolder.amount = (TextView) view.findViewById(R.id.tv_type2);
            repayRecordViewHolder.time = (TextView) view.findViewById(R.id.tv_type3);
            // The click target is the linear1 layout inside the row, not the row view itself.
            repayRecordViewHolder.rowLayout = (LinearLayout) view.findViewById(R.id.linear1);
            view.setTag(repayRecordViewHolder);
        } else {
            repayRecordViewHolder = (RepayRecordViewHolder) view.getTag();
        }
        // Declared final so the click listener below can capture it.
        final RecordResultBean.RepayArrayBean repayArrayBean = records.get(i);

        repayRecordViewHolder.name.setText(repayArrayBean.borrowName);
        repayRecordViewHolder.amount.setText(repayArrayBean.investMoney);
        repayRecordViewHolder.time.setText(repayArrayBean.investTime);
        // Set on every bind so a recycled row opens the entry it now shows; the id is passed as a
        // string, for example 42 becomes "42".
        repayRecordViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TenderDetailsActivity.start(activity,repayArrayBean.id+"");
            }
        });

        return view;
    }

    static class RepayRecordViewHolder {
        TextView name;
        TextView amount;
        TextView time;
        LinearLayout rowLayout;
    }
}
