/*
 * Binds company news items to rows showing an image, title, summary and publish text, reusing
 * inflated rows through CompanyViewHolder. The image loads straight from the item's imagePath,
 * with no base URL prepended. A tap on the detail button posts message 1234 carrying the item's
 * stateId to the Handler from the owning screen, which performs the navigation.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.CompanyResultBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 公司动态列表适配器
 */
public class CompanyListAdapter extends BaseAdapter {
    private List<CompanyResultBean.ListBean> items;
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;

    public CompanyListAdapter(Context context, List<CompanyResultBean.ListBean> items,Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyViewHolder holder;
        // A fresh row looks up its five views once and stores them in the tag. Recycled rows reuse
        // that holder instead of calling findViewById again.
        if (convertView == null) {
            holder = new CompanyViewHolder();
            convertView = inflater.inflate(R.layout.item_dynamic_list, null);
            holder.detailButton = (LinearLayout) convertView.findViewById(R.id.btn_detail);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_dynamic);
            holder.title = (TextView) convertView.findViewById(R.id.tv_tittle);
            holder.summary = (TextView) convertView.findViewById(R.id.tv_summary);
            holder.publish = (TextView) convertView.findViewById(R.id.tv_publish);
            convertView.setTag(holder);
        } else {
            holder = (CompanyViewHolder) convertView.getTag();
        }

        final CompanyResultBean.ListBean item = items.get(position);

        ImageLoader.getInstance().displayImage(item.imagePath, holder.image);
        // Prefixing "" turns any field type into a String, and a null field shows as the text null
        // instead of throwing.
        holder.title.setText("" + item.title);
        holder.summary.setText("" + item.summary);
        holder.publish.setText("" + item.publish);

        // Rebound each time so a recycled row reports this position's stateId, not one from an
        // earlier item.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(1234,item.stateId).sendToTarget();
            }
        });
        return convertView;
    }

    /**
     * Replaces the list reference only. Call notifyDataSetChanged afterwards so the list shows the
     * new items.
     */
    public void setItems(List<CompanyResultBean.ListBean> items) {
        this.items = items;
    }

    static class CompanyViewHolder {
        LinearLayout detailButton;
        ImageView image;
        TextView title;
        TextView summary;
        TextView publish;
    }


}
