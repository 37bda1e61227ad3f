/*
 * A SeekBar that shows a value but ignores touches, so only code that sets its progress changes
 * it.
 */
package com.velvator.gezilicai.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that only shows a project's funded share: the code sets the progress, touches don't
 * move it.
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super means no touch is consumed and the thumb never
        // moves; the event goes back up to the parent views.
        return false;
    }
}
