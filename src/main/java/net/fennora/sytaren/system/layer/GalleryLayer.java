/*
 * Shows a grid of image albums for choosing an avatar, with eight bundled default images placed in
 * front. After the storage permission check calls back, the presenter loads the albums and returns
 * them through getAlbumList. Tapping a default tile opens ImageClipLayer with an asset path, and
 * tapping an album opens SubImageListLayer. Both are started for a result, and whatever comes back
 * is passed to this layer's own caller before it finishes.
 */
package net.fennora.sytaren.system.layer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.GalleryAdapter;
import net.fennora.sytaren.system.fragment.personal.SubImageList;
import net.fennora.sytaren.system.model.PhotoUpImageBucket;
import net.fennora.sytaren.system.model.PhotoUpImageItem;
import net.fennora.sytaren.system.present.impl.GalleryFragmentPresent;
import net.fennora.sytaren.system.view.sub_inter.IGalleryView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.PermissionCheck;

/**
 * 图库界面
 *
 */
public final class GalleryLayer extends BaseLayer implements IGalleryView {
    protected static GalleryLayer INSTANCE;

    private static final String TAG = "GalleryLayer";
    protected RelativeLayout mRlLeft;
    protected TextView mTvTitle;
    protected GridView mGv;
    protected GalleryAdapter adapter;
    protected GalleryFragmentPresent mPresent;
    private ImageView vBack;
    private String[] defaultNames = new String[]{"user_default_1.png", "user_default_2.png",
            "user_default_3.png", "user_default_4.png", "user_default_5.png",
            "user_default_6.png", "user_default_7.png", "user_default_8.png"};
    /**
     * Starts at 11103 for the crop screen and becomes 11133 once an album is opened; onLayerResult
     * does not check it.
     */
    private int requestCode = 11103;
    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            onClickTopLeftButton();
        }
    };
    private OnItemSingleClickListener itemSingleClickListener = new OnItemSingleClickListener() {
        @Override
        public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoUpImageBucket imageBucket = adapter.getItem(position);
            // Only the prepended default tiles carry a default path; an empty one marks a real
            // album.
            if (TextUtils.isEmpty(imageBucket.getDefaultPath())) {
                mPresent.showSubImageListFragment(imageBucket);
            } else {
                PhotoUpImageItem item = new PhotoUpImageItem();
                item.setImageId(imageBucket.getDefaultPath());
                item.setImagePath("local://" + imageBucket.getDefaultPath());
                Bundle bundle = new Bundle();
                bundle.putParcelable("IMAGE_CLIP_FLAG", item);
                LayerManager.get().startForResult(new ImageClipLayer(), bundle, requestCode);
            }

        }
    };

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        mRlLeft = rootView.findViewById(R.id.rl_left);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mGv = rootView.findViewById(R.id.gv);
        vBack = rootView.findViewById(R.id.iv_left);
        mRlLeft.setOnClickListener(mSingleClickListener);
        mGv.setOnItemClickListener(itemSingleClickListener);
        mTvTitle.setText(R.string.system_personal_details_select_gallery);
        setGridViewColums(false);
        mPresent = new GalleryFragmentPresent(this);
        // The result value is not checked, so albums load whenever the callback runs.
        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_SDCARD, ret -> {
            mPresent.setAlbumList();
        });
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_personal_details_imagelist;
    }

    @Override
    public void setTopTitle() {

    }

    @Override
    public void getAlbumList(List<PhotoUpImageBucket> list) {
        // Walking backwards and inserting each name at index 0 leaves the defaults in order 1 to 8
        // at the front. After i = 7 the list starts with user_default_8, and after i = 0 it starts
        // with 1, 2, ... 8, then the albums. The caller's list is changed in place.
        for (int i = defaultNames.length - 1; i >= 0; i--) {
            PhotoUpImageBucket imageBucket = new PhotoUpImageBucket();
            imageBucket.setDefaultPath(defaultNames[i]);
            list.add(0, imageBucket);
        }

        // The first load creates the adapter; later loads only hand it the new list.
        if (adapter == null) {
            adapter = new GalleryAdapter(list);
            mGv.setAdapter(adapter);
        } else {
            adapter.setmDataList(list);
        }
    }

    private void setGridViewColums(boolean isVertial) {
        // The only call passes false, giving three columns with a 1-pixel gap.
        if (!isVertial) {
            mGv.setNumColumns(3);
            mGv.setHorizontalSpacing(1);
        } else {
            mGv.setNumColumns(4);
        }
    }

    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle data) {
        super.onLayerResult(requestCode, resultCode, data);
        // Every result, including cancels, is handed up and this layer closes, so the picker stack
        // unwinds to its caller.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void showSubImageListFragment(PhotoUpImageBucket bucket) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("IMAGE_LIST_SUB_DATA_FLAG", bucket);
        new SubImageList().setArguments(bundle);
        // Later returns and any further crop-screen launches use this code.
        requestCode = 11133;
        LayerManager.get().startForResult(new SubImageListLayer(), bundle, requestCode);
    }

    @Override
    public void onClickTopLeftButton() {
        LayerManager.get().pressMirrorBack();
    }
}
