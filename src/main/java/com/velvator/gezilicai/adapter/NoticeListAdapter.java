/*
 * Lists system notices with their title and publish time, and forwards a tap to the Handler given
 * at construction. The posted Message carries what 1234 and the notice's noticeId as obj, not the
 * whole bean. setNotices swaps the list reference, and the ListView redraws once the caller calls
 * notifyDataSetChanged.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.NoticeResultBean;

import java.util.List;

/**
 * 系统公告列表adapter
 *
 */
public class NoticeListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<NoticeResultBean.WebNoticeListBean> notices;
    private Handler handler;

    public NoticeListAdapter(Context context,List<NoticeResultBean.WebNoticeListBean> notices,Handler handler){
        this.inflater = LayoutInflater.from(context);
        this.notices = notices;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int i) {
        return notices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflation and view lookup happen only for new rows; recycled rows take their holder from
        // the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_notice_list, null);
            holder.noticeLayout = (LinearLayout) view.findViewById(R.id.ly_notice);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final NoticeResultBean.WebNoticeListBean notice = notices.get(i);
        // Each bind installs a new listener that captures the notice for this position, so a
        // recycled row never posts the id of an earlier notice.
        holder.noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver gets noticeId as obj and must cast it to that field's type.
                handler.obtainMessage(1234,notice.noticeId).sendToTarget();
            }
        });
        // Appending "" shows a null title or publish value as "null" rather than passing null to
        // setText.
        holder.titleView.setText(notice.title+"");
        holder.timeView.setText(notice.publish+"");
        return view;
    }

    /**
     * Replaces the reference only; follow it with notifyDataSetChanged.
     */
    public void setNotices(List<NoticeResultBean.WebNoticeListBean> notices) {
        this.notices = notices;
    }

    /**
     * Caches the row's clickable layout and its two TextViews.
     */
    static class ViewHolder {
        LinearLayout noticeLayout;
        TextView titleView;
        TextView timeView;
    }
}
