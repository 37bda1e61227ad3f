/*
 * Holds the callback a drop-down popup uses to report which row was picked.
 */
package com.velvator.gezilicai.widgets;

/** Callbacks of the app's popups. */
public class PopupCallbacks {

    /** A row of a DropDownPopup was picked. */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
