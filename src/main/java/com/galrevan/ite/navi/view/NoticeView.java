/*
 * Holds a vertical stack of child views alongside a list of notices, and runs a background thread
 * that once a second walks the notices. For each notice it removes, it asks the UI thread to drop
 * the first child and subtract that child's height from contentHeight. The updater field marks the
 * live thread: detaching sets it to null, and attaching again starts a new one.
 */
package com.galrevan.ite.navi.view;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.model.Constants2;

import java.util.ArrayList;
import java.util.Iterator;

public class NoticeView extends LinearLayout {

	public boolean ready = true;
	/**
	 * volatile so the loop sees the null written by onDetachedFromWindow.
	 */
	private volatile Thread updater;
	public Context context;
	public ArrayList<Constants2> notices = new ArrayList<Constants2>();//滚动公告

	public NoticeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		startUpdating(context);
	}

	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		startUpdating(context);
	}

	public NoticeView(Context context) {
		super(context);
		startUpdating(context);
	}
	
	public int contentHeight;

	/**
	 * Every constructor calls this, and each call starts a thread that runs until the view is
	 * detached from its window.
	 */
	public final void startUpdating(Context context) {
		this.context = context;
		this.setOrientation(VERTICAL);
		updater = new Thread() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// Comparing with this stops an old loop once the field is cleared or replaced by a
				// newer thread.
				while (updater == this) {
					// ready stays false while a pass runs, so passes don't overlap.
					if (ready && notices.size() != 0) {
						ready = false;

						for (Iterator<Constants2> iter = notices.iterator(); iter
								.hasNext();) {
							Constants2 dn = iter.next();

							if (System.currentTimeMillis() > 60000) {
								iter.remove();
								((Activity) NoticeView.this.context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										View v = NoticeView.this.getChildAt(0);
										if (v != null) {
											contentHeight -= v.getHeight();
										}
										NoticeView.this.removeView(v);
									}
								});
							}
						}
						ready = true;
					}
					SystemClock.sleep(1000);
				}
			}
		};
		updater.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// On the first attach the constructor's thread is still current, so this only restarts
		// after a detach.
		if (updater == null) {
			startUpdating(context);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		updater = null;
		super.onDetachedFromWindow();
	}

}
