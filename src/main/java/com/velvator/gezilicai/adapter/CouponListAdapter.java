/*
 * Renders the user's coupons as rows whose look depends on the coupon's status text. Taps are
 * reported to the owning screen's Handler as message 1234 with the whole coupon object. Each row
 * keeps its seven views in a CouponViewHolder, so recycled rows skip the view lookups. The status
 * picks the background, the seal image on the right and a translucent overlay layer.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.CouponResultBean;

import java.util.List;

/** 优惠券列表适配器 */
public class CouponListAdapter extends BaseAdapter {
    private List<CouponResultBean.UseRedPaperBean> coupons;
    private LayoutInflater inflater;
    private Handler handler;

    public CouponListAdapter(Context context, List<CouponResultBean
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.item_coupon_list, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_redPaper); //优惠券容器
            holder.background = (ImageView) convertView.findViewById(R.id.ic_redPaper);     //优惠券背景
            holder.overlay = (ImageView) convertView.findViewById(R.id.ic_mongolia);        //蒙层
            holder.sealButton = (TextView) convertView.findViewById(R.id.btn_coupon);       //优惠券右边按钮
            holder.amount = (TextView) convertView.findViewById(R.id.tv_amount);            //优惠券金额
            holder.quota = (TextView) convertView.findViewById(R.id.tv_quota);              //优惠券金额限制
            holder.validTime = (TextView) convertView.findViewById(R.id.tv_validTime);      //优惠券有效期
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        final CouponResultBean.UseRedPaperBean coupon = coupons.get(position);
        holder.amount.setText("¥" + coupon.amount);
        // Builds the condition text from term and quota. For example, term 30 and quota 1000 give
        // ≥30单笔投资1000元可用.
        holder.quota.setText("≥" + coupon.term + "单笔投资" + coupon.quota + "元可用");
        holder.validTime.setText("有效期至" + coupon.validTime);
        // Each of the three known status strings sets all three image layers, so switching between
        // them on a recycled row leaves no image from the earlier coupon.
        if (coupon.status.equals("未使用")) {
            holder.background.setBackgroundResource(R.mipmap.ic_coupon);
            // Resource id 0 clears the background, so an unused coupon shows no seal and no
            // overlay.
            holder.sealButton.setBackgroundResource(0);
            holder.overlay.setBackgroundResource(0);
        } else if (coupon.status.equals("使用中")) {
            holder.background.setBackgroundResource(R.mipmap.ic_coupon);
            holder.sealButton.setBackgroundResource(R.mipmap.ic_seal_off);
            holder.overlay.setBackgroundResource(R.mipmap.ic_mongolia);
            // mutate gives this view its own drawable state. Setting alpha 80 of 255 here
            // therefore does not dim other views that loaded the same mipmap.
            holder.overlay.getBackground().mutate().setAlpha(80);
        } else if (coupon.status.equals("已使用")) {
            holder.background.setBackgroundResource(R.mipmap.ic_coupon_off);
            holder.sealButton.setBackgroundResource(R.mipmap.ic_seal_on);
            holder.overlay.setBackgroundResource(R.mipmap.ic_mongolia);
            // The overlay drawable is set but made fully transparent with alpha 0. The used look
            // comes from the off background and the seal.
            holder.overlay.getBackground().mutate().setAlpha(0);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole coupon object is sent, so the handler gets status, amount and validity
                // without another lookup.
                handler.obtainMessage(1234,coupon).sendToTarget();
            }
        });
        return convertView;
    }

    public void setCoupons(List<CouponResultBean.UseRedPaperBean> coupons) {
        this.coupons = coupons;
    }

    static class CouponViewHolder {
        RelativeLayout container;
        ImageView background;
        ImageView overlay;
        TextView sealButton;
        TextView amount;
        TextView quota;
        TextView validTime;
    }
}
