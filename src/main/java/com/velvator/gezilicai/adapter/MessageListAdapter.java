/*
 * Shows the user's messages and sends taps back to the owning screen through the Handler given at
 * construction. Each row's text color follows the message's status string, and a tap posts a
 * Message with what 1234 and the message bean as obj, so the Handler's owner decides what happens
 * next. setMessages replaces the backing list reference without copying it; the caller must then
 * call notifyDataSetChanged to redraw.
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
import com.velvator.gezilicai.bean.MsgResultBean;

import java.util.List;

/**
 * 用户消息列表adapter
 *
 */
public class MessageListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MsgResultBean.UserMessageBean> messages;
    /**
     * Receives the tap messages posted from row click listeners.
     */
    private Handler handler;
    private Context context;

    public MessageListAdapter(Context context, List<MsgResultBean.UserMessageBean> messages, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are looked up only for newly inflated rows; recycled rows reuse the tagged holder.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_message_list, null);
            holder.msgLayout = (LinearLayout) view.findViewById(R.id.ly_msg);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.detailView = (TextView) view.findViewById(R.id.tv_detail);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MsgResultBean.UserMessageBean message = messages.get(i);
        // Status "0" turns the three texts dark grey and "1" turns them black; for any other value
        // neither branch runs, so a recycled row keeps the color it last had. status must be
        // non-null, since equals is called on it.
        if (message.status.equals("0")) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.colorDarkGrey));
            holder.detailView.setTextColor(context.getResources().getColor(R.color.colorDarkGrey));
            holder.dateView.setTextColor(context.getResources().getColor(R.color.colorDarkGrey));
        } else if (message.status.equals("1")) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.detailView.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.dateView.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
        // Appending "" turns a null title, detail or date into the text "null".
        holder.titleView.setText(message.title + "");
        holder.detailView.setText(message.detail + "");
        holder.dateView.setText(message.date + "");
        // A new listener is set on every bind so a recycled row posts the message for its current
        // position.
        holder.msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sendToTarget hands the Message to the Handler's own thread, where obj must be
                // cast back to UserMessageBean.
                handler.obtainMessage(1234, message).sendToTarget();
            }
        });
        return view;
    }

    /**
     * Swaps the reference only; visible rows keep old data until notifyDataSetChanged is called.
     */
    public void setMessages(List<MsgResultBean.UserMessageBean> messages) {
        this.messages = messages;
    }

    /**
     * Caches the row's clickable layout and its three TextViews.
     */
    static class ViewHolder {
        LinearLayout msgLayout;
        TextView titleView;
        TextView detailView;
        TextView dateView;
    }

}
