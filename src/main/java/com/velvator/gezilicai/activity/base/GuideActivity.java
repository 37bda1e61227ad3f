/*
 * Shows a three-page swipe-through introduction with a row of dot indicators, ending in a button
 * that opens the main screen. onCreate inflates the pages once and builds one ImageView dot per
 * page. GuidePagerAdapter adds and removes those same page views as the ViewPager asks, and
 * IndicatorPageListener restyles the dots whenever a page is selected.
 */
package com.velvator.gezilicai.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    ViewPager viewPager;

    List<View> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        indicatorGroup = (ViewGroup) findViewById(R.id.group);

        pages = new ArrayList<>();
        pages.add(getLayoutInflater().inflate(R.layout.guide_01, null));
        pages.add(getLayoutInflater().inflate(R.layout.guide_02, null));
        pages.add(getLayoutInflater().inflate(R.layout.guide_03, null));

        // Builds one dot per page, each 20x20 pixels with 10-pixel margins. The first dot starts
        // with page_indicator, the same background onPageSelected gives the current page, because
        // the pager opens on page 0.
        indicators = new ImageView[pages.size()];
        for (int i = 0; i < pages.size(); i++){
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(10, 10, 10, 10);
            imageView.setLayoutParams(params);
            imageView.setPadding(20, 0, 20, 0);
            indicators[i] = imageView;
            if (i == 0){
                indicators[i].setBackgroundResource(R.mipmap.page_indicator);
            }else {
                indicators[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            }
            //默认选中第一张图片
            indicatorGroup.addView(indicators[i]);
        }

        viewPager.setAdapter(new GuidePagerAdapter(pages));
        viewPager.addOnPageChangeListener(new IndicatorPageListener(indicators));
    }

    class GuidePagerAdapter extends PagerAdapter {
        private List<View> pages;

        public GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            // Only the last page's login button is wired. It opens MainActivity and finishes the
            // guide, so Back does not return here.
            if (position == pages.size() - 1){
                ((Button) pages.get(position).findViewById(R.id.login)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.start(GuideActivity.this);
                        finish();
                    }
                });
            }
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same cached view, so it can be added again when the user swipes back.
            container.removeView(pages.get(position));
        }
    }

    //指示器
    ImageView[] indicators;

    //ViewPager页面改变监听器 控制指示器的样式
    class IndicatorPageListener implements ViewPager.OnPageChangeListener{
        private ImageView[] indicators;

        public IndicatorPageListener(ImageView[] indicators) {
            this.indicators = indicators;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < indicators.length; i++){
                indicators[position].setBackgroundResource(R.mipmap.page_indicator);
                if (position != i){
                    indicators[i].setBackgroundResource(R.mipmap.page_indicator_focused);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    //指示器图标容器
    ViewGroup indicatorGroup;

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, GuideActivity.class));
    }
}
