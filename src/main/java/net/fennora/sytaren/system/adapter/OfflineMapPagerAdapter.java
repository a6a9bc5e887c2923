/*
 * Feeds a ViewPager with two fixed pages made from views passed in: the full city
 * ExpandableListView at position 0 and the downloaded view at the other position. No pages are
 * created here. instantiateItem adds the matching view to the pager and returns it as the page
 * key, and destroyItem removes it again, so isViewFromObject matches pages by identity.
 */
package net.fennora.sytaren.system.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.fennora.sytaren.common.base.MainApplication;

public class OfflineMapPagerAdapter extends PagerAdapter {

	private ExpandableListView mOfflineMapAllList;
	private View mOfflineMapDownloadedList;
	private ViewPager mContentViewPager;
	protected Context mContext;

	public OfflineMapPagerAdapter(ViewPager contentViewPager,
                                  ExpandableListView offlineMapAllList, View offlineMapDownloadedList) {
		mContentViewPager = contentViewPager;
		mOfflineMapAllList = offlineMapAllList;
		mOfflineMapDownloadedList = offlineMapDownloadedList;
		mContext = MainApplication.getInstance();
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		// Any position other than 0 maps to the downloaded view; with a count of 2, that is only
		// position 1.
		if (position == 0) {
			mContentViewPager.removeView(mOfflineMapAllList);
		} else {
			mContentViewPager.removeView(mOfflineMapDownloadedList);
		}
	}

	@Override
	public Object instantiateItem(View view, int position) {
		if (position == 0) {
			// A view can have only one parent, so destroyItem must remove it before the pager asks
			// for this page again; otherwise addView throws.
			mContentViewPager.addView(mOfflineMapAllList);
			return mOfflineMapAllList;
		} else {
			mContentViewPager.addView(mOfflineMapDownloadedList);
			return mOfflineMapDownloadedList;
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the very view it added.
		return view == object;
	}

}
