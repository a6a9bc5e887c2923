/*
 * Backs an expandable list whose groups are OfflineMapProvince entries from the presenter's
 * initCityListData and whose children are each province's cities. Each city is drawn by an
 * OfflineMapChild built on the AMap OfflineMapManager. The adapter also acts as the list's
 * collapse and expand listener, recording each group's state in isOpen. getGroupView reads isOpen
 * to choose the down or right arrow, so the adapter must be registered as that listener for the
 * arrows to follow. initCityList reloads the provinces and redraws.
 */
package net.fennora.sytaren.system.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.model.OfflineMapChild;
import net.fennora.sytaren.system.present.impl.OfflineMapFragmentPresent;
import net.fennora.sytaren.system.source_bean.DrawableBean;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class OfflineMapCityListFragmentAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {

	private OfflineMapCity locatedCity;
	private OfflineMapManager amapManager;
	private List<OfflineMapProvince> provinceList = new ArrayList<OfflineMapProvince>();
	private Activity mContext;
	private OfflineMapFragmentPresent mOfflineMapFragmentPresent;
	/**
	 * Static, so all instances share the array; it is sized whenever the province list loads.
	 */
	protected static boolean[] isOpen;
	protected DrawableBean mDrawableBean;
	private OfflineMapChild currentOfflineChild;

	/**
	 * Loads the provinces once to size isOpen, then initCityList loads them again when a manager
	 * is present.
	 */
	public OfflineMapCityListFragmentAdapter(OfflineMapManager amapManager,
                                             OfflineMapFragmentPresent offlineMapFragmentPresent, Activity systemOfflineMapDownActivity) {
		this.amapManager = amapManager;
		this.mOfflineMapFragmentPresent = offlineMapFragmentPresent;
		this.mContext = systemOfflineMapDownActivity;

		mDrawableBean = DrawableBean.getInstance(MainApplication.getInstance());

		provinceList = mOfflineMapFragmentPresent.initCityListData();
		// Sized from the first province load; initCityList resizes this array on every reload.
		isOpen = new boolean[provinceList.size()];
		initCityList();
	}

	public void initCityList() {
		// Without a manager, nothing is reloaded or redrawn, and provinceList keeps its previous
		// contents.
		if (null == amapManager) {
			return;
		}
		provinceList = mOfflineMapFragmentPresent.initCityListData();
		// Keeps the flags of groups that still exist, as the list view keeps them expanded.
		isOpen = Arrays.copyOf(isOpen, provinceList.size());
		notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			// currentOfflineChild holds only the latest created child; each row reaches its own
			// child through its tag.
			currentOfflineChild = new OfflineMapChild(amapManager, mContext);
			convertView = currentOfflineChild.getmChildView();
			viewHolder.mOfflineChild = currentOfflineChild;
			convertView.setTag(viewHolder);
		}

		OfflineMapProvince province = provinceList.get(groupPosition);
		// A null province skips binding, so a reused view keeps its earlier city.
		if (province != null) {
			OfflineMapCity city = province.getCityList().get(childPosition);
			viewHolder.mOfflineChild.setIsProvince(false);
			viewHolder.mOfflineChild.setmMapCity(city, false);
		}

		return convertView;
	}

	@Override
	public int getGroupCount() {
		return provinceList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null province reports no children, so it shows as an empty group.
		OfflineMapProvince province = provinceList.get(groupPosition);
		if(province == null) {
			return 0;
		}
		return province.getCityList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		OfflineMapProvince province = provinceList.get(groupPosition);
		if(province == null) {
			return null;
		}
		// The group object is the province name, not the province itself.
		return province.getProvinceName();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Cities are read straight from provinceList in getChildView, not through getChild.
		return null;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.adapter_system_offlinemap_group, null);
		}
		RelativeLayout groupLayout = convertView.findViewById(R.id.rl_item);
		TextView groupText = convertView.findViewById(R.id.group_text);
		ImageView groupImage = convertView.findViewById(R.id.group_image);

		OfflineMapProvince province = provinceList.get(groupPosition);
		// With no province or no drawables, the view is returned without text, colours or arrow
		// being updated.
		if(province == null || mDrawableBean == null){
		    return convertView;
        }

		Theme phoneTheme = ThemeManager.get().getPhoneTheme();
		groupLayout.setBackgroundColor(phoneTheme.color(R.color.C_List_Bg));
		groupText.setTextColor(phoneTheme.color(R.color.C_Text_Main));
		groupText.setText(province.getProvinceName());
		
		// isOpen is indexed by group position, so it must cover every group; initCityList keeps it
		// the same length as provinceList.
		if (isOpen[groupPosition]) {
			groupImage.setImageDrawable(mDrawableBean.system_offline_downarrow);
		} else {
			groupImage.setImageDrawable(mDrawableBean.system_offline_rightarrow);
		}

		return convertView;
	}

	public final class ViewHolder{
		public OfflineMapChild mOfflineChild;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// Only the expand and collapse callbacks change isOpen, so the arrows reflect what the
		// user last did to each group.
		isOpen[groupPosition] = false;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		isOpen[groupPosition] = true;
	}

	public void setLocatedCity(OfflineMapCity locatedCity) {
		this.locatedCity = locatedCity;
	}

	/**
	 * Cities are matched by name; with no located city the result is false.
	 */
	private boolean isContainLocatedCity(OfflineMapCity offlineMapCity, OfflineMapCity locatedCity2) {
		if (null != locatedCity2) {
			return locatedCity2.getCity().equals(offlineMapCity.getCity());
		}
		return false;
	}

}
