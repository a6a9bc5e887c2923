/*
 * Lists every city the OfflineMapManager reports, with cities still downloading first and then
 * finished ones, each drawn by an OfflineMapChild. initCityList rebuilds that combined list from
 * the manager and redraws, and callers invoke it again to refresh. getView reuses each row's child
 * through the view tag and rebinds it to the city at that position.
 */
package net.fennora.sytaren.system.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;

import java.util.ArrayList;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.system.model.OfflineMapChild;
import net.fennora.sytaren.system.source_bean.DrawableBean;
import net.fennora.sytaren.system.source_bean.StringBean;

public class OfflineMapDownManagerFragmentAdapter extends BaseAdapter {
	/**
	 * Static, so it is filled once from StringBean by the first instance and shared by all later
	 * ones, which skip the rebuild.
	 */
	private static String[] CONTENT;
	private ArrayList<OfflineMapCity> mDoanManageCityList = new ArrayList<OfflineMapCity>();
	protected OfflineMapManager amapManager;
	private Activity mContext;
	private OfflineMapChild currentOfflineChild;
	private StringBean mStringBean;
	private DrawableBean mDrawableBean;

	public OfflineMapDownManagerFragmentAdapter(OfflineMapManager amapManager, Activity systemOfflineMapDownActivity) {
		mStringBean = StringBean.getInstance(MainApplication.getInstance());
		mDrawableBean = DrawableBean.getInstance(MainApplication.getInstance());

		if (CONTENT == null) {
			CONTENT = new String[] {
					mStringBean.system_offline_downloading,
					mStringBean.system_offline_downloaded
			};
		}

		this.mContext = systemOfflineMapDownActivity;
		this.amapManager = amapManager;
		initCityList();
	}

	public void initCityList() {
		// Without a manager, the list is left as it is and no redraw happens.
		if (null == amapManager)
			return;
		// Clearing first keeps repeated calls from duplicating cities. Example: 2 downloading and
		// 3 downloaded cities fill positions 0 to 1 and 2 to 4.
		mDoanManageCityList.clear();
		ArrayList<OfflineMapCity> downloadingCityList = amapManager.getDownloadingCityList();
		if (!(null == downloadingCityList || downloadingCityList.isEmpty())) {
			mDoanManageCityList.addAll(downloadingCityList);
		}

		ArrayList<OfflineMapCity> downloadOfflineMapCityList = amapManager.getDownloadOfflineMapCityList();
		if (downloadOfflineMapCityList != null && !downloadOfflineMapCityList.isEmpty()) {
			mDoanManageCityList.addAll(downloadOfflineMapCityList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDoanManageCityList.size();
	}

	@Override
	public OfflineMapCity getItem(int position) {
		return mDoanManageCityList.get(position);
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
			// currentOfflineChild holds only the latest created child; each row keeps its own
			// child in the tag.
			currentOfflineChild = new OfflineMapChild(amapManager, mContext);
			convertView = currentOfflineChild.getmChildView();
			viewHolder.mOfflineChild = currentOfflineChild;
			convertView.setTag(viewHolder);
		}
		OfflineMapCity mapCity = getItem(position);
		// Rows here pass true as the second argument, unlike the city-list and search adapters,
		// which pass false.
		viewHolder.mOfflineChild.setmMapCity(mapCity, true);
		return convertView;
	}

	public final class ViewHolder {
		public OfflineMapChild mOfflineChild;
	}

}
