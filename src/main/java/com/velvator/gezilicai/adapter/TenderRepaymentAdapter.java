/*
 * Shows a tender's repayment schedule in item_tender_list rows, one per entry, with repayment
 * money, interest, time and a paid or unpaid label. getView inflates a row only when none is
 * recycled, keeps its four text views in a TenderViewHolder tag, and writes the entry into them
 * through its getters on each call.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.TenderBean;

import java.util.List;

public class TenderRepaymentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TenderBean.RepaymentListEntity> entities;

    public TenderRepaymentAdapter(Context context,List<TenderBean.RepaymentListEntity> entities) {
        this.inflater =LayoutInflater.from(context);
        this.entities=entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TenderViewHolder tenderViewHolder;
        if (view==null){
            tenderViewHolder=new TenderViewHolder();
            view=inflater.inflate(R.layout.item_tender_list,null);
            // The generic ids tv_type1 to tv_type4 map to money, interest, time and status, in
            // that order.
            tenderViewHolder.money= (TextView) view.findViewById(R.id.tv_type1);
            tenderViewHolder.interest=(TextView)view.findViewById(R.id.tv_type2);
            tenderViewHolder.time= (TextView) view.findViewById(R.id.tv_type3);
            tenderViewHolder.status=(TextView) view.findViewById(R.id.tv_type4);
            view.setTag(tenderViewHolder);
        }else{
            tenderViewHolder= (TenderViewHolder) view.getTag();
        }
        TenderBean.RepaymentListEntity repaymentListEntity=entities.get(i);
        // Money gets "" appended to become text, while interest and time go to setText as the
        // getters return them.
        tenderViewHolder.money.setText(repaymentListEntity.getRepaymentMoney()+"");
        tenderViewHolder.interest.setText(repaymentListEntity.getRepaymentInterest());
        tenderViewHolder.time.setText(repaymentListEntity.getRepaymentTime());
        // Status 0 shows 未还; any other value, not only 1, shows 已还, so 2 also reads 已还.
        if (repaymentListEntity.getStatus()==0){
            tenderViewHolder.status.setText("未还");
        }else{
            tenderViewHolder.status.setText("已还");
        }
        return view;
    }

    /**
     * Caches the four text views created with the row.
     */
    static class TenderViewHolder{
        TextView money;
        TextView interest;
        TextView time;
        TextView status;
    }
}
