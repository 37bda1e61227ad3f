/*
 * Binds borrow entries to rows of the item_project_detail layout, showing amount, rate, term,
 * repayment style, minimum investment and a funded-percentage bar. The constructor copies every
 * entry after the first into a list of its own, so adapter positions run one behind the caller's
 * list and later adds or removals on that list are not seen here. getView fills a cached
 * ViewHolder, picks the full or open look by comparing accountYes with account, and writes that
 * result to the bean's isManBiao. A tap on the button or on the row goes through startBid, which
 * opens BidCarActivity with the bean's fields turned into strings.
 */
package com.velvator.gezilicai.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.project.BidCarActivity;
import com.velvator.gezilicai.bean.MainResultBean;
import com.velvator.gezilicai.widgets.MySeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款详情列表adapter
 *
 */
public class BorrowListAdapter extends BaseAdapter {

    /**
     * Filled once in the constructor and never replaced, so this adapter has no setter and its
     * contents stay fixed after construction.
     */
    private List<MainResultBean.BorrowBean> borrows = new ArrayList<>();

    private LayoutInflater inflater;
    /**
     * Used to load drawables in getView and as the launch context for BidCarActivity in startBid.
     */
    Activity activity;

    public BorrowListAdapter(Activity activity, List<MainResultBean.BorrowBean> borrows) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        // 跳过第一个借款
        for (int i = 1; i < borrows.size(); i++) {
            this.borrows.add(borrows.get(i));
        }
    }

    @Override
    public int getCount() {
        return borrows.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions index the trimmed list, so item 0 here is the caller's second borrow.
        return borrows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_project_detail, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.remainingView = (TextView) view.findViewById(R.id.tv_left11);
            holder.timeLimitView = (TextView) view.findViewById(R.id.tv_time1);
            holder.aprView = (TextView) view.findViewById(R.id.tv_interest);
            holder.lowestAccountView = (TextView) view.findViewById(R.id.tv_start1);
            holder.accountYesView = (TextView) view.findViewById(R.id.tv_can11);
            holder.styleView = (TextView) view.findViewById(R.id.tv_repay_type);
            holder.accountView = (TextView) view.findViewById(R.id.tv_borrow_money);
            holder.seekBar = (MySeekBar) view.findViewById(R.id.seek_bar);
            holder.layout = (LinearLayout) view.findViewById(R.id.lineary);
            holder.investButton = (Button) view.findViewById(R.id.btn_tou);
            holder.percentView = (TextView) view.findViewById(R.id.tv_pecent);
            holder.dingIcon = (ImageView) view.findViewById(R.id.iv_ding);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MainResultBean.BorrowBean bean = borrows.get(i);
        // The icon is shown only when pwd holds text; TextUtils.isEmpty treats null and "" alike,
        // so both hide it.
        if (TextUtils.isEmpty(bean.pwd)) {
            holder.dingIcon.setVisibility(View.GONE);
        } else {
            holder.dingIcon.setVisibility(View.VISIBLE);
        }

        // A borrow counts as full only when accountYes exactly equals account. Each branch sets
        // the same four view properties, so a recycled row never keeps the previous item's look.
        // isManBiao is written only here, so startBid passes the value from the row's latest bind.
        if (bean.accountYes == bean.account) {
            holder.seekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.po_seekbar2));
            holder.investButton.setBackgroundResource(R.drawable.bg_button_g);
            holder.seekBar.setThumb(activity.getResources().getDrawable(R.mipmap.jiandu_man));
            holder.investButton.setText("已满标");
            bean.isManBiao = true;
        } else {
            holder.investButton.setText("立即投标");
            bean.isManBiao = false;
            holder.seekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.po_seekbar));
            holder.seekBar.setThumb(activity.getResources().getDrawable(R.mipmap.jindutiao));
            holder.investButton.setBackgroundResource(R.drawable.bg_button_);
        }

        holder.accountView.setText(bean.account + "");
        holder.accountYesView.setText(bean.accountYes + "");
        holder.aprView.setText(bean.apr + " %");
        holder.nameView.setText(bean.name);
        holder.styleView.setText(bean.style + "");
        holder.lowestAccountView.setText(bean.lowestAccount + "");
        // Subtraction runs before the string concatenation: account 10000 and accountYes 2500 show
        // "7500".
        holder.remainingView.setText(bean.account - bean.accountYes + "");
        // Integer division truncates: 3333 of 10000 gives progress 33, and the same value feeds
        // the percentage label below.
        holder.seekBar.setProgress((bean.accountYes * 100) / bean.account);
        holder.percentView.setText((bean.accountYes * 100) / bean.account + "%");

        // Both listeners are set again on every bind so a recycled row starts a bid for the bean
        // at its current position, not the one it showed before.
        holder.investButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBid(bean);
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBid(bean);
            }
        });
        // A timeLimit of 0 means the term is counted in days: timeLimit 0 with timeLimitDay 15
        // shows "15天", while timeLimit 6 shows "6月".
        holder.timeLimitView.setText(bean.timeLimit == 0 ? bean.timeLimitDay + "天" : bean.timeLimit + "月");
        return view;
    }

    /**
     * Arguments go to BidCarActivity.start by position, so their order must match that method. The
     * term uses "个月" here rather than the row's "月", and the funded percentage is passed twice,
     * once bare and once with "%".
     */
    public void startBid(MainResultBean.BorrowBean bean) {
        BidCarActivity.start(activity, bean.borrowId + "", bean.name, bean.apr + "%", bean.timeLimit == 0 ? bean.timeLimitDay + "天" : bean.timeLimit + "个月", bean.account + "", bean.lowestAccount + "", (bean.accountYes * 100) / bean.account + "", (bean.accountYes * 100) / bean.account + "%", (bean.account - bean.accountYes) + "", bean.style, bean.imgPath1, bean.imgPath2
                , bean.status + "", bean.vdate + "", bean.extraApr + "", bean.pwd, bean.isManBiao);
    }

    /**
     * Holds a row's child views so getView can rebind without searching the view tree again.
     */
    static class ViewHolder {
        TextView nameView;
        TextView timeLimitView;
        TextView aprView;
        TextView lowestAccountView;
        TextView accountYesView;
        TextView remainingView;
        TextView styleView;
        TextView accountView;
        MySeekBar seekBar;
        TextView percentView;
        LinearLayout layout;
        Button investButton;
        ImageView dingIcon;

    }
}
