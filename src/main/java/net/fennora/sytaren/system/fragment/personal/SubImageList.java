/*
 * Displays the images of one photo bucket in a grid and opens the image clip screen for the tapped
 * image. newInstance hands out a single static instance and updates its arguments when given a
 * bundle; onDestroyView clears it so the next call builds a fresh fragment. doAction sets the
 * title and builds the adapter from the PhotoUpImageBucket stored under
 * "IMAGE_LIST_SUB_DATA_FLAG". A tap wraps the chosen PhotoUpImageItem under "IMAGE_CLIP_FLAG" and
 * adds an ImageClip fragment through ActivityBridge.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.SubImageListAdapter;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.model.PhotoUpImageBucket;
import net.fennora.sytaren.system.model.PhotoUpImageItem;
import net.fennora.sytaren.system.present.impl.SubImageListFragmentPresent;
import net.fennora.sytaren.system.view.sub_inter.ISubImageListView;

public final class SubImageList extends BaseSystemFragment implements ISubImageListView {
    // 顶部区域
    protected RelativeLayout mRlLeft; // 左
    protected TextView mTvTitle; // 标题

    // GridView与数据队列
    protected GridView mGv;
    protected List<PhotoUpImageItem> mDataList;

    protected SubImageListAdapter adapter;

    protected SubImageListFragmentPresent mPresent;

    /**
     * Shared by every newInstance call; it holds the fragment only from creation until
     * onDestroyView.
     */
    protected static SubImageList INSTANCE;

    public static SubImageList newInstance() {
        return newInstance(null);
    }

    /**
     * A null bundle keeps whatever arguments the existing instance already has, and a non-null one
     * replaces them.
     */
    public static SubImageList newInstance(Bundle bundle){
        if (null == INSTANCE) {
            INSTANCE = new SubImageList();
        }
        if (null != bundle) {
            INSTANCE.setArguments(bundle);
        }
        return INSTANCE;
    }

    @Override
    public String getSelfTag() {
        return "SubImageList";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the static reference makes the next newInstance create a new fragment instead
        // of returning this one.
        if (INSTANCE != null) {
            INSTANCE = null;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_system_personal_details_imagelist;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initPresenter() {
        // The presenter is created once per fragment object and bound to this view.
        if (null == mPresent) {
            synchronized (SubImageList.class) {
                if (null == mPresent) {
                    mPresent = new SubImageListFragmentPresent(this);
                }
            }
        }
    }

    @Override
    protected void assignViews(View v) {
        mRlLeft = (RelativeLayout) v.findViewById(R.id.rl_left);
        mTvTitle = (TextView) v.findViewById(R.id.tv_title);
        mGv = (GridView) v.findViewById(R.id.gv);
    }

    @Override
    protected void registListener() {
        mRlLeft.setOnClickListener(mSingleClickListener);
        mGv.setOnItemClickListener(itemSingleClickListener);
    }

    @Override
    protected void doAction() {
        // The title is set first, then the adapter is built from the current arguments.
        setTopTitle();
        onSetAdapter();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClickTopLeftButton() {
        if (mFragmentActivity != null) {
            mFragmentActivity.onBackPressed();
        }
    }

    @Override
    public void onSetAdapter() {
        // Data
        Bundle bundle = getArguments();
        // Without arguments or without a bucket, mDataList keeps its previous value, which is null
        // on a new instance, and the adapter is still built with it.
        if (null != bundle) {
            PhotoUpImageBucket data = bundle.getParcelable("IMAGE_LIST_SUB_DATA_FLAG");
            if (null != data) {
                mDataList = data.getImageList();
            }
        }

        adapter = new SubImageListAdapter(mDataList);
        mGv.setAdapter(adapter);
    }

    @Override
    public void setTopTitle() {
        mTvTitle.setText(mStringBean.system_personal_details_select_photo);
    }

    private OnItemSingleClickListener itemSingleClickListener = new OnItemSingleClickListener() {
        @Override
        public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is looked up in the adapter, and that item is passed on to the
            // clip screen.
            PhotoUpImageItem data = adapter.getItem(position);

            Bundle bundle = new Bundle();
            bundle.putParcelable("IMAGE_CLIP_FLAG", data);
            final ImageClip fragment = ImageClip.newInstance(bundle);
            // Skips adding when the fragment is already added or when no activity is attached.
            if (null != fragment && !fragment.isAdded() && mFragmentActivity != null) {
                ActivityBridge.getImpl().addFragment(fragment);
            }
        }
    };

    /**
     * Routes the top-left area through onClickTopLeftButton, which forwards the press to the
     * activity's back handling.
     */
    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            onClickTopLeftButton();
        }
    };
}
