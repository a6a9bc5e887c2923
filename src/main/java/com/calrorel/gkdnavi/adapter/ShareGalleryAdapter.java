/*
 * Supplies a list of ShareLayoutActivity.Appinfo entries to an AdapterView, one row per entry
 * showing its title and icon. getCount treats a null list as empty. getView inflates
 * bsdz_item_share_layout only when it is given no reused view, then fills in the title and icon
 * for position i.
 */
package com.calrorel.gkdnavi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorel.gkdnavi.ShareLayoutActivity;
import com.garsavex.resource.R;

import java.util.List;

public class ShareGalleryAdapter extends BaseAdapter {

	/**
	 * Stored as a raw List, so getView casts each element back to Appinfo.
	 */
	public final List items;
	public final Context context;

	public ShareGalleryAdapter(Context context, List<ShareLayoutActivity.Appinfo> appinfoList) {
		this.context = context;
		this.items = appinfoList;
	}

	public int getCount() {
		if (null == items) {
			return 0;
		}
		return items.size();
	}

	public Object getItem(int i) {
		// The index is passed straight to List.get, which throws for an index outside the list.
		return items.get(i);
	}

	public long getItemId(int i) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		View inflate;
		if (view == null) {
			// Inflating with a null parent means layout parameters on the root of the item layout
			// are not applied.
			inflate = LayoutInflater.from(context).inflate(R.layout.bsdz_item_share_layout, (ViewGroup)null);
		} else {
			inflate = view;
		}
		TextView textView = (TextView) inflate.findViewById(R.id.title);
		ImageView imageView = (ImageView) inflate.findViewById(R.id.icon);
		textView.setText(((ShareLayoutActivity.Appinfo) items.get(i)).title);
		imageView.setImageDrawable(((ShareLayoutActivity.Appinfo) items.get(i)).icon);
		return inflate;
	}
}
