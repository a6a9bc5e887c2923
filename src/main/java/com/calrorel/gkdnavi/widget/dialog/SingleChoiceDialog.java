/*
 * Shows a single-choice list with confirm and cancel buttons. setSingleChoiceItems wraps the given
 * strings in ItemBean objects, marks the checked one, and attaches the shared adapter plus a
 * row-click listener that moves the selection. The window width follows the shorter screen side,
 * and the list's height is capped once the window gains focus. Confirm reports the selected text
 * and index to the listener; cancel just closes the dialog.
 */
package com.calrorel.gkdnavi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavex.resource.R;

import java.util.ArrayList;

public class SingleChoiceDialog extends Dialog implements View.OnClickListener {

	public final TextView titleView;
	public final TextView confirmButton;
	public final TextView cancelButton;
	public final ListView listView;

	/**
	 * Index into items of the current choice; the row-click listeners keep it in step with each
	 * ItemBean's selected flag.
	 */
	public int selectedIndex;
	public ArrayList<ItemBean> items;

	public OnItemClickListener itemClickListener;

	public final SingleChoiceAdapter adapter = new SingleChoiceAdapter(this);

	/**
	 * Kept as fields because onWindowFocusChanged needs them after construction to compute the
	 * list height cap.
	 */
	public final int shortSide;
	public final float density;

	public SingleChoiceDialog(Context context) {
		this(context, 0);
	}

	public SingleChoiceDialog(Context context, int theme) {
		super(context, theme);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.bsdz_dialog_list);

		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		shortSide = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;

		layoutParams.width = (int) (shortSide - 32 * density);

		window.setAttributes(layoutParams);

		titleView = findViewById(R.id.title);
		confirmButton = findViewById(R.id.confirm);
		cancelButton = findViewById(R.id.cancel);
		listView = findViewById(R.id.list);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The list's height is known once the window is laid out and focused. The list is capped
		// at the shorter side minus 112 dp, so 1080 px at density 3 gives 1080 - 336 = 744 px.
		if( hasFocus){
			if (listView.getHeight() > shortSide - 112*density) {
				ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
				layoutParams.height = (int) (shortSide - 112*density);
				listView.setLayoutParams(layoutParams);
			}

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.confirm) {
			// Reports the index left by the last row click, or the initial checkedItem if no row
			// was clicked.
			itemClickListener.onItemClick(items.get(selectedIndex).content, selectedIndex);
			dismiss();
		} else if (id == R.id.cancel) {
			dismiss();
		}
	}

	/**
	 * Replaces any previous items. checkedItem must be a valid index into the list, or get throws
	 * IndexOutOfBoundsException.
	 */
	public SingleChoiceDialog setSingleChoiceItems(final ArrayList<String> items, int checkedItem, OnItemClickListener listener) {
		this.itemClickListener = listener;
		this.items = new ArrayList<>();
		for (String item : items) {
			ItemBean itemBean = new ItemBean();
			itemBean.content = item;
			this.items.add(itemBean);
		}
		this.selectedIndex = checkedItem;
		this.items.get(selectedIndex).selected = true;

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SingleChoiceItemListener(this));

		return this;
	}

	/**
	 * Works like the list overload but reads the strings from a string-array resource.
	 */
	public SingleChoiceDialog setSingleChoiceItems(final int itemsResId, int checkedItem, OnItemClickListener listener) {
		this.itemClickListener = listener;
		String[] items = getContext().getResources().getStringArray(itemsResId);
		this.items = new ArrayList<>();
		for (String item : items) {
			ItemBean itemBean = new ItemBean();
			itemBean.content = item;
			this.items.add(itemBean);
		}
		this.selectedIndex = checkedItem;
		this.items.get(selectedIndex).selected = true;

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SingleChoiceItemClickListener(this));

		return this;
	}

	public SingleChoiceDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public interface OnItemClickListener {
		void onItemClick(String item, int index);
	}
}
