/*
 * Lists experience coupons as an image background plus an amount label, with the background picked
 * from the coupon's status. Tapping the image posts message 123456 with the coupon to the owning
 * screen's Handler. That code differs from the 1234 the other adapters here use, so one Handler
 * can tell the sources apart.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.CouponResultBean;

import java.util.List;

/** 体验券列表适配器 */
public class ExperienceCouponAdapter extends BaseAdapter {
    private List<CouponResultBean.UseRedPaperBean> coupons;
    private LayoutInflater inflater;
    private Handler handler;

    public ExperienceCouponAdapter(Context context, List<CouponResultBean.UseRedPaperBean> coupons,
                                   Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.coupons = coupons;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExperienceViewHolder holder;
        if (convertView == null) {
            holder = new ExperienceViewHolder();
            convertView = inflater.inflate(R.layout.item_coupon_list3, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageView);
            // The view with id tv_validTime in item_coupon_list3 is the one that holds the amount
            // in this layout.
            holder.amount = (TextView) convertView.findViewById(R.id.tv_validTime);
            convertView.setTag(holder);
        } else {
            holder = (ExperienceViewHolder) convertView.getTag();
        }
        final CouponResultBean.UseRedPaperBean coupon = coupons.get(position);
        // Only 未使用 and 已使用 change the background. The click listener and the amount text are set
        // for every status.
        if (coupon.status.equals("未使用")) {
            holder.image.setBackgroundResource(R.mipmap.bg_experience);
        } else if (coupon.status.equals("已使用")) {
            holder.image.setBackgroundResource(R.mipmap.bg_experience_);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(123456,coupon).sendToTarget();
            }
        });
        // Concatenating with "" yields a String, so the CharSequence overload of setText is used
        // whatever type amount has.
        holder.amount.setText(""+coupon.amount);
        return convertView;
    }

    public void setCoupons(List<CouponResultBean.UseRedPaperBean> coupons) {
        this.coupons = coupons;
    }

    static class ExperienceViewHolder {
        ImageView image;
        TextView amount;
    }
}
