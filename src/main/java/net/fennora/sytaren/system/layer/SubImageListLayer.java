/*
 * Shows the images of one album bucket, taken from the arguments, in a grid and lets the user pick
 * one to crop. Tapping an image opens ImageClipLayer for a result under requestCode. Whatever it
 * returns is passed straight back to this layer's caller, and this layer then finishes. The
 * top-left button triggers a mirror back press.
 */
package net.fennora.sytaren.system.layer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.SubImageListAdapter;
import net.fennora.sytaren.system.model.PhotoUpImageBucket;
import net.fennora.sytaren.system.model.PhotoUpImageItem;
import net.fennora.sytaren.system.present.impl.SubImageListFragmentPresent;
import net.fennora.sytaren.system.view.sub_inter.ISubImageListView;

/**
 *
 * 相册图片选择界面
 *
 */
public final class SubImageListLayer extends BaseLayer implements ISubImageListView {

    private static final String TAG = "SubImageListLayer";
    protected static SubImageListLayer INSTANCE = null;
    protected RelativeLayout mRlLeft;          //TopTitle的左边根布局
    protected TextView mTvTitle;                    //TopTitle的标题
    protected GridView mGv;                         //GridView

    protected SubImageListAdapter adapter;
    protected List<PhotoUpImageItem> mDataList;                           //数据源
    protected SubImageListFragmentPresent mPresent;
    /**
     * Request code sent with ImageClipLayer. onLayerResult does not compare against it.
     */
    private int requestCode = 11103;


    private OnItemSingleClickListener itemSingleClickListener = new OnItemSingleClickListener() {
        @Override
        public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped item goes to ImageClipLayer as a parcelable in its arguments.
            PhotoUpImageItem photoUpImageItem = adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("IMAGE_CLIP_FLAG", photoUpImageItem);
            LayerManager.get().startForResult(new ImageClipLayer(), bundle, requestCode);
        }
    };

    @Override
    public void onSetAdapter() {
        // If the arguments or the bucket are missing, mDataList keeps its current value (null the
        // first time), and the adapter is still built over it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            PhotoUpImageBucket bucket = bundle.getParcelable("IMAGE_LIST_SUB_DATA_FLAG");
            if (bucket != null) {
                mDataList = bucket.getImageList();
            }
        }
        adapter = new SubImageListAdapter(mDataList);
        mGv.setAdapter(adapter);
    }


    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            onClickTopLeftButton();
        }
    };

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        mRlLeft = (RelativeLayout) root.findViewById(R.id.rl_left);
        mTvTitle = (TextView) root.findViewById(R.id.tv_title);
        mGv = (GridView) root.findViewById(R.id.gv);
        mRlLeft.setOnClickListener(mSingleClickListener);
        mGv.setOnItemClickListener(itemSingleClickListener);
        mPresent = new SubImageListFragmentPresent(this);
        // The title and adapter use the views found above, so these calls come last.
        setTopTitle();
        onSetAdapter();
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
    public void onClickTopLeftButton() {
        LayerManager.get().pressMirrorBack();
    }

    @Override
    public void setTopTitle() {
        mTvTitle.setText(R.string.system_personal_details_select_photo);
    }

    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle args) {
        super.onLayerResult(requestCode, resultCode, args);
        // The result code and bundle are forwarded unchanged for any request code, then this
        // picker finishes so its caller gets the clip result directly.
        setResult(resultCode, args);
        finish();
    }
}
