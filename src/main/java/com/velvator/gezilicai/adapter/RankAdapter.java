/*
 * Fills item_rank_list rows with a ranking entry's rank, real name, money and VIP level, reusing
 * recycled rows through the RankViewHolder tag. The rank number sets the look: ranks up to 3 get
 * white text on the colorBackground row, and ranks 1, 2 and 3 each get their own badge drawable,
 * while other ranks fall back to black text with no backgrounds. setRankList swaps the list that
 * the count, item and row methods read.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.RankResultBean;

import java.util.List;

public class RankAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RankResultBean.RankListBean> rankList;

    public RankAdapter(Context context, List<RankResultBean.RankListBean> rankList) {
        this.inflater = LayoutInflater.from(context);
        this.rankList = rankList;
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int i) {
        return rankList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RankViewHolder rankViewHolder;
        if (view == null) {
            rankViewHolder = new RankViewHolder();
            view = inflater.inflate(R.layout.item_rank_list, null);
            rankViewHolder.rankLayout = (LinearLayout) view.findViewById(R.id.ly_rank);
            rankViewHolder.rank = (TextView) view.findViewById(R.id.tv_userRank);
            rankViewHolder.realName = (TextView) view.findViewById(R.id.tv_realName);
            rankViewHolder.money = (TextView) view.findViewById(R.id.tv_money);
            rankViewHolder.vipLevel = (TextView) view.findViewById(R.id.tv_vipLevel);
            view.setTag(rankViewHolder);
        } else {
            rankViewHolder = (RankViewHolder) view.getTag();
        }
        RankResultBean.RankListBean rankListBean = rankList.get(i);
        rankViewHolder.rank.setText(rankListBean.userRank + "");
        rankViewHolder.realName.setText(rankListBean.realName + "");
        rankViewHolder.money.setText(rankListBean.money + "");
        rankViewHolder.vipLevel.setText(rankListBean.vipLevel + "");
        // Ranks 3 and below take this branch; for example, rank 2 gets white text here and then
        // bg_rank2 from the checks below, while rank 5 goes to the else branch.
        if (Integer.valueOf(rankListBean.userRank) <= 3) {
            rankViewHolder.rank.setTextColor(view.getResources().getColor(R.color.colorWhite));
            rankViewHolder.rankLayout.setBackgroundResource(R.color.colorBackground);
        } else {
            // a recycled row may carry the top-three look
            rankViewHolder.rank.setTextColor(view.getResources().getColor(R.color.colorBlack));
            rankViewHolder.rankLayout.setBackgroundResource(0);
            rankViewHolder.rank.setBackgroundResource(0);
        }
        // These checks run after the colour branch, so the badge set here is the last background
        // written for ranks 1 to 3. A rank of 0 or below passes the test above but gets no badge
        // here.
        if (Integer.valueOf(rankListBean.userRank) == 1) {
            rankViewHolder.rank.setBackgroundResource(R.drawable.bg_rank1);
        }
        if (Integer.valueOf(rankListBean.userRank) == 2) {
            rankViewHolder.rank.setBackgroundResource(R.drawable.bg_rank2);
        }
        if (Integer.valueOf(rankListBean.userRank) == 3) {
            rankViewHolder.rank.setBackgroundResource(R.drawable.bg_rank3);
        }
        return view;
    }

    /**
     * Swaps the list reference only; notifyDataSetChanged must follow for the widget to redraw.
     */
    public void setRankList(List<RankResultBean.RankListBean> rankList) {
        this.rankList = rankList;
    }

    /**
     * Holds the row layout and four text views, created once for each inflated row.
     */
    static class RankViewHolder{
        LinearLayout rankLayout;
        TextView rank;
        TextView realName;
        TextView money;
        TextView vipLevel;
    }
}
