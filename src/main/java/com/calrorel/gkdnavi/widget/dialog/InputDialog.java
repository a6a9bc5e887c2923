/*
 * Builds a dialog with one or two labelled text fields plus confirm and cancel buttons, sized from
 * the screen's shorter side. The constructor inflates the layout and binds every view. setContent
 * then chooses one or two fields, sets the labels and stores the listener, and setTitle sets the
 * heading. Confirm passes both fields' current text to the listener and closes the dialog; cancel
 * only closes it.
 */
package com.calrorel.gkdnavi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavex.resource.R;

public class InputDialog extends Dialog implements View.OnClickListener {

	public final TextView titleView;
	public final TextView confirmButton;
	public final TextView cancelButton;
	public final TextView inputLabel1;
	public final TextView inputLabel2;

	public final LinearLayout inputLayout2;

	public final EditText inputField1;
	public final EditText inputField2;

	public InputConfirmListener confirmListener;

	public InputDialog(Context context) {
		this(context, 0);
	}

	public InputDialog(Context context, int theme) {
		super(context, theme);

		// Must come before setContentView, because Android only accepts window features before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.bsdz_dialog_input);

		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int shortSide = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;

		// Width is the shorter screen side minus 32 dp, so the dialog fits in either orientation.
		// For example, a 1080 px short side at density 3 gives 1080 - 96 = 984 px.
		layoutParams.width = (int) (shortSide - 32 * density);

		window.setAttributes(layoutParams);

		titleView = findViewById(R.id.title);
		confirmButton = findViewById(R.id.confirm);
		cancelButton = findViewById(R.id.cancel);
		inputLabel1 = findViewById(R.id.input_name1);
		inputLabel2 = findViewById(R.id.input_name2);
		inputLayout2 = findViewById(R.id.input2);
		inputField1 = findViewById(R.id.et1);
		inputField2 = findViewById(R.id.et2);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.confirm) {
			// The second field's text is passed even when its row is hidden.
			confirmListener.confirm(inputField1.getText().toString(), inputField2.getText().toString());
			dismiss();
		} else if (id == R.id.cancel) {
			dismiss();
		}
	}

	/**
	 * Throws for any inputNum outside 1..2. When label1 is null, only the listener is stored, and
	 * the labels and second row stay as the layout left them. A null label2 is shown as empty
	 * text.
	 */
	public InputDialog setContent(int inputNum, String label1, String label2, InputConfirmListener listener) {
		if (inputNum > 2 || inputNum < 1) {
			throw new IllegalAccessError("inputNum only 1 or 2");
		}
		this.confirmListener = listener;
		if (label1 == null) {
			return this;
		}
		if (inputNum == 1) {
			inputLayout2.setVisibility(View.GONE);
		} else {
			inputLabel2.setText(null == label2 ? "" : label2);
		}

		inputLabel1.setText(label1);
		return this;
	}

	public InputDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public interface InputConfirmListener {
		void confirm(String value1, String value2);
	}
}
