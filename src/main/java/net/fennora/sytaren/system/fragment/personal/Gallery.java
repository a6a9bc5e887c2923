/*
 * Shows the phone's photo albums in a grid, with eight bundled default avatars placed ahead of
 * them, so the user can pick a profile image. doAction sets the title and starts a storage-read
 * permission check, and the callback from that check asks the presenter to load albums. The
 * presenter hands the list back through getAlbumList, which adds the defaults and binds the
 * adapter. Tapping a default avatar opens ImageClip directly, while tapping an album goes through
 * the presenter to showSubImageListFragment, which pushes a SubImageList. A static INSTANCE keeps
 * one shared fragment until its view is destroyed.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.GalleryAdapter;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.model.PhotoUpImageBucket;
import net.fennora.sytaren.system.model.PhotoUpImageItem;
import net.fennora.sytaren.system.present.impl.GalleryFragmentPresent;
import net.fennora.sytaren.system.view.sub_inter.IGalleryView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.PermissionCheck;

public final class Gallery extends BaseSystemFragment implements IGalleryView {
    private static final String TAG = "Gallery";
    protected GalleryFragmentPresent mPresent;

    //TopTitle
    protected RelativeLayout mRlLeft;
    protected TextView mTvTitle;

    //VIEW
    protected GridView mGv;
    private ImageView vBack;

    //Adapter
    protected GalleryAdapter adapter;

    /**
     * Shared by both newInstance overloads and cleared in onDestroyView, so the next request after
     * the view is torn down builds a new fragment.
     */
    protected static Gallery INSTANCE;

    /**
     * Each name becomes the default path of one leading grid cell, and getAlbumList keeps them in
     * this order.
     */
    private String[] defaultNames = {"user_default_1.png", "user_default_2.png", "user_default_3.png", "user_default_4.png",
            "user_default_5.png", "user_default_6.png", "user_default_7.png", "user_default_8.png"};

    public static Gallery newInstance() {
        return newInstance(null);
    }

    /**
     * Returns the cached fragment when there is one. A non-null bundle replaces its arguments, and
     * a null bundle leaves the existing arguments untouched.
     */
    public static Gallery newInstance(Bundle bundle) {
        if (INSTANCE == null) {
            INSTANCE = new Gallery();
        }
        if (bundle != null) {
            INSTANCE.setArguments(bundle);
        }
        return INSTANCE;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (INSTANCE != null) {
            INSTANCE = null;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_system_personal_details_imagelist;
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once per fragment object and then reused each time the view is
        // rebuilt.
        if (mPresent == null) {
            synchronized (Gallery.class) {
                if (mPresent == null) {
                    mPresent = new GalleryFragmentPresent(this);
                }
            }
        }
    }


    @Override
    protected void assignViews(View v) {
        mRlLeft = (RelativeLayout) v.findViewById(R.id.rl_left);
        mTvTitle = (TextView) v.findViewById(R.id.tv_title);

        mGv = (GridView) v.findViewById(R.id.gv);
        vBack = v.findViewById(R.id.iv_left);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The back icon is loaded again from the new theme so that its selector drawable matches
        // the theme.
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    protected void registListener() {
        mRlLeft.setOnClickListener(mSingleClickListener);
        mGv.setOnItemClickListener(itemSingleClickListener);
    }

    @Override
    protected void doAction() {
        setTopTitle();
        // Albums are loaded only from inside the permission callback, and the boolean result is
        // not checked. The column count is set right away, before any data arrives.
        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_SDCARD,
                aBoolean -> mPresent.setAlbumList());
        setGridViewColums(false);
    }

    @Override
    public void onClickTopLeftButton() {
        if (mFragmentActivity != null) {
            mFragmentActivity.onBackPressed();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the caller.
        return false;
    }

    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            onClickTopLeftButton();
        }
    };

    private OnItemSingleClickListener itemSingleClickListener = new OnItemSingleClickListener() {
        @Override
        public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoUpImageBucket bucketItem = adapter.getItem(position);
            // An empty default path marks a real album. A non-empty one marks a built-in avatar.
            if (TextUtils.isEmpty(bucketItem.getDefaultPath())) {
                mPresent.showSubImageListFragment(bucketItem);
            } else {
                //设置默认头像 直接跳转到裁剪页面
                PhotoUpImageItem data = new PhotoUpImageItem();
                data.setImageId(bucketItem.getDefaultPath());
                data.setImagePath("local://" + bucketItem.getDefaultPath());
                Bundle bundle = new Bundle();
                bundle.putParcelable("IMAGE_CLIP_FLAG", data);
                ImageClip imageClip = ImageClip.newInstance(bundle);
                // The clip fragment is added only when it exists and is not already attached, so
                // repeated taps do not add it twice.
                if (imageClip != null && !imageClip.isAdded()) {
                    ActivityBridge.getImpl().addFragment(imageClip);
                }
            }
        }
    };

    //---[VIEW]
    @Override
    public void setTopTitle() {
        mTvTitle.setText(mStringBean.system_personal_details_select_gallery);
    }

    //获取到相册列表
    @Override
    public void getAlbumList(List<PhotoUpImageBucket> albumList) {
        //添加默认头像的item
        for (int i = defaultNames.length - 1; i >= 0; --i) {
            // The loop runs from the last name to the first and inserts each at index 0. When i is
            // 7 the list starts with user_default_8, and once i reaches 0 the defaults read 1 to 8
            // ahead of the albums. The list passed in is changed in place.
            PhotoUpImageBucket bucketItem = new PhotoUpImageBucket();
            bucketItem.setDefaultPath(defaultNames[i]);
            albumList.add(0, bucketItem);
        }
        // The first load creates and attaches the adapter, and later loads swap its data and
        // attach it to a newly inflated grid.
        if (adapter == null) {
            adapter = new GalleryAdapter(albumList);
            mGv.setAdapter(adapter);
        } else {
            adapter.setmDataList(albumList);
            // The adapter is attached again only when the grid holds a different one, for example
            // after its view was inflated anew.
            if (mGv.getAdapter() != adapter) {
                mGv.setAdapter(adapter);
            }
        }
    }

    /**
     * Passing true gives four columns and leaves the spacing unchanged. Passing false gives three
     * columns with 1 pixel of horizontal spacing. doAction passes false.
     */
    private void setGridViewColums(boolean small) {
        if (small) {
            //四列
            mGv.setNumColumns(4);
        } else {
            //三列
            mGv.setNumColumns(3);
            mGv.setHorizontalSpacing(1);
        }
    }

    @Override
    public void showSubImageListFragment(PhotoUpImageBucket pbItem) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("IMAGE_LIST_SUB_DATA_FLAG", pbItem);
        // A new SubImageList is created on every tap, and the album goes into its arguments under
        // "IMAGE_LIST_SUB_DATA_FLAG".
        SubImageList subImageList = new SubImageList();
        subImageList.setArguments(bundle);
        ActivityBridge.getImpl().addFragment(subImageList);
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }
}
