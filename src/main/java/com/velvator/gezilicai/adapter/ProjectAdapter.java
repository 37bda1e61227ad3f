/*
 * Shows loan projects as item_project_detail rows with amounts, rate, term, funding progress and a
 * bid button, and starts BidCarActivity with a project's details when the button is tapped.
 * getView reuses a recycled row through its ProjectViewHolder tag, then rebinds every field, the
 * progress drawables and the button from the entry at that position. Status 2 or 3 gives the grey
 * style with a status label; any other status gives the normal bid style.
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

public class ProjectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProjectResulttBean.ListBean> list = new ArrayList<>();
    /**
     * Used for resource lookups in getView and as the launching context in startBid.
     */
    Activity activity;

    public ProjectAdapter(Activity activity, List<ProjectResulttBean.ListBean> list) {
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
        ProjectViewHolder projectViewHolder;
        if (view == null) {
            projectViewHolder = new ProjectViewHolder();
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
            projectViewHolder = (ProjectViewHolder) view.getTag();
        }
        final ProjectResulttBean.ListBean bean = list.get(i);
        // dingIcon shows only for a non-empty pwd (TextUtils.isEmpty counts null as empty); both
        // branches set visibility so a recycled row never keeps the previous entry's choice.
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
        // Remaining is account minus accountYes; for example, account 10000 and accountYes 2500
        // leave 7500.
        projectViewHolder.leftAmount.setText((bean.account - bean.accountYes) + "");
        // Progress is accountYes*100/account, so 2500 of 10000 gives 25; account must not be 0
        // here.
        projectViewHolder.seekBar.setProgress(bean.accountYes * 100 / bean.account);

        if (bean.status == 2 || bean.status == 3) {
            //还款中  已还款
            projectViewHolder.seekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.po_seekbar2));
            projectViewHolder.button.setBackgroundResource(R.drawable.bg_button_g);
            projectViewHolder.seekBar.setThumb(activity.getResources().getDrawable(R.mipmap.jiandu_man));
            // Inside this branch the status is 2 or 3, so the else-if always matches when the
            // first test fails.
            if (bean.status == 2) {
                projectViewHolder.button.setText("还款中");
            } else if (bean.status == 3) {
                projectViewHolder.button.setText("已还款");

            }

        } else {
            //正常标
            projectViewHolder.seekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.po_seekbar));
            // The normal style is set in full because a recycled row may still carry the grey
            // drawables and label.
            projectViewHolder.button.setBackgroundResource(R.drawable.bg_button_);
            projectViewHolder.seekBar.setThumb(activity.getResources().getDrawable(R.mipmap.jindutiao));
            projectViewHolder.button.setText("立即投标");

        }

        // Uses the same ratio as the progress bar, shown as text such as "25%".
        projectViewHolder.percent.setText(bean.accountYes * 100 / bean.account + "%");
        // A new listener is set on every bind so the captured bean matches the row's current
        // position after recycling.
        projectViewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBid(bean);
            }
        });
        // The row always shows timeLimit followed by 月, even when it is 0; only startBid switches
        // to the day count.
        projectViewHolder.time.setText(bean.timeLimit + "月");

        return view;

    }


    /**
     * The term becomes timeLimitDay plus 天 when timeLimit is 0, otherwise timeLimit plus 个月; for
     * example, 0 with 15 days gives "15天" and 6 gives "6个月". Progress is passed twice, as a bare
     * number and with a percent sign.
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


    static class ProjectViewHolder {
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
