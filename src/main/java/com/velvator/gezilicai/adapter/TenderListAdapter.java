/*
 * Shows the investments made in one project, one row per tender with username, amount and time
 * added. The caller's list is held by reference, and setTenders swaps it for another; the ListView
 * shows the change after notifyDataSetChanged. Rows are reused through a ViewHolder kept as each
 * view's tag.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.ProjectDetailResultBean;

import java.util.List;

/**
 * 项目详情投资列表adapter
 *
 */
public class TenderListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<ProjectDetailResultBean.TenderListBean> tenders;

    public TenderListAdapter(Context context,List<ProjectDetailResultBean.TenderListBean> tenders){
        this.inflater = LayoutInflater.from(context);
        this.tenders = tenders;
    }

    @Override
    public int getCount() {
        return tenders.size();
    }

    @Override
    public Object getItem(int i) {
        return tenders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with a tender when the list is
        // replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // New rows are inflated and their three TextViews looked up once; recycled rows take the
        // holder from the tag.
        if (view==null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_detail_list,null);
            holder.userNameView = (TextView) view.findViewById(R.id.tv_username);
            holder.investMoneyView = (TextView) view.findViewById(R.id.tv_investMoney);
            holder.addTimeView = (TextView) view.findViewById(R.id.tv_addTime);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        ProjectDetailResultBean.TenderListBean bean = tenders.get(i);
        // Appending "" turns each field into a String, so a null shows as "null" and a number
        // appears as digits instead of being taken as a resource id.
        holder.userNameView.setText(bean.username+"");
        holder.investMoneyView.setText(bean.investMoney+"");
        holder.addTimeView.setText(bean.addTime+"");

        return view;
    }

    /**
     * Replaces the reference only; the caller should follow it with notifyDataSetChanged.
     */
    public void setTenders(List<ProjectDetailResultBean.TenderListBean> tenders) {
        this.tenders = tenders;
    }

    /**
     * Caches the three TextViews of a tender row.
     */
    static class ViewHolder{
        TextView userNameView;
        TextView investMoneyView;
        TextView addTimeView;
    }

}
