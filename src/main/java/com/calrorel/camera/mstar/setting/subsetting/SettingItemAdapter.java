/*
 * Supplies the rows of the sub-setting list. There is one row per entry of mMenuItem, each a
 * ChoiceListItemView labelled with SettingStaticTable's value for that entry.
 */
package com.calrorel.camera.mstar.setting.subsetting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrorel.camera.data.SettingStaticTable;

import java.util.List;

public final class SettingItemAdapter extends BaseAdapter {

	public final MstarSubSettingActivity activity;
	public final List mMenuItem;
	public final MstarSubSettingActivity outerActivity;

	public SettingItemAdapter(MstarSubSettingActivity outerActivity,
			MstarSubSettingActivity activity, List mMenuItem) {
		this.outerActivity = outerActivity;
		this.activity = activity;
		this.mMenuItem = mMenuItem;
	}

	@Override
	public final int getCount() {
		return mMenuItem.size();
	}

	@Override
	public final Object getItem(int position) {
		// Items are not exposed here. SubSettingItemClickListener reads mMenuItem by position
		// instead.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// A new row is built on every call and convertView is not reused. outerActivity is the
		// enclosing instance the inner class needs, and activity is its first constructor
		// argument.
		MstarSubSettingActivity.ChoiceListItemView view = outerActivity.new ChoiceListItemView(activity, null);
		String item = (String) mMenuItem.get(position);
		view.setName(SettingStaticTable.getValue(item));
		return view;
	}

}
