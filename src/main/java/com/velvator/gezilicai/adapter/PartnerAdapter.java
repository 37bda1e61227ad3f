/*
 * Binds partner entries (user name, commission and an addlength value) into item_partner_list rows
 * for a list widget. getView inflates a row only when no recycled one is passed in, caches its
 * four child views in a PartnerViewHolder kept as the view's tag, and then fills the texts from
 * the entry at that position. The avatar depends on the row position, not on the entry, so only
 * the first four rows show fixed head images. setPartners swaps the backing list that getCount,
 * getItem and getView all read.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.SuperhehuoResultBean;

import java.util.List;

public class PartnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SuperhehuoResultBean.ListBean> partners;

    public PartnerAdapter(Context context, List<SuperhehuoResultBean.ListBean> partners) {
        this.inflater = LayoutInflater.from(context);
        this.partners = partners;
    }

    @Override
    public int getCount() {
        // Reads the current list on each call, so a list swapped in by setPartners is seen on the
        // next layout pass.
        return partners.size();
    }

    @Override
    public Object getItem(int i) {
        return partners.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PartnerViewHolder partnerViewHolder;
        if (view == null) {
            partnerViewHolder = new PartnerViewHolder();
            view = inflater.inflate(R.layout.item_partner_list, null);
            // Child lookups happen once per inflated row; recycled rows reuse the cached
            // references.
            partnerViewHolder.avatar = (ImageView) view.findViewById(R.id.iv_head);
            partnerViewHolder.name = (TextView) view.findViewById(R.id.tv_name);
            partnerViewHolder.money = (TextView) view.findViewById(R.id.tv_money);
            partnerViewHolder.time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(partnerViewHolder);
        } else {
            partnerViewHolder = (PartnerViewHolder) view.getTag();
        }
        SuperhehuoResultBean.ListBean listBean = partners.get(i);
        // Appending "" turns each field into text; a null reference would show as the word null.
        partnerViewHolder.name.setText(listBean.username + "");
        partnerViewHolder.money.setText(listBean.commission + "");
        partnerViewHolder.time.setText(listBean.addlength + "");
        // Only positions 0 to 3 get an avatar here, ic_head1 to ic_head4 in order; later positions
        // clear the one a recycled row may carry.
        if (i==0){
            partnerViewHolder.avatar.setBackgroundResource(R.mipmap.ic_head1);
        }else if (i==1){
            partnerViewHolder.avatar.setBackgroundResource(R.mipmap.ic_head2);
        }else if (i==2){
            partnerViewHolder.avatar.setBackgroundResource(R.mipmap.ic_head3);
        }else if (i==3){
            partnerViewHolder.avatar.setBackgroundResource(R.mipmap.ic_head4);
        }else {
            partnerViewHolder.avatar.setBackgroundResource(0);
        }

        return view;
    }

    /**
     * Replaces the list reference only; the widget redraws once the caller calls
     * notifyDataSetChanged.
     */
    public void setPartners(List<SuperhehuoResultBean.ListBean> partners) {
        this.partners = partners;
    }

    static class PartnerViewHolder {
        ImageView avatar;
        TextView name;
        TextView money;
        TextView time;
    }
}
