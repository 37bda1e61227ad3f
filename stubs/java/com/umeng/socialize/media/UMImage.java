package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the share service's UMImage, written for this project: the picture to share with.
 */
public class UMImage {
    final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        // Holder and CBViewHolderCreator match the library's interfaces as shown, and
        // CBLoopViewPager, UMImage and AppServer have nothing here that is certain to differ from
        // what they imitate, so they take no comment.
        this.bitmap = bitmap;
    }
}
