/*
 * Container that prepares sizing for lane icons: both constructors run initLayout, which converts
 * fixed dp sizes to pixels for two reusable LayoutParams objects and centres children
 * horizontally. The two drawable arrays are indexed tables of lane images, and frontImages refers
 * to the very same array as backgroundImages, so a change to one element shows in both.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.galrevan.ite.R;

public class DriveWayLinear extends LinearLayout {
	
	/**
	 * 车道背景图标资源id
	 */
	public final int[] backgroundImages = new int[] {
		
			R.drawable.landback_0, R.drawable.landback_1, R.drawable.landback_2, R.drawable.landback_3,
		
			R.drawable.landback_4, R.drawable.landback_5, R.drawable.landback_6, R.drawable.landback_7,
		
			R.drawable.landback_8, R.drawable.landback_9, R.drawable.landback_a, R.drawable.landback_b,
		
			R.drawable.landback_c, R.drawable.landback_d, R.drawable.landback_e, R.drawable.landback_f,
		
			R.drawable.landback_g, R.drawable.landback_h, R.drawable.landback_i, R.drawable.landback_j,
		
			R.drawable.landfront_kk, R.drawable.landback_l
	};
	

	/**
	 * 推荐车道的图标（按方向码取用；没有单独的高亮图时与背景图相同）
	 */
	public final int[] frontImages = backgroundImages;

	/**
	 * 背景图布局
	 */
	public LayoutParams laneParams;

	/**
	 * 图标布局
	 */
	public LayoutParams lineParams;
	public DriveWayLinear(Context context) {
		this(context, null);
	}

	public DriveWayLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs on every construction path, so laneParams and lineParams are set before any caller
		// reads them.
		initLayout(context);
	}

	public final void initLayout(Context context) {
		// applyDimension returns a float that the cast truncates; at density 2.0 the 39dp height
		// becomes 78 pixels, while the width stays WRAP_CONTENT.
		laneParams = new LayoutParams(LayoutParams.WRAP_CONTENT , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 39.0f, context.getResources().getDisplayMetrics()));
		// Icon slots get a fixed 22dp by 39dp box, which is 44 by 78 pixels at density 2.0.
		lineParams = new LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22.0f, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 39.0f, context.getResources().getDisplayMetrics()));
		laneParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		lineParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

}
