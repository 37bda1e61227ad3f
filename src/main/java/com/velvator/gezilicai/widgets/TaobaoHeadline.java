/*
 * Builds a horizontal ticker from an inflated layout. A ViewFlipper shows one title per child,
 * sliding the current one up and out while the next comes in from below every 3 s. setData
 * rebuilds the children in list order, and a tap looks up the bean at the flipper's displayed
 * child index, so the children and the list must stay index-aligned. Taps on the title and on
 * "more" go to the listener set with setHeadlineClickListener; with no listener they do nothing.
 */
package com.velvator.gezilicai.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.HeadLineBean;

import java.util.List;

/**
 * The home notice ticker: one title at a time, rolling up to the next every 3 s, with a "more"
 * control at the right. A tap on the title reports that line, a tap on "more" asks for the list.
 */
public class TaobaoHeadline extends LinearLayout {

    public interface HeadlineClickListener {
        void onItemClick(HeadLineBean bean);

        void onMoreClick();
    }

    private final ViewFlipper flipper;
    /**
     * Kept so a tap can map the displayed child index back to its bean. It is the same list whose
     * titles fill the flipper.
     */
    private List<HeadLineBean> data;
    private HeadlineClickListener listener;

    public TaobaoHeadline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_taobao_headline, this, true);
        flipper = (ViewFlipper) findViewById(R.id.widget_headline_flipper);
        // 3000 ms between flips; with the 500 ms animations, each title stands still for about 2.5
        // s.
        flipper.setFlipInterval(3000);
        // The incoming title starts one own-height below (1f) and ends in place. The outgoing
        // title moves from in place to one height above (-1f), which gives an upward roll.
        flipper.setInAnimation(roll(1f, 0f));
        flipper.setOutAnimation(roll(0f, -1f));
        flipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips taps that come before setData or while the list is empty, when there is no
                // bean at the displayed index.
                if (listener != null && data != null && !data.isEmpty()) {
                    listener.onItemClick(data.get(flipper.getDisplayedChild()));
                }
            }
        });
        findViewById(R.id.widget_headline_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
    }

    /**
     * Builds a vertical slide over 500 ms. x stays at 0, and y moves from fromY to toY measured in
     * multiples of the view's own height.
     */
    private static Animation roll(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * data must not be null, because the loop iterates it directly. Flipping stops before the old
     * children are removed and restarts only for two or more titles, so a single title stays
     * still.
     */
    public void setData(List<HeadLineBean> data) {
        this.data = data;
        flipper.stopFlipping();
        flipper.removeAllViews();
        for (HeadLineBean bean : data) {
            TextView line = new TextView(getContext());
            // Each title takes one line, cut with an ellipsis at the end, so a long title never
            // makes the ticker taller.
            line.setSingleLine();
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setText(bean.getTitle());
            flipper.addView(line);
        }
        if (data.size() > 1) {
            flipper.startFlipping();
        }
    }

    public void setHeadlineClickListener(HeadlineClickListener listener) {
        this.listener = listener;
    }
}
