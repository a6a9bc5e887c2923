/*
 * Manages a stack of full-screen cover views layered in this frame layout, where the last child is
 * treated as the top page and is the one that receives back presses, soft-input requests,
 * suggestion data and connection changes. The addToCover and addToInput entry points bring an
 * existing tagged cover forward by discarding the tagged covers above it, or, for input, create a
 * new input cover. popTop, hideCoverByTag and onHide tear covers down, and onHide also resets the
 * whole stack. The coverViews list and the showing flag are shared state that every path keeps in
 * step with the child views.
 */
package net.fennora.sytaren.view.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Vector;

import net.fennora.sytaren.NiLockFloatManager;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.bluetoothpair.AutoPairCover;
import net.fennora.sytaren.common.dialog.VirtualShadeFactory;
import net.fennora.sytaren.common.inter.BackMirrorEditListener;
import net.fennora.sytaren.common.orientation.ChangeOrientationHandle;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.CoverStateView;
import net.fennora.sytaren.common.view.MirrorSafeDriveDialog;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.pay.view.H5PersonalPayCover;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

public class CoverLayout extends BaseCoverLayout {

    private static final String TAG = "CoverLayout";

    /**
     * Covers added through this class, kept in the order they were added; it is searched from the
     * end so the newest cover is checked first.
     */
    private Vector<CoverStateView> coverViews = new Vector<>();
    /**
     * Set true by the add paths and reset only by onHide; onBackPressed forwards the press only
     * while it is true.
     */
    private boolean showing;

    @Override
    public void onHide() {
        L.ps(TAG, "onHide() -->>>>");
        showing = false;
        for (CoverStateView coverView : coverViews) {
            if (null != coverView) {
                coverView.onHide();
            }
        }
        coverViews.clear();
        removeAllViews();

        VirtualShadeFactory.dismissAll();
        MirrorSafeDriveDialog.closeInstance();
        ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_RELEASE, getContext());
        postInvalidate();
    }

    public CoverLayout(Context context) {
        this(context, null);
    }

    public CoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Walks the list from newest to oldest and hides and removes each tagged cover that does not
     * match, until a match is found and shown. Covers with a null tag are skipped and left in
     * place. For example, with [lock, input] and tag "CoverLockLayout", input is removed at i=1
     * and lock is shown at i=0. Iterating backwards keeps removal from shifting indices that are
     * still to be visited. Returns null if nothing matches.
     */
    private CoverStateView showTaggedView(String tag) {
        for (int len = coverViews.size() - 1, i = len; i >= 0; i--) {
            CoverStateView coverView = coverViews.get(i);
            if (coverView.tag() != null) {
                if (coverView.tag().equals(tag)) {
                    coverView.onShow();
                    return coverView;
                } else {
                    coverView.onHide();
                    L.d(TAG, "hide view = " + coverView.tag());
                    coverViews.remove(coverView);
                    removeView(coverView);
                }
            }
        }
        return null;
    }

    @Override
    public void addCoverView(CoverStateView coverView) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The cover is attached to the activity's cover root rather than to this view, so it only
        // becomes the top view if that root is this layout; this assumes the context is a
        // BaseActivity.
        BaseCoverLayout coverRoot = ((BaseActivity) getContext()).getCoverRoot();
        if (coverRoot != null) {
            coverRoot.addView(coverView, lp);
            coverViews.add(coverView);
            coverView.onShow();
            showing = true;
            L.d(TAG, "addCoverView: show view = " + coverView.tag());
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void addToCover() {
        L.ps(TAG, "addToCover");
        if (Config.isLHU()) {
            L.d(TAG, "skip add LHU");
            return;
        }
        final PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
        // No lock cover is shown in these car connection modes.
        if (pxcForCar.isNiProduct() || pxcForCar.isVirtualMap() || pxcForCar.isMirrorMode()) {
            L.d(TAG, "skip add when pxc not support");
            return;
        }
        final CoverStateView topView = getTopView();
        // The flag is set before the early return below, so a pay or pairing cover on top still
        // counts as showing.
        showing = true;

        // pay and bluetooth pairing covers stay on top
        if ((topView instanceof H5PersonalPayCover) || (topView instanceof AutoPairCover)) {
            L.d(TAG, "top view = " + topView.tag());
            return;
        }
        // Bringing the lock cover forward discards every tagged cover above it; no lock cover is
        // created here if none exists.
        final CoverStateView coverView = showTaggedView("CoverLockLayout");
        if (coverView == null) {
            L.d(TAG, "show view = null ");
            if (getContext() instanceof BaseActivity) {
                boolean isShowing = ((BaseActivity) getContext()).isShowing();
                if (isShowing) {
                    ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_PORTRAIT, getContext());
                    // When no lock cover is found and the activity is visible, the screen is
                    // forced to portrait and then released after 500 ms.
                    postDelayed(() -> ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_RELEASE, getContext()), 500);
                }
            }
        }
        postInvalidate();
    }

    @Override
    public void addToInput(BackMirrorEditListener instance) {
        L.d(TAG, "addToInput:");
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            MToast.show(R.string.not_support_operation_unlock_screen);
            return;
        }
        final CoverStateView topView = getTopView();
        // An open pairing cover blocks input.
        if (topView instanceof AutoPairCover) return;
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).lightScreenAndDarkLater();
        }
        boolean isHomeOnTop = CheckFrontAppUtils.isHomeActivityRunningOnTop(getContext());
        if (!isHomeOnTop) {
            CheckFrontAppUtils.switchForegroundIfOnBackground();
        }
        // Hides the floating lock view so it does not cover the keyboard, and sets a flag so it is
        // reset when the keyboard hides.
        if (NiLockFloatManager.get().isShowingLockView()) {
            NiLockFloatManager.get().setNeedResetByKeyBoardHide(true);
            NiLockFloatManager.get().hideLockView();
        }
        final CoverStateView coverView = showTaggedView("CoverInputLayout");
        if (coverView == null) {
            final CoverInputLayout view = new CoverInputLayout(getContext());
            // A new input cover goes on top of this layout and is shown before the listener is
            // attached, so onShow runs without a listener.
            addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            coverViews.add(view);
            view.onShow();
            L.d(TAG, "show view = " + view.tag());
            view.setListenerObject(instance);
        } else if (coverView instanceof CoverInputLayout) {
            ((CoverInputLayout) coverView).setListenerObject(instance);
        }
        showing = true;
        postInvalidate();
    }

    @Override
    public void showSoftInput() {
        final CoverStateView topView = getTopView();
        // Checking the page type makes the cast safe only if every PAGE_INPUT cover is a
        // CoverInputLayout.
        if (topView != null && topView.getPage() == CoverPageType.PAGE_INPUT) {
            CoverInputLayout v = (CoverInputLayout) topView;
            v.showSoftInput();
        }
    }

    @Override
    public CoverStateView getTopView() {
        int count = getChildCount();
        if (count > 0) {
            // In a FrameLayout the last child is drawn on top; a non-cover child there yields
            // null.
            View view = getChildAt(count - 1);
            if (view instanceof CoverStateView) {
                return (CoverStateView) view;
            }
        }
        return null;
    }

    @Override
    public CoverPageType getTopPageType() {
        final CoverStateView topView = getTopView();
        if (topView != null) {
            return topView.getPage();
        }
        return null;
    }

    @Override
    public boolean onBackPressed() {
        final CoverStateView topView = getTopView();
        // An unattached top view is not given the back press, and false lets the caller handle it.
        if (showing && topView != null && topView.isAttachedToWindow()) {
            return topView.onBackPressed();
        }
        return false;
    }

    @Override
    public boolean popTop() {
        final CoverStateView topView = getTopView();
        if (topView != null) {
            L.d(TAG, "popTop tag = " + topView.tag());
        } else {
            L.d(TAG, "popTop tag = null");
        }
        // The lock cover cannot be popped; after a removal, the cover underneath is shown again.
        if (topView == null || topView instanceof CoverLockLayout) return false;
        topView.onHide();
        L.d(TAG, "hide view = " + topView.tag());
        coverViews.remove(topView);
        removeView(topView);
        CoverStateView nextTop = getTopView();
        if (nextTop != null) {
            nextTop.onShow();
            L.d(TAG, "show topView = " + nextTop.tag());
        }
        return true;
    }

    @Override
    public void hideCoverByTag(String tag) {
        // Matches this view or any descendant whose tag equals the given value; the showing flag
        // is not changed here.
        final View view = findViewWithTag(tag);
        if (view instanceof CoverStateView) {
            final CoverStateView coverView = (CoverStateView) view;
            coverView.onHide();
            coverViews.remove(coverView);
            removeView(coverView);
        }
    }

    @Override
    public void sendDatas(ArrayList<Pair<String, String>> datas) {
        final CoverStateView topView = getTopView();
        if (topView != null && topView.getPage() == CoverPageType.PAGE_INPUT) {
            final ArrayList<BMapBridge.SuggestionInfo> suggestions = new ArrayList<>();
            // Each pair becomes a suggestion with the first value as key and the second as
            // address; null data sends an empty list.
            if (datas != null) for (Pair<String, String> data : datas) {
                BMapBridge.SuggestionInfo info = new BMapBridge.SuggestionInfo();
                info.key = data.first;
                info.address = data.second;
                suggestions.add(info);
            }
            ((CoverInputLayout) topView).sendData(suggestions);
        }
    }

    @Override
    public void onEasyConnect(boolean connect) {
        // Only the top cover is told about the connection change.
        if (getTopView() != null) {
            getTopView().onEasyConnect(connect);
        }
    }

    @Override
    public CoverStateView newCoverLayout(CoverPageType coverPageType) {
        // Only the safe-drive page type produces a view here; every other type returns null.
        if (coverPageType == CoverPageType.PAGE_SAFE_DRIVER) return new CoverSafeDriveDialog(getContext());
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases orientation in the same way as onHide, so a portrait lock set here does not
        // outlive the view.
        ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_RELEASE, getContext());
    }
}
