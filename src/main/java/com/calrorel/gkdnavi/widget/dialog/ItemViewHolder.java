/*
 * Caches the text and radio-button views of one list row; the holder is stored as that row's tag.
 */
package com.calrorel.gkdnavi.widget.dialog;

import android.widget.RadioButton;
import android.widget.TextView;

public final class ItemViewHolder {
	
	public TextView text;
	public RadioButton radioButton;
}
