/*
 * Backs a list of PhotoUpImageBucket entries, where each row is a
 * FragmentSystemPersonalDetailsImagelistItemHolder. getView creates that holder only when no
 * recycled view is given, keeps it in the view's tag, and rebinds it to the current bucket on
 * every call. setmDataList swaps in a new list and redraws.
 */
package net.fennora.sytaren.system.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.system.holder.FragmentSystemPersonalDetailsImagelistItemHolder;
import net.fennora.sytaren.system.model.PhotoUpImageBucket;

public class GalleryAdapter extends BaseAdapter{
	private List<PhotoUpImageBucket> mDataList = new ArrayList<PhotoUpImageBucket>();
	private FragmentSystemPersonalDetailsImagelistItemHolder mItemHolder;
	
	/**
	 * The list is kept by reference, not copied, and must not be null because getCount calls size
	 * on it.
	 */
	public GalleryAdapter(List<PhotoUpImageBucket> dataList) {
		mDataList = dataList;
	}
	
	public List<PhotoUpImageBucket> getmDataList() {
		return mDataList;
	}

	public void setmDataList(List<PhotoUpImageBucket> mDataList) {
		this.mDataList = mDataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public PhotoUpImageBucket getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a row's id changes whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			// mItemHolder holds only the most recently created holder; each row reaches its own
			// holder through the ViewHolder stored in its tag.
			mItemHolder = new FragmentSystemPersonalDetailsImagelistItemHolder();
			viewHolder.view = mItemHolder;
			convertView = mItemHolder.getView();
			convertView.setTag(viewHolder);
		}
		
		// Rebinding on every call is needed because a recycled view may still show the bucket of
		// another position.
		viewHolder.view.setPhotoUpImageBucket(getItem(position));
		
		return convertView;
	}

	static class ViewHolder {
		public FragmentSystemPersonalDetailsImagelistItemHolder view;
	}
}
