/*
 * Shows a full-screen pager over image URLs passed in the Intent, opened at a chosen page. One
 * view per URL is inflated and its image requested up front. The same view objects are then handed
 * to ImagePagerAdapter, which attaches and detaches them as the pager needs. A text indicator
 * shows the 1-based page number and the total; it is set once at start and updated on each page
 * selection.
 */
package com.velvator.gezilicai.activity.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//车贷标车辆图片
public class CarDetailActivity extends BaseActivity {

    ViewPager viewPager;
    /**
     * Built once with one page view per URL in order, so each view's index matches its URL's index
     * in imageUrls.
     */
    ArrayList<View> itemViews;
    TextView pageIndicator;
    String[] imageUrls;
    ImageView currentImage;
    String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);

        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageIndicator = (TextView) findViewById(R.id.textView);
        imageUrls = getIntent().getStringArrayExtra("list");
        itemViews = new ArrayList<>();
        // The list extra is required, and its length sets the page count; an empty array gives a
        // pager with no pages.
        for (int i = 0; i < imageUrls.length; i++) {
            itemViews.add(getLayoutInflater().inflate(R.layout.item_car, null));
        }

        for (int i = 0; i < itemViews.size(); i++) {
            currentImage = (ImageView) itemViews.get(i).findViewById(R.id.imageView);
            ImageLoader.getInstance().displayImage(imageUrls[i], currentImage);
        }
        viewPager.setAdapter(new ImagePagerAdapter(itemViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                pageIndicator.setText(i + 1 + "/" + itemViews.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The start page arrives as a string and must parse as an integer; the indicator is
        // 1-based, so start page 2 of 5 images shows 3/5.
        position = getIntent().getStringExtra("type");
        pageIndicator.setText(Integer.parseInt(position) + 1 + "/" + itemViews.size());
        viewPager.setCurrentItem(Integer.parseInt(position));
    }

    public static void start(Activity activity, String[] imageUrls, String startPage) {
        activity.startActivity(new Intent(activity, CarDetailActivity.class)
                .putExtra("list", imageUrls)
                .putExtra("type", startPage));

    }

    /**
     * Never creates views; it only adds and removes the prebuilt ones, and each page's view also
     * serves as its key object.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<View> views;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        // 是否将instantiateItem()方法构造返回的值对应到view上,为了判断视图和对象
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 创建指定位置的页面,ViewPager是一次加载三张图,前一张,当前一张,后一张
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        /**
         * 销毁非相邻pager
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list and is added again when the page comes
            // back into range.
            container.removeView(views.get(position));
        }

    }

}
