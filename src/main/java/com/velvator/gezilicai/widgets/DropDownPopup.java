/*
 * Fills a ListView from the given strings using the platform's one-line row layout, and uses that
 * list as the popup's content.
 */
package com.velvator.gezilicai.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list of texts under a view (showAsDropDown). Picking a row tells the listener its
 * position and closes the popup; a touch outside closes it too.
 */
public class DropDownPopup extends PopupWindow {

    private final ListView listView;
    private PopupCallbacks.OnItemSelectedListener listener;

    public DropDownPopup(Context context, List<String> items) {
        super(context);
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener runs, so a listener that opens another
                // popup or dialog does so with this one already gone.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set because, on older Android versions, PopupWindow needs one to close
        // on outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        // Being focusable lets the popup take key events, including back.
        setFocusable(true);
    }

    public void setOnItemSelectedListener(PopupCallbacks.OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
