/*
 * Renders the project list: name, an optional extra-rate badge, annual rate, term, total amount in
 * units of ten thousand, a funded bar with a two-decimal percentage, two images and a status
 * label. Rows split on carImgUrl. When it is set, the car image and status text show, the button
 * hides, and a tap posts what 12345. Otherwise the button shows and a tap posts what 1234. In both
 * cases the project bean is sent as obj through the caller's Handler. Status then sets the same
 * text and background on both the button and the status text, so whichever one is visible is
 * current. Images load through the Universal Image Loader singleton.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.ProjectResulttBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 项目列表adapter
 *
 */
public class ProjectListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ProjectResulttBean.ListBean> projects;
    /**
     * Receives the tap messages; the what code tells car rows from plain rows.
     */
    private Handler handler;
    private Context context;

    public ProjectListAdapter(Context context, List<ProjectResulttBean.ListBean> projects, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.projects = projects;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // View lookups run only for newly inflated rows; recycled rows reuse the tagged holder.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_project_list, null);
            holder.projectLayout = (LinearLayout) view.findViewById(R.id.ly_project);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name_hot);
            holder.interestAddView = (TextView)view.findViewById(R.id.tv_interestadd);
            holder.profitView = (TextView) view.findViewById(R.id.tv_profit_hot);
            holder.timeLimitView = (TextView) view.findViewById(R.id.tv_timeLimit_hot);
            holder.accountView = (TextView) view.findViewById(R.id.tv_account);
            holder.fundedProgress = (ProgressBar) view.findViewById(R.id.apr_hot);
            holder.fundedPercentView = (TextView) view.findViewById(R.id.tv_apr_hot);
            holder.investLayout = (LinearLayout) view.findViewById(R.id.btn_invest);
            holder.carImage = (ImageView) view.findViewById(R.id.img3);
            holder.statusText = (TextView) view.findViewById(R.id.textView);
            holder.investButton = (Button) view.findViewById(R.id.button);
            holder.image1 = (ImageView) view.findViewById(R.id.img1);
            holder.image2 = (ImageView) view.findViewById(R.id.img2);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ProjectResulttBean.ListBean project = projects.get(i);
        holder.nameView.setText(project.name + "");
        // INVISIBLE hides the badge but keeps its space, so the row layout does not shift;
        // extraApr 1 shows "  加息1%".
        if (project.extraApr==0){
            holder.interestAddView.setVisibility(View.INVISIBLE);
        }else {
            holder.interestAddView.setVisibility(View.VISIBLE);
            holder.interestAddView.setText("  "+ "加息"+project.extraApr+"%");
        }

        holder.profitView.setText(project.apr + "%");
        // timeLimit 0 means a term in days: 0 with timeLimitDay 30 gives "30天", while timeLimit 3
        // gives "3个月".
        holder.timeLimitView.setText(project.timeLimit==0? project.timeLimitDay+"天":project.timeLimit + "个月");
        // account is an integer here (the int assignment below needs that), so this divides
        // without a remainder: 150000 shows "15万" and 25000 shows "2万".
        holder.accountView.setText((project.account / 10000)+"万");
        // The bar gets a truncated whole percent: 3333 of 10000 gives 33.
        int percent = project.accountYes * 100 / project.account;
        holder.fundedProgress.setProgress(percent);
        // Multiplying by 100.0 forces double arithmetic for the label: 3333 of 10000 gives
        // "33.33", and the "0.00" pattern keeps two decimals, so 2500 of 10000 gives "25.00".
        String percentText = new DecimalFormat("0.00" ).format( project.accountYes * 100.0 / project.account );
        holder.fundedPercentView.setText(percentText + "%");
        // Both images load on every bind so a recycled row shows this project's pictures.
        ImageLoader.getInstance().displayImage(project.imgPath1, holder.image1);
        ImageLoader.getInstance().displayImage(project.imgPath2, holder.image2);
        // carImgUrl is treated as a path under WebUrls.BASE_URL, while imgPath1 and imgPath2 are
        // passed to the loader as given. Both branches set all three visibilities and the
        // listener, so recycled rows never mix the two looks.
        if (project.carImgUrl != null) {
            holder.carImage.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.investButton.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(WebUrls.BASE_URL + project.carImgUrl, holder.carImage);
            holder.projectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // what 12345 lets the Handler tell car-project taps apart from the 1234 sent
                    // by plain rows.
                    handler.obtainMessage(12345, project).sendToTarget();
                }
            });
        } else {
            holder.carImage.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
            holder.investButton.setVisibility(View.VISIBLE);
            holder.projectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.obtainMessage(1234, project).sendToTarget();
                }
            });
        }
        // Status 1 shows "立即投资" on the theme color; 2 and 3 have their own gray labels; any other
        // value falls through to "还款完成", also in gray.
        if (project.status == 1) {
            holder.investButton.setText("立即投资");
            holder.investButton.setBackgroundResource(R.color.colorTheme);
            holder.statusText.setText("立即投资");
            holder.statusText.setBackgroundResource(R.color.colorTheme);
        } else if (project.status == 2) {
            holder.investButton.setText("已满标");
            holder.investButton.setBackgroundResource(R.color.colorGray);
            holder.statusText.setText("已满标");
            holder.statusText.setBackgroundResource(R.color.colorGray);
        } else if (project.status == 3){
            holder.investButton.setText("还款中");
            holder.investButton.setBackgroundResource(R.color.colorGray);
            holder.statusText.setText("还款中");
            holder.statusText.setBackgroundResource(R.color.colorGray);
        } else {
            holder.investButton.setText("还款完成");
            holder.investButton.setBackgroundResource(R.color.colorGray);
            holder.statusText.setText("还款完成");
            holder.statusText.setBackgroundResource(R.color.colorGray);
        }
        return view;
    }

    /**
     * Swaps the reference only; call notifyDataSetChanged so visible rows rebind.
     */
    public void setProjects(List<ProjectResulttBean.ListBean> projects) {
        this.projects = projects;
    }

    /**
     * Caches every view a project row touches so rebinding needs no lookups.
     */
    static class ViewHolder {
        TextView nameView;
        TextView interestAddView;
        TextView profitView;
        TextView timeLimitView;
        TextView accountView;
        TextView fundedPercentView;
        ProgressBar fundedProgress;
        LinearLayout projectLayout;
        LinearLayout investLayout;
        ImageView image1;
        ImageView image2;
        ImageView carImage;
        Button investButton;
        TextView statusText;
    }
}
