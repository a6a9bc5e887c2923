/*
 * Flattens a two-level car tree into one ListView of models: the root's sub_data_list holds
 * brands, and each brand's sub_data_list holds models. getAllCar builds the flat list, a count and
 * a map from model id to brand. getView then shows each model's name and logo and puts the brand
 * name as a header above the first model of each brand. updateData clears and rebuilds this state
 * before notifying the list.
 */
package net.fennora.sytaren.system.carcollection;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.fennora.sytaren.utils.L;

public class CarAdapter extends BaseAdapter {

	private static final String TAG = "SelectCarAdapter";

	/**
	 * Root of the tree; null leaves the adapter empty.
	 */
	private CarEntity carEntity = null;

	private List<CarEntity> sublist = new ArrayList<>();

	// 记录品牌信息  car_id ;car
	private SparseArray<CarEntity> brand = new SparseArray<>();

	private int mListSize = 0;

	private Context mContext = null;

	public CarAdapter(Context context, CarEntity carEntity) {
		mContext = context;
		this.carEntity = carEntity;
		getAllCar();
	}

	/**
	 * Clearing first matters because getAllCar appends; without it the old models would stay in
	 * the list and the count would keep growing.
	 */
	public void updateData(CarEntity carEntity) {

		sublist.clear();
		brand.clear();

		mListSize = 0;

		this.carEntity = carEntity;
		getAllCar();

		notifyDataSetChanged();
	}

	/**
	 * For example, brand A with model ids 10 and 11 and brand B with model id 20 give sublist [10,
	 * 11, 20], a count of 3 and the map {10: A, 11: A, 20: B}. A model id repeated across brands
	 * maps to the last brand read.
	 */
	private void getAllCar() {

		if (carEntity != null) {

        	List<CarEntity> carlist = new ArrayList<>();

			for (int i = 0; i < carEntity.getSub_data_list().size(); i++) {

				List<CarEntity> car = carEntity.getSub_data_list();

				if (car != null) {
					for (int j = 0; j < car.get(i).getSub_data_list().size(); j++) {
						sublist.add(car.get(i).getSub_data_list().get(j));

						brand.put(car.get(i).getSub_data_list().get(j).getId(), car.get(i));

						L.d(TAG, "car key:" + car.get(i).getSub_data_list().get(j).getId()
								+ " value:" + car.get(i).getCname());

						mListSize++;
					}
				}
			}
		}
	}

	/**
	 * The key must be a model id stored by getAllCar; for an unknown id brand.get returns null and
	 * the call throws. Returns the id of the model's brand.
	 */
	public int getBrandId(int key) {
		return brand.get(key).getId();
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

		// In the example above, headers appear at the rows for models 10 and 20 and not at 11.
		if (isShowBrand(carEntity.getId())) {
			holder.tvLetter_layout.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(getBrand(carEntity.getId()));
		} else {
			holder.tvLetter_layout.setVisibility(View.GONE);
		}

		// The logo URL is the CAR_URL prefix followed by the model's logo value.
		displayImage(ConstantFields.CAR_URL + carEntity.getLogo(), holder.img);

		holder.tvTitle.setText(key);

		return convertView;
	}

	/**
	 * True only for the id of the first model of a brand, which marks where a new brand section
	 * begins. Brands without models are skipped.
	 */
	private boolean isShowBrand(int key) {

		if (carEntity != null) {

			for (int i = 0; i < carEntity.getSub_data_list().size(); i++) {

				if (carEntity.getSub_data_list().get(i).getSub_data_list().isEmpty()) {
					continue;
				}

				int id = carEntity.getSub_data_list().get(i).getSub_data_list().
						get(0).getId();

				if (id == key) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Has the same precondition as getBrandId; a null or empty brand name is returned as "".
	 */
	public String getBrand(int key) {

		String brandName = brand.get(key).getCname();

		if (TextUtils.isEmpty(brandName)) {
			brandName = "";
		}

		return brandName;
	}

    /**
     * Loads through the application context, caches both source and decoded images on disk, and
     * shows zauto_64 while loading and on error.
     */
    private void displayImage(final String url, final ImageView imageView) {

        L.d(TAG, "car logo sub:" + url);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.zauto_64)
                .error(R.drawable.zauto_64);

        Context context = mContext.getApplicationContext();

        Glide.with(context).load(url).apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

	/**
	 * Stored in the convertView tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {

		TextView tvTitle;

		TextView tvLetter;

		LinearLayout tvLetter_layout;

		ImageView img;
	}

}
