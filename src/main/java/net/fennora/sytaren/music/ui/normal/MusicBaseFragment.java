/*
 * Base for music fragments that build their real layout only once visible: if the fragment is
 * visible at onCreateView, onCreateViewLazy runs at once; otherwise a loading placeholder sits in
 * a FrameLayout and setUserVisibleHint runs the lazy build later. isInit makes the build run once
 * per view and is cleared in onDestroyView. It also owns one reusable MusicProgressDialog, added
 * to and removed from a RelativeLayout container that the caller passes in.
 */
package net.fennora.sytaren.music.ui.normal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.widget.MusicProgressDialog;

public abstract class MusicBaseFragment extends MusicLazyFragment {
    public static final String TAG = "QPlay";
    /**
     * Set after the lazy build and cleared in onDestroyView, so a new view is built again.
     */
    private boolean isInit = false;
    private FrameLayout layout_3;
    public MusicProgressDialog sytaRenDialog = null;
    /**
     * Shared by every showLoadingDialog call; CENTER_IN_PARENT is added each time the dialog is
     * shown.
     */
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    public abstract int getRangeView();

    public abstract void initView(View rootView);

    public abstract void lazyLoadInfo();

    /**
     * dismiss dialog
     */
    public void dismissLoadingDialog(RelativeLayout mContainer) {
        if (mContainer == null) {
            return;
        }
        // Removes the dialog only while it is showing, so it must be the same container it was
        // added to.
        if (sytaRenDialog != null && sytaRenDialog.isDialogShow()) {
            sytaRenDialog.onDismiss();
            mContainer.removeView(sytaRenDialog);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        if (getUserVisibleHint() && !isInit) {
            onCreateViewLazy();
            isInit = true;
        } else {
            if (getCustomContext() != null) {
                // Placeholder wrapper that later holds the real layout once setContentView swaps
                // its children.
                layout_3 = new FrameLayout(getCustomContext());
            }
            if (layout_3 != null) {
                layout_3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            View lazyView = LayoutInflater.from(getCustomContext()).inflate(R.layout.fragment_lazy_loading, null);
            layout_3.addView(lazyView);
            super.setContentView(layout_3);
        }
    }

    public void onCreateViewLazy() {
        // Content is set before initView so getContentView returns the inflated layout;
        // lazyLoadInfo runs last, after views are bound.
        setContentView(getRangeView());
        initView(getContentView());
        initOrientation();
        lazyLoadInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
    }

    private void initOrientation() {
    }

    @Override
    public void setContentView(int res) {
        // Once the placeholder is attached, the real layout replaces layout_3's children instead
        // of replacing the root view.
        if (getContentView() == null || getContentView().getParent() == null) {
            super.setContentView(res);
        } else {
            if (layout_3 != null) {
                layout_3.removeAllViews();
            }
            if (inflater != null) {
                View viewLazy = inflater.inflate(res, layout_3, false);
                layout_3.addView(viewLazy);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        if (getContentView() == null || getContentView().getParent() == null) {
            super.setContentView(view);
        } else {
            if (layout_3 != null) {
                layout_3.removeAllViews();
            }
            if (layout_3 != null) {
                layout_3.addView(view);
            }
        }
    }

    public void setGridViewLayoutParams(boolean isLandscape, GridView gridView) {
        if (null == gridView) {
            return;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (isLandscape) {
            // 传入的参数代表当前屏幕的横竖屏状态
            gridView.setHorizontalSpacing((int) getResources().getDimension(R.dimen.x40));
            gridView.setVerticalSpacing((int) getResources().getDimension(R.dimen.x10));
            gridView.setNumColumns(5);
            // Landscape uses 5 columns and twice the x830 width; portrait uses 3 columns and the
            // x980 width.
            params.width = (int) getResources().getDimension(R.dimen.x830) * 2;
        } else {
            gridView.setHorizontalSpacing((int) getResources().getDimension(R.dimen.x40));
            gridView.setVerticalSpacing((int) getResources().getDimension(R.dimen.x10));
            gridView.setNumColumns(3);
            params.width = (int) getResources().getDimension(R.dimen.x980);
        }
        gridView.setLayoutParams(params);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInit) {
            // A null content view means onCreateView has not run yet; it will do the build itself
            // if the fragment is visible by then.
            if (getContentView() != null) {
                onCreateViewLazy();
                isInit = true;
            }
        }
    }

    public void showLoadingDialog(RelativeLayout mContainer) {
        showLoadingDialog("", mContainer);
    }

    /**
     * showLoadingDialog
     */
    public void showLoadingDialog(String errorMessage, RelativeLayout mContainer) {
        if (mContainer == null) {
            return;
        }
        // A dialog that is already showing is not added again; the view is created once and reused
        // afterwards.
        if (sytaRenDialog == null || !sytaRenDialog.isDialogShow()) {
            if (sytaRenDialog == null) {
                sytaRenDialog = new MusicProgressDialog(context);
            }
            sytaRenDialog.setMsg(errorMessage);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mContainer.addView(sytaRenDialog, params);
            sytaRenDialog.onShow();
        }
    }
}
