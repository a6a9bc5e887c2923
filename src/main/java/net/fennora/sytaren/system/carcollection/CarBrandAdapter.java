/*
 * Flattens a list of groups into one ListView of entries, with each group's sub_data_list
 * supplying the entries, and shows the group's name as a header above the first entry of each
 * group. Header lookup and section indexing match entries to groups by case-insensitive name
 * rather than by position, scanning mBrandList on every call. updateListView swaps in new groups
 * and rebuilds the flat list. The SectionIndexer methods map the initials of group names to list
 * positions.
 */
package net.fennora.sytaren.system.carcollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.entity.CarEntity;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.common.ConstantFields;

public class CarBrandAdapter extends BaseAdapter implements SectionIndexer {

	private static final String TAG = "SelectCarAdapter";

	private List<CarEntity> mBrandList = null;

	private List<CarEntity> sublist = new ArrayList<>();

	private int mListSize = 0;

	private Context mContext = null;

	public CarBrandAdapter(Context mContext, List<CarEntity> mBrandList) {
		this.mContext = mContext;
		this.mBrandList = mBrandList;

		// The flattened list is built here, and rebuilt by updateListView when mBrandList is
		// swapped.
		getSize(mBrandList);
	}

	/**
	 * Appends to sublist and the count, so callers must clear them first. Null groups and groups
	 * without a sub list are skipped, but mBrandList itself must be non-null.
	 */
	private void getSize(List<CarEntity> mBrandList) {

		for (int i = 0; i < mBrandList.size(); i++) {

			if (mBrandList.get(i) == null || mBrandList.get(i).getSub_data_list() == null) {
				continue;
			}

			for (int j = 0; j < mBrandList.get(i).getSub_data_list().size(); j++) {
				sublist.add(mBrandList.get(i).getSub_data_list().get(j));
				mListSize++;
			}
		}
	}

	public void updateListView(List<CarEntity> list) {
		this.mBrandList = list;
		sublist.clear();
		mListSize = 0;
		getSize(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListSize;
	}

	@Override
	public Object getItem(int position) {
		return sublist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarEntity carEntity = sublist.get(position);

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.carcollection_car_item, null);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.carlist_title);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.carlist_catalog);
			holder.tvLetter_layout = (LinearLayout) convertView.findViewById(R.id.letter_layout);
			holder.img = (ImageView) convertView.findViewById(R.id.car_logo);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String key = carEntity.getCname();

		if (isShowLetter(key)) {
			holder.tvLetter_layout.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(getLetter(key));
		} else {
			holder.tvLetter_layout.setVisibility(View.GONE);
		}

		// Caches source and decoded logos on disk and loads through the application context; the
		// URL is the CAR_URL prefix followed by the entity's logo value.
		RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(mContext.getApplicationContext())
				.load(ConstantFields.CAR_URL + carEntity.getLogo())
				.apply(options)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(holder.img);

		holder.tvTitle.setText(key);

		return convertView;
	}

	/**
	 * True when key equals, ignoring case, the name of the first entry of some non-empty group. An
	 * entry that shares its name with another group's first entry also gets a header.
	 */
	private boolean isShowLetter(String key) {

		if (mBrandList != null) {

			for (int i = 0; i < mBrandList.size(); i++) {
				if (mBrandList.get(i) == null || mBrandList.get(i).getSub_data_list() == null
						|| mBrandList.get(i).getSub_data_list().isEmpty()) {
					continue;
				}

				if (mBrandList.get(i).getSub_data_list().get(0).getCname().equalsIgnoreCase(key)) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Returns the name of the first group, in list order, that holds an entry whose name equals
	 * key ignoring case, or "" when no group does. Entry names must be non-null, since
	 * equalsIgnoreCase is called on them.
	 */
	public String getLetter(String key) {

		if (mBrandList != null) {

			for (int i = 0; i < mBrandList.size(); i++) {

				if (mBrandList.get(i) == null || mBrandList.get(i).getSub_data_list() == null) {
					continue;
				}

				for (int j = 0; j < mBrandList.get(i).getSub_data_list().size(); j++) {

					String brandName = mBrandList.get(i).getSub_data_list().get(j).getCname();

					if (brandName.equalsIgnoreCase(key)) {
						String brand = mBrandList.get(i).getCname();

						return brand;
					}
				}
			}
		}

		return "";
	}

	static class ViewHolder {

		TextView tvTitle;

		TextView tvLetter;

		LinearLayout tvLetter_layout;

		ImageView img;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Needs a non-empty group name, because charAt(0) on the "" that getLetter returns for an
		// unmatched entry throws. A group named "bmw" gives 'B' - 65 = 1.
		String key = getLetter(sublist.get(position).getCname());

		// sections are counted from 'A'
		return key.toUpperCase().charAt(0) - 65;
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied.
		return null;
	}

	/**
	 * Returns the first position whose group initial, upper-cased, has a character code equal to
	 * section (for example, 'B' is found for section 66), or -1 when none matches. Each step calls
	 * getLetter, so the scan's cost grows with the square of the entry count.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {

			String key = getLetter(sublist.get(i).getCname());

			char firstLetter = key.toUpperCase().charAt(0);
			if (firstLetter == section) {
				return i;
			}
		}
		return -1;
	}
}
