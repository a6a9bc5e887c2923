/*
 * Shows a message dialog with an optional title, a confirm button, and a cancel button that only
 * appears when it has text. The constructor inflates and sizes the window, and chained setters
 * fill in texts and store listeners. show() hides an empty cancel button just before display.
 * Either button runs its listener, if one is set, and then dismisses the dialog.
 */
package com.calrorel.gkdnavi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsavex.resource.R;

public class NoticeDialog extends Dialog implements View.OnClickListener {

	public final TextView titleView;
	public final TextView messageView;
	public final TextView confirmButton;
	public final TextView cancelButton;
	public final View divider;

	public OnClickListener confirmListener;
	public OnClickListener cancelListener;

	public NoticeDialog(Context context) {
		this(context, 0);
	}

	public NoticeDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.bsdz_dialog_notice);

		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		// Replaces the default window background with a transparent one, so only what the layout
		// draws is visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width is 80% of the display width, so 1080 px gives 864 px. Unlike the other dialogs,
		// this uses the width rather than the shorter side.
		layoutParams.width = (int) (dm.widthPixels * 0.8);

		window.setAttributes(layoutParams);

		titleView = findViewById(R.id.title);
		messageView = findViewById(R.id.tv_notice);
		confirmButton = findViewById(R.id.confirm);
		cancelButton = findViewById(R.id.cancel);
		divider = findViewById(R.id.spline);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void show() {
		// Checked at show time, so a cancel button that was never given text stays hidden whatever
		// order the setters ran in.
		if( TextUtils.isEmpty(cancelButton.getText().toString())){
			cancelButton.setVisibility(View.GONE);
		}
		super.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Listeners are optional; when one is null, the button still closes the dialog.
		if (id == R.id.confirm) {
			if (confirmListener != null) {
				confirmListener.onClick();
			}
			dismiss();
		} else if (id == R.id.cancel) {
			if (cancelListener != null) {
				cancelListener.onClick();
			}
			dismiss();
		}
	}

	public NoticeDialog setOnConfirmClickListener(String text, OnClickListener listener) {
		confirmButton.setText(text);
		confirmListener = listener;
		return this;
	}

	public NoticeDialog setOnCancelClickListener(String text, OnClickListener listener) {
		// Also reveals the divider that separates the two buttons.
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setText(text);
		divider.setVisibility(View.VISIBLE);
		cancelListener = listener;
		return this;
	}

	public NoticeDialog setTitle(String title) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		return this;
	}

	public NoticeDialog setMessage(int resId) {
		messageView.setText(resId);
		return this;
	}

	public NoticeDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	public interface OnClickListener {
		void onClick();
	}
}
