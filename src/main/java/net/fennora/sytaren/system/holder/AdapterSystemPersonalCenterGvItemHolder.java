/*
 * Builds and fills one cell of the personal-center grid. The constructor inflates the layout with
 * the application context, looks up the views and calls registListener. setmPosition later binds
 * an icon and a name. A filled cell also gets a view id, chosen by matching its name against
 * strings from StringBean. An empty cell shows only the list background colour.
 */
package net.fennora.sytaren.system.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.source_bean.StringBean;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class AdapterSystemPersonalCenterGvItemHolder {
	protected StringBean mStringBean;
	protected  View rootView;
	protected Context mContext;
	public AdapterSystemPersonalCenterGvItemHolder(ViewGroup container) {
		mContext = MainApplication.getInstance();
		mStringBean = StringBean.getInstance(mContext);
		// The container supplies layout parameters, but the view is not attached to it and is
		// handed out through getRootView.
		rootView = LayoutInflater.from(mContext).inflate(R.layout.adapter_system_personal_center_gv_item, container, false);
		assignViews(rootView);
		registListener();
	}

	private RelativeLayout rlItem;
	private ImageView ivItemIcon;
	private TextView tvItemName;
	private TextView tvRedDot, tvForFree;

	public void assignViews(View rootView) {
		rlItem = (RelativeLayout) rootView.findViewById(R.id.rl_item);
		ivItemIcon = (ImageView) rootView.findViewById(R.id.iv_item_icon);
		tvItemName = (TextView) rootView.findViewById(R.id.tv_item_name);
		tvRedDot = (TextView) rootView.findViewById(R.id.tv_red_dot);
		tvForFree = (TextView) rootView.findViewById(R.id.tv_for_free);

	}

	public View getRootView() {
		return rootView;
	}

	public ImageView getIvItemIcon() {
		return ivItemIcon;
	}

	public TextView getTvRedDot() {
		return tvRedDot;
	}

	public TextView getTvItemName() {
		return tvItemName;
	}

	public void registListener() {

	}

	public void setmPosition(Drawable drawable, String itemName) {
		// Theme colours and drawables are read on every bind, so each bind uses the phone theme
		// current at that moment. The red dot is hidden on every bind, whatever the item.
		final Theme phoneTheme = ThemeManager.get().getPhoneTheme();
		tvRedDot.setVisibility(View.GONE);

		// A cell is filled only when both an icon and a non-empty name are given. Otherwise the
		// icon and name are hidden and only the list background colour shows.
		if (null != drawable && !TextUtils.isEmpty(itemName)) {
			rlItem.setBackground(phoneTheme.drawable(mContext, R.drawable.theme_bg_list_item));
			tvItemName.setTextColor(phoneTheme.color(R.color.C_Text_Main));
			ivItemIcon.setImageDrawable(drawable);
			tvItemName.setText(itemName);
			ivItemIcon.setVisibility(View.VISIBLE);
			tvItemName.setVisibility(View.VISIBLE);
			tvForFree.setVisibility(View.GONE);

			// The first three names are compared exactly and the last three ignoring case. A name
			// that matches none of them keeps whatever id the root view already had.
			if (itemName.equals(mStringBean.taobao_shop)) {
				rootView.setId(R.id.person_gridview_shop);
			} else if (itemName.equals(mStringBean.off_map)) {
				rootView.setId(R.id.person_gridview_map);
			} else if (itemName.equals(mStringBean.system_scan_hardware)) {
				rootView.setId(R.id.person_gridview_wrc);
			} else if (itemName.equalsIgnoreCase(mStringBean.milestone_ranking)) {
				rootView.setId(R.id.person_gridview_footmark);
			} else if (itemName.equalsIgnoreCase(mStringBean.car_conn)) {
				rootView.setId(R.id.person_gridview_link);
			}else if(itemName.equalsIgnoreCase(mStringBean.system_vip)){
				rootView.setId(R.id.person_gridview_system_vip);
			}

		} else {
			ivItemIcon.setVisibility(View.GONE);
			tvItemName.setVisibility(View.GONE);

			rlItem.setBackgroundColor(phoneTheme.color(R.color.C_List_Bg));
		}

	}

}
