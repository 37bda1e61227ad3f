/*
 * Supplies list-widget rows from a list of coupon strings, inflating item_coupon_list for each new
 * row and reusing a recycled row's view with its tag holder when one is passed in. The row count
 * is fixed rather than taken from the list.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvator.gezilicai.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> coupons;

    public CouponAdapter(Context context,List<String> coupons) {
        this.inflater = LayoutInflater.from(context);
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // The count is 4 whatever the list holds, so getItem for positions 0 to 3 expects at least
        // four entries.
        return 4;
    }

    @Override
    public Object getItem(int i) {
        return coupons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CouponViewHolder couponViewHolder;
        if (view==null){
            couponViewHolder=new CouponViewHolder();
            view=inflater.inflate(R.layout.item_coupon_list,null);
            view.setTag(couponViewHolder);
        }else{
            couponViewHolder= (CouponViewHolder) view.getTag();
        }
        return view;
    }

    /**
     * Swaps the list reference only; nothing is notified or redrawn here.
     */
    public void setCoupons(List<String> coupons) {
        this.coupons = coupons;
    }

    static class CouponViewHolder{
    }
}
