/*
 * Shows a compact coupon list in which each row holds only an image and an expiry line, both
 * chosen from the coupon's status string. Rows are reused through CouponSimpleViewHolder, and the
 * list has no per-row click handling.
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

/**
 * 优惠券列表适配器
 */
public class CouponSimpleAdapter extends BaseAdapter {
    private List<CouponResultBean.UseRedPaperBean> coupons;
    private LayoutInflater inflater;
    private Handler handler;

    public CouponSimpleAdapter(Context context, List<CouponResultBean
            .UseRedPaperBean> coupons,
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
        CouponSimpleViewHolder holder;
        if (convertView == null) {
            holder = new CouponSimpleViewHolder();
            // Inflates item_coupon_list2 and caches its two views in the holder, so recycled rows
            // skip findViewById.
            convertView = inflater.inflate(R.layout.item_coupon_list2, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageView);
            holder.validTime = (TextView) convertView.findViewById(R.id.tv_validTime);
            convertView.setTag(holder);
        } else {
            holder = (CouponSimpleViewHolder) convertView.getTag();
        }

        final CouponResultBean.UseRedPaperBean coupon = coupons.get(position);
        // Only "未使用" shows the date and only "已使用" the used image. Each branch also resets the
        // other's view, so a recycled row keeps no text or image from an earlier coupon.
        if (coupon.status.equals("未使用")) {
            // The expiry text is the fixed prefix 有效期至 followed by validTime exactly as stored,
            // with no date formatting.
            holder.validTime.setText("有效期至" + coupon.validTime);
            holder.image.setBackgroundResource(R.mipmap.ic_coupon);
        } else if (coupon.status.equals("已使用")) {
            // Used coupons get the ic_coupon_o image, distinct from the ic_coupon_off image that
            // CouponListAdapter uses for the same status.
            holder.image.setBackgroundResource(R.mipmap.ic_coupon_o);
            holder.validTime.setText("");
        }
        return convertView;
    }

    /**
     * Replaces the list reference only. notifyDataSetChanged must follow for the list to refresh.
     */
    public void setCoupons(List<CouponResultBean.UseRedPaperBean> coupons) {
        this.coupons = coupons;
    }

    static class CouponSimpleViewHolder {
        ImageView image;
        TextView validTime;
    }
}
