/*
 * Builds a dialog in code: a message, an enter button and, for type 6 only, a cancel button,
 * stacked vertically. Both buttons go to onClick, which passes the tap to whichever listener is
 * set. The dialog never dismisses itself, so the listener has to. A tag lets the caller keep an
 * object with the dialog.
 */
package com.zentetec.more.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with buttons. Type 6: two buttons, reported to a {@link ChoiceListener}; type 7: one
 * button, reported to a {@link DialogCallback}. The listener decides whether the dialog closes.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

	private final TextView messageText;
	private final Button enterButton;
	private final Button cancelButton;
	private ChoiceListener choiceListener;
	private DialogCallback dialogCallback;
	private Object tag;

	public MessageDialog(Activity activity, int type) {
		super(activity);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		messageText = new TextView(activity);
		enterButton = new Button(activity);
		enterButton.setText("确定");
		cancelButton = new Button(activity);
		cancelButton.setText("取消");
		content.addView(messageText);
		content.addView(enterButton);
		// Any type other than 6 leaves the cancel button out of the layout, but it is still built
		// and wired, so setButtonTexts works for every type.
		if (type == 6) {
			content.addView(cancelButton);
		}
		enterButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setContentView(content);
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			if (choiceListener != null) {
				choiceListener.onCancelListener(v);
			}
		} else if (choiceListener != null) {
			choiceListener.onEnterListener(v);
		} else if (dialogCallback != null) {
			dialogCallback.onEntermsgListener(v);
		}
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void setButtonText(String text) {
		enterButton.setText(text);
	}

	public void setButtonTexts(String enterText, String cancelText) {
		enterButton.setText(enterText);
		cancelButton.setText(cancelText);
	}

	public void setChoiceListener(ChoiceListener listener) {
		this.choiceListener = listener;
	}

	public void setDialogCallback(DialogCallback callback) {
		this.dialogCallback = callback;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}
}
