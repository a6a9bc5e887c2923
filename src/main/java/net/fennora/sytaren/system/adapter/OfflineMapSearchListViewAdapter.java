/*
 * Shows offline-map city search results, each row drawn by an OfflineMapChild. getCount also
 * removes the located city from the results once, guarded by isRemoved, so it does not appear
 * among them. notifySpecifiedItem redraws a single visible row found by city name without
 * refreshing the whole list.
 */
package net.fennora.sytaren.system.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;

import java.util.ArrayList;

import net.fennora.sytaren.system.model.OfflineMapChild;
import net.fennora.sytaren.utils.L;

public class OfflineMapSearchListViewAdapter extends BaseAdapter {

	private ArrayList<OfflineMapCity> mCityList = new ArrayList<OfflineMapCity>();
	private OfflineMapCity locatedCity;
	private OfflineMapManager amapManager;
	private Activity mActivity;
	private OfflineMapChild currentOfflineChild;
	private boolean isRemoved;

	/**
	 * The list is kept by reference; getCount and clearAdapterData change it, so the caller's list
	 * changes too.
	 */
	public OfflineMapSearchListViewAdapter(ArrayList<OfflineMapCity> cityList,
                                           OfflineMapManager amapManager, Activity context) {
		this.mCityList = cityList;
		this.amapManager = amapManager;
		this.mActivity = context;
	}

	/**
	 * Passing false re-arms the one-time removal of the located city, for example after new
	 * results are set.
	 */
	public void setRemoved(boolean removed) {
		isRemoved = removed;
	}

	public void setLocatedCity(OfflineMapCity city) {
		locatedCity = city;
	}

	/**
	 * The list position is turned into a child index by subtracting the first visible position.
	 * Example: first visible 10 and the city at 12 give child 2. Cities that are not found or not
	 * on screen are ignored.
	 */
	public void notifySpecifiedItem(ListView listView, String cityName) {
		if (null != listView) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int lastVisiblePosition = listView.getLastVisiblePosition();
			int positionInList = getPositionInList(cityName);

			if (positionInList == -1 || positionInList < firstVisiblePosition
					|| positionInList > lastVisiblePosition) {
				return;
			}

			int childIndex = positionInList - firstVisiblePosition;
			View childView = listView.getChildAt(childIndex);
			if (childView == null) {
				return;
			}
			Object object = childView.getTag();
			if (object instanceof ViewHolder) {
				ViewHolder viewHolder = (ViewHolder) object;
				showSearchView(positionInList, viewHolder);
			}
		}
	}

	/**
	 * Linear search by exact city name that returns the first match, or -1.
	 */
	private int getPositionInList(String cityName) {
		if (mCityList.isEmpty())
			return -1;
		for (int i = 0; i < mCityList.size(); i++) {
			if (mCityList.get(i).getCity().equals(cityName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Does not redraw; the caller must call notifyDataSetChanged.
	 */
	public void setmCityList(ArrayList<OfflineMapCity> mCityList) {
		this.mCityList = mCityList;
	}

	public void clearAdapterData() {
		mCityList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Removes the first city whose name matches the located city, then sets isRemoved so later
		// calls skip the search. The break is needed because continuing a for-each loop after
		// removing from an ArrayList throws ConcurrentModificationException.
		for (OfflineMapCity city : mCityList) {
			if (!isRemoved && isContainLocatedCity(city, locatedCity)) {
				isRemoved = mCityList.remove(city);
				break;
			}
		}
		return mCityList.size();
	}

	@Override
	public OfflineMapCity getItem(int position) {
		return mCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			currentOfflineChild = new OfflineMapChild(amapManager, mActivity);
			convertView = currentOfflineChild.getmChildView();
			viewHolder.mOfflineChild = currentOfflineChild;
			convertView.setTag(viewHolder);
		}
		showSearchView(position, viewHolder);
		return convertView;
	}

	/**
	 * Shared by getView and notifySpecifiedItem, so a full redraw and a single-row refresh bind a
	 * row the same way.
	 */
	private void showSearchView(int position, ViewHolder viewHolder) {
		L.ps("showSearchView", "showSearchView");
		OfflineMapCity city = getItem(position);
		viewHolder.mOfflineChild.setIsProvince(false);
		viewHolder.mOfflineChild.setmMapCity(city, false);
	}

	public final class ViewHolder {
		public OfflineMapChild mOfflineChild;
	}

	/**
	 * Matches by city name; with no located city, nothing is removed.
	 */
	private boolean isContainLocatedCity(OfflineMapCity city,
			OfflineMapCity locatedCity2) {
		if (locatedCity2 != null) {
			return locatedCity2.getCity().equals(city.getCity());
		}
		return false;
	}

}
