/*
 * Shows a turn icon picked by index from a fixed table of mipmap images. A new bitmap is decoded
 * only when the index changes, and the bitmap it replaces is recycled; currentIconType and
 * currentBitmap carry the shown index and bitmap between calls.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galrevan.ite.R;

public class NextTurnTipView extends ImageView {

	public long currentIconType = -1;
	public Bitmap currentBitmap;
	 
	public void setIconType(int iconType){
		// The table has 21 entries (indices 0 to 20), so a larger index leaves the current icon as
		// it is.
		if(iconType > 20){
			return;
		}
		try {
			// currentIconType starts at -1, so the first valid index always decodes; calling with
			// 5 twice decodes only once.
			if(currentIconType != iconType){
				Bitmap newBitmap = BitmapFactory.decodeResource(getResources(), iconResIds[iconType]);
				setImageBitmap(newBitmap);
				try {
					// The old bitmap is recycled after the new one is shown, so it must not be
					// used anywhere else.
					if(currentBitmap != null){
						currentBitmap.recycle();
						currentBitmap = null;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				currentBitmap = newBitmap;
				currentIconType = iconType;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Indices 0, 1, 9 and 20 all show sou9; every other index n from 2 to 19 shows the image of
	 * the same number.
	 */
	public int[] iconResIds = new int[]{
			R.mipmap.sou9,
			R.mipmap.sou9,
			R.mipmap.sou2,
			R.mipmap.sou3,
			R.mipmap.sou4,
			R.mipmap.sou5,
			R.mipmap.sou6,
			R.mipmap.sou7,
			R.mipmap.sou8,
			R.mipmap.sou9,
			R.mipmap.sou10,
			R.mipmap.sou11,
			R.mipmap.sou12,
			R.mipmap.sou13,
			R.mipmap.sou14,
			R.mipmap.sou15,
			R.mipmap.sou16,
			R.mipmap.sou17,
			R.mipmap.sou18,
			R.mipmap.sou19,
			R.mipmap.sou9,
	};

	public NextTurnTipView(Context context) {
		super(context);
	}

	public NextTurnTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NextTurnTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
