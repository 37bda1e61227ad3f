/*
 * Backs a ListView of promotional activities in which each row is a single image loaded from
 * WebUrls.BASE_URL plus the item's img path. Tapping the image does not navigate by itself. It
 * posts message 1234 carrying the item's url to the Handler supplied by the owning screen, which
 * decides what to open.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.ActivityBean;
import com.velvator.gezilicai.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动列表适配器
 */
public class ActivityListAdapter extends BaseAdapter {
    private List<ActivityBean.ActivityListBean> activities;
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;

    public ActivityListAdapter(Context context, List<ActivityBean.ActivityListBean> activities,Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.activities = activities;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the row id, so ids do not stay with an item when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityViewHolder holder;
        if (convertView == null) {
            holder = new ActivityViewHolder();
            convertView = inflater.inflate(R.layout.item_activity_list, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.ic_activity);
            convertView.setTag(holder);
        } else {
            holder = (ActivityViewHolder) convertView.getTag();
        }

        // The click listener is rebound on every call because a recycled row may have shown a
        // different activity. The final local keeps this row's url for the callback.
        final ActivityBean.ActivityListBean activity = activities.get(position);
        ImageLoader.getInstance().displayImage(WebUrls.BASE_URL + activity.img,holder.icon);
        LogUtil.log(WebUrls.BASE_URL + activity.img);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(1234,activity.url).sendToTarget();
            }
        });
        return convertView;
    }

    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged afterwards for the
     * ListView to redraw with the new items.
     */
    public void setActivities(List<ActivityBean.ActivityListBean> activities) {
        this.activities = activities;
    }

    static class ActivityViewHolder {
        ImageView icon;
    }

}
