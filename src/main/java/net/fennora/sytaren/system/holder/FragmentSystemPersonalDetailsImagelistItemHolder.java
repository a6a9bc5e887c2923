/*
 * Holds one cell of a photo list, which shows either an image bucket with its name and count or a
 * single image. The constructor inflates the layout with no parent and finds the views.
 * setPhotoUpImageBucket or setmPhotoUpImageItem then stores the model and loads a picture into the
 * ImageView through Glide, with full disk caching, a cross-fade and no_pic on error. getView
 * returns the root for the caller to place.
 */
package net.fennora.sytaren.system.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.model.PhotoUpImageBucket;
import net.fennora.sytaren.system.model.PhotoUpImageItem;
import net.fennora.sytaren.system.source_bean.StringBean;

public class FragmentSystemPersonalDetailsImagelistItemHolder {
	protected StringBean mStringBean;
	protected View view;
	public FragmentSystemPersonalDetailsImagelistItemHolder() {
		mStringBean = StringBean.getInstance(MainApplication.getInstance());
		// Inflated with a null parent, so the layout parameters written on the root in the XML are
		// not applied.
		view = LayoutInflater.from(MainApplication.getInstance()).inflate(R.layout.fragment_system_personal_details_imagelist_item, null);
		assignViews(view);
	}

	protected ImageView mImage;
	protected TextView mTvName;
	protected TextView mTvCount;
	private void assignViews(View view) {
		mImage = (ImageView) view.findViewById(R.id.image);
		mTvName = (TextView) view.findViewById(R.id.tvName);
		mTvCount = (TextView) view.findViewById(R.id.tvCount);

	}

	public View getView() {
		return view;
	}

	protected PhotoUpImageBucket mPhotoUpImageBucket;
	public void setPhotoUpImageBucket(PhotoUpImageBucket mPhotoUpImageBucket) {
		// A bucket with no default path and at least one image shows its name and count and uses
		// its first image as the cover. Any other bucket, including one with an empty image list,
		// hides the labels and loads its default path from the app assets.
		if(TextUtils.isEmpty(mPhotoUpImageBucket.getDefaultPath()) && !mPhotoUpImageBucket.getImageList().isEmpty()) {
			this.mPhotoUpImageBucket = mPhotoUpImageBucket;
			mTvName.setVisibility(View.VISIBLE);
			mTvCount.setVisibility(View.VISIBLE);
			mTvName.setText(mPhotoUpImageBucket.getBucketName() + "");
			// The count is written as a number followed by the system_personal_details_page
			// string.
			mTvCount.setText(mPhotoUpImageBucket.getCount() + mStringBean.system_personal_details_page);

			String url = mPhotoUpImageBucket.getImageList().get(0).getImagePath();
			File file = new File(url);
			// If the cover file is missing, no request is made and the ImageView keeps what it
			// showed before.
			if (file.exists()) {
				RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.no_pic);
				Glide.with(MainApplication.getInstance()).load(file).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(mImage);
			}
		}else{
			this.mPhotoUpImageBucket = mPhotoUpImageBucket;
			mTvName.setVisibility(View.GONE);
			mTvCount.setVisibility(View.GONE);

			RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.no_pic);
			Glide.with(MainApplication.getInstance()).load("file:///android_asset/" + mPhotoUpImageBucket.getDefaultPath()).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(mImage);
		}

	}

	public PhotoUpImageBucket getPhotoUpImageBucket() {
		return mPhotoUpImageBucket;
	}

	protected PhotoUpImageItem mPhotoUpImageItem;

	public PhotoUpImageItem getmPhotoUpImageItem() {
		return mPhotoUpImageItem;
	}

	public void setmPhotoUpImageItem(PhotoUpImageItem mPhotoUpImageItem) {
		// A single image never shows a name or count. Its file is loaded only if it exists on
		// disk, just as the bucket cover is.
		this.mPhotoUpImageItem = mPhotoUpImageItem;
		mTvName.setVisibility(View.GONE);
		mTvCount.setVisibility(View.GONE);
		String url = mPhotoUpImageItem.getImagePath();
		File file = new File(url);
		if (file.exists()) {
			RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.no_pic);
			Glide.with(MainApplication.getInstance()).load(file).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(mImage);
		}
	}
}
