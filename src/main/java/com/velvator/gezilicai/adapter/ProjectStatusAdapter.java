/*
 * Lists loan projects in item_project_detail rows like the project list, but chooses the button
 * and progress style from whether a project is fully funded rather than from its status. getView
 * reuses a recycled row through its ProjectStatusViewHolder tag and rebinds every field from the
 * entry at that position. While binding, it also writes isManBiao on the entry itself, and
 * startBid later forwards that flag to BidCarActivity, so the flag reflects funding only after the
 * entry's row has been bound.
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
import com.velvator.gezilicai.bean.ProjectResulttBean;
import com.velvator.gezilicai.widgets.MySeekBar;

import java.util.ArrayList;
import java.util.List;

public class ProjectStatusAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProjectResulttBean.ListBean> list = new ArrayList<>();
    Activity activity;

    public ProjectStatusAdapter(Activity activity, List<ProjectResulttBean.ListBean> list) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ProjectStatusViewHolder projectViewHolder;
        if (view == null) {
            projectViewHolder = new ProjectStatusViewHolder();
            view = inflater.inflate(R.layout.item_project_detail, null);
            projectViewHolder.title = (TextView) view.findViewById(R.id.tv_name);
            projectViewHolder.leftAmount = (TextView) view.findViewById(R.id.tv_left11);
            projectViewHolder.time = (TextView) view.findViewById(R.id.tv_time1);
            projectViewHolder.interest = (TextView) view.findViewById(R.id.tv_interest);
            projectViewHolder.startAmount = (TextView) view.findViewById(R.id.tv_start1);
            projectViewHolder.canAmount = (TextView) view.findViewById(R.id.tv_can11);
            projectViewHolder.repayType = (TextView) view.findViewById(R.id.tv_repay_type);
            projectViewHolder.borrowMoney = (TextView) view.findViewById(R.id.tv_borrow_money);
            projectViewHolder.seekBar = (MySeekBar) view.findViewById(R.id.seek_bar);
            projectViewHolder.lineLayout = (LinearLayout) view.findViewById(R.id.lineary);
            projectViewHolder.button = (Button) view.findViewById(R.id.btn_tou);
            projectViewHolder.percent = (TextView) view.findViewById(R.id.tv_pecent);
            projectViewHolder.dingIcon = (ImageView) view.findViewById(R.id.iv_ding);
            view.setTag(projectViewHolder);
        } else {
            projectViewHolder = (ProjectStatusViewHolder) view.getTag();
        }
        final ProjectResulttBean.ListBean bean = list.get(i);
        // dingIcon is visible only for a non-empty pwd; both branches are set so a recycled row
        // never keeps the previous entry's choice.
        if (!TextUtils.isEmpty(bean.pwd)) {
            projectViewHolder.dingIcon.setVisibility(View.VISIBLE);
        } else {
            projectViewHolder.dingIcon.setVisibility(View.GONE);
        }
        projectViewHolder.borrowMoney.setText(bean.account + "");
        projectViewHolder.canAmount.setText(bean.accountYes + "");
        projectViewHolder.interest.setText(bean.apr + " %");
        projectViewHolder.title.setText(bean.name);
        projectViewHolder.repayType.setText(bean.style + "");
        projectViewHolder.startAmount.setText(bean.lowestAccount + "");
        // Remaining is account minus accountYes; for example, 10000 and 4000 give 6000.
        projectViewHolder.leftAmount.setText((bean.account - bean.accountYes) + "");
        // Progress is accountYes*100/account, so 4000 of 10000 gives 40; account must not be 0
        // here.
        projectViewHolder.seekBar.setProgress(bean.accountYes * 100 / bean.account);

        // Full funding means accountYes equals account exactly; for example, 10000 of 10000 gets
        // the grey style and 已满标, while 9999 of 10000 stays on 立即投标.
        if (bean.accountYes == bean.account) {
            projectViewHolder.seekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.po_seekbar2));
            projectViewHolder.button.setBackgroundResource(R.drawable.bg_button_g);
            projectViewHolder.seekBar.setThumb(activity.getResources().getDrawable(R.mipmap.jiandu_man));
            projectViewHolder.button.setText("已满标");
            // The flag is stored on the list entry, not on the row, so it stays with the project
            // when the row is recycled and is the value startBid sends.
            bean.isManBiao=true;
        }else{
            // This branch also resets the flag, drawables and background, so a row recycled from a
            // fully funded project loses that look.
            projectViewHolder.button.setText("立即投标");
            bean.isManBiao=false;
            projectViewHolder.seekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.po_seekbar));
            projectViewHolder.seekBar.setThumb(activity.getResources().getDrawable(R.mipmap.jindutiao));
            projectViewHolder.button.setBackgroundResource(R.drawable.bg_button_);
        }

        // Text form of the progress ratio, for example "40%".
        projectViewHolder.percent.setText(bean.accountYes * 100 / bean.account + "%");
        // Replaced on every bind so the captured bean is the entry this row now shows.
        projectViewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBid(bean);
            }
        });
        // Always timeLimit with 月 here, even when it is 0; startBid uses days in that case.
        projectViewHolder.time.setText(bean.timeLimit + "月");

        return view;

    }
    /**
     * Packs one entry into BidCarActivity arguments: the term in days with 天 when timeLimit is 0,
     * otherwise in months with 个月, the progress as a number and as a percent, the remaining
     * amount, and isManBiao as getView last set it.
     */
    public void startBid(ProjectResulttBean.ListBean bean) {
        BidCarActivity.start(activity, bean.borrowId + "",
                bean.name,
                bean.apr+"%",
                bean.timeLimit==0?(bean.timeLimitDay+"天"):(bean.timeLimit+"个月"),
                bean.account+"",
                bean.lowestAccount+"",
                bean.accountYes*100/bean.account +"",
                (bean.accountYes*100/bean.account+"%"),
                (bean.account-bean.accountYes)+"",
        bean.style,
        bean.imgPath1,
        bean.imgPath2, bean.status + "",
        bean.vdate + "",
        bean.extraApr + "",
        bean.pwd,
                bean.isManBiao
        );


    }


    static class ProjectStatusViewHolder {
        TextView title;
        TextView time;
        TextView interest;
        TextView startAmount;
        TextView canAmount;
        TextView leftAmount;
        TextView repayType;
        TextView borrowMoney;
        MySeekBar seekBar;
        TextView percent;
        LinearLayout lineLayout;
        Button button;
        ImageView dingIcon;
    }

}
