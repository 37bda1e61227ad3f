/*
 * Adapts an Integer drawable id to a banner page: createView builds a centre-cropped ImageView,
 * and UpdateUI sets the resource on it.
 */
package com.velvator.gezilicai.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * One page of the home banner: shows the image whose resource id is the page's item.
 */
public class BannerViewHolder implements Holder<Integer> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        // This relies on createView having run on this same holder first, which CBPageAdapter
        // ensures by creating one holder per page.
        imageView.setImageResource(data);
    }
}
