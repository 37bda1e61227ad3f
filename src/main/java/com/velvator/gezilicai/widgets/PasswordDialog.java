/*
 * Shows a dialog with no title bar, one text input and an OK button. On OK it closes and tells the
 * listener whether the typed text equals the password passed to the constructor. The listener is
 * read without a null check, so setListener has to be called before the user can press OK.
 */
package com.velvator.gezilicai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.velvator.gezilicai.R;

/**
 * Asks for a project's access password. "确定" closes the dialog and tells the listener whether
 * the typed text equals the password the dialog was made with.
 */
public class PasswordDialog extends Dialog {

    public interface PasswordListener {
        void onResult(boolean correct);
    }

    private PasswordListener listener;

    public PasswordDialog(Context context, final String password) {
        super(context);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_password_dialog);
        final EditText input = (EditText) findViewById(R.id.widget_password_input);
        findViewById(R.id.widget_password_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog closes first, then the result is reported. String.equals makes the
                // match exact and case-sensitive, so leading or trailing spaces count.
                listener.onResult(input.getText().toString().equals(password));
            }
        });
    }

    /**
     * Sends the title to the layout's own title view, because the window title was removed in the
     * constructor. Only the CharSequence form is overridden.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.widget_password_title)).setText(title);
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }
}
