/*
 * Shows the mirrored phone screen inside a split display and animates it in and out as mirroring
 * starts, stops, rotates or switches sides. After setPalaceHolderView supplies the two placeholder
 * views, initLayout inflates the image and control views, computes the portrait and landscape
 * mirror rectangles, passes them to SplitMirrorManager and registers this view as its listener.
 * The manager then calls onStartMirror, onStopMirror and onMirror; start and stop each run a
 * ValueAnimator that resizes this view and the placeholder on the chosen side, and notify the
 * status listener and the car's top layer when the animation starts and ends. The fields
 * mirrorSize, isPortrait and mirrorPosition keep the last start state, which updateOverlayPosition
 * reads to place the projection overlay whenever the control bar moves, a dialog shows or voice
 * starts or ends.
 */
package net.fennora.sytaren.mirror;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.OnSplitMirrorListener;
import net.fennora.sytaren.common.base.SplitMirrorConfig;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.SplitMirrorManagerInterface;
import net.fennora.sytaren.common.base.SplitMirrorPosition;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.MirrorDialog;
import net.fennora.sytaren.common.base.mirror.SplitScreenStatusBarManager;
import net.fennora.sytaren.common.inter.VoiceStateListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mapengine.MapControlSetting;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorPoiSelectDriver;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ProjectionFloatWindowUtil;
import net.fennora.sytaren.utils.RtlUtils;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

/**
 * Implements OnSplitMirrorListener so SplitMirrorManager can push start, stop and frame events;
 * registration happens at the end of initLayout and is removed in onDestroy.
 */
public class SplitMirrorDisplayView extends ConstraintLayout implements OnSplitMirrorListener {
    private static final String TAG = "SplitMirrorDisplayView";
    private SplitMirrorImageView mirrorImageView;
    private SplitMirrorControlLayout controlLayout;
    private View startPlaceholderView, endPlaceholderView;
    /**
     * Size of the running mirror as passed to onStartMirror; set to null in onStopMirror, so a
     * later overlay update with it clears the overlay instead of placing it.
     */
    private Rect mirrorSize;
    private OnSplitMirrorStatusListener statusListener;
    private boolean isPortrait;
    private SplitMirrorPosition mirrorPosition;
    private ValueAnimator startAnimator, stopAnimator;
    /**
     * Copy of the last mirrored frame, taken just before an orientation change so onStartMirror
     * can animate a rotating snapshot; recycled and cleared in onStopMirror.
     */
    private Bitmap snapshotBitmap;
    /**
     * Computed once in initLayout and stay null until then; onStartMirror skips the snapshot
     * animation while either is null.
     */
    private Rect portraitRect, landscapeRect;

    public SplitMirrorDisplayView(Context context) {
        this(context, null);
    }

    /**
     * Created with the field initializer, so it exists before the constructor body registers it
     * with VoiceBridge; onDestroy unregisters it.
     */
    private final MyVoiceStateListener voiceStateListener = new MyVoiceStateListener(this);

    public SplitMirrorDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitMirrorDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // Registered for the whole life of the view, not only while mirroring; the listener itself
        // checks onMirroring before doing any work.
        VoiceBridge.getImpl().registerVoiceStateListener(voiceStateListener);
    }

    /**
     * Runs posted from setPalaceHolderView, so both placeholder views are set before any listener
     * callback can touch them.
     */
    private void initLayout() {
        // Inflating adds children, so a second call returns here and leaves the existing views and
        // listener setup untouched.
        if (getChildCount() > 0) {
            return;
        }

        inflate(getContext(), R.layout.view_split_mirror_display_image, this);
        mirrorImageView = (SplitMirrorImageView) findViewById(R.id.display_view);
        controlLayout = (SplitMirrorControlLayout) findViewById(R.id.v_split_mirror_control);
        controlLayout.setOnActionListener(new SplitMirrorControlLayout.OnActionListener() {
            // The status listener is expected to move the mirror; the placeholder opposite the
            // stored position is hidden so it no longer reserves space. mirrorPosition is only
            // updated later in onStartMirror, so here it still holds the side in use before the
            // switch.
            @Override public void onSwitchPosition() {
                if (statusListener != null) {
                    statusListener.onSwitchPosition();
                    (isStartPosition(mirrorPosition) ? endPlaceholderView : startPlaceholderView).setVisibility(GONE);
                }
            }

            // Toggles the phone between forced landscape and portrait; each guard below shows a
            // toast or logs and returns without changing anything.
            @Override public void onChangeOrientationClick() {
                if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                    MToast.show(getContext(), R.string.not_support_operation_unlock_screen);
                    return;
                }

                if (ActivityStackManager.getInstance().isAppStarted()) {
                    MToast.show(getContext(), R.string.not_support_operation);
                    return;
                }

                // A running voice session is closed first and the click is consumed, so the user
                // must tap again to rotate.
                if (destroyVoiceIfNeeded(SplitMirrorDisplayView.this)) {
                    L.w(TAG, "return by destroyVoice()");
                    return;
                }

                if (mirrorImageView != null && mirrorImageView.getBitmap() != null) {
                    // A copy is taken because the image view's bitmap is replaced by each new
                    // frame; onStartMirror uses this copy as the snapshot that rotates into the
                    // new orientation.
                    snapshotBitmap = Bitmap.createBitmap(mirrorImageView.getBitmap());
                }
                final WindowManager wm = (WindowManager) MainApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
                final Display defaultDisplay = wm.getDefaultDisplay();
                int displayRotation = defaultDisplay.getRotation();
                L.d(TAG, "ECP_BTN_ENFORCE_OR_CANCEL_LANDSCAPE displayRotation:" + SplitMirrorManager.formatRotation(displayRotation));
                // Rotation 0 or 180 means the phone is upright, so the request asks for landscape;
                // at 90 or 270 it asks for portrait.
                final boolean turnToLandscape = displayRotation != Surface.ROTATION_90 && displayRotation != Surface.ROTATION_270;
                ActivityBridge.getImpl().enforceLandscapeOrPortrait(turnToLandscape, 0);
            }

            @Override public void onStopMirrorClick() {
                SplitMirrorManager.getInstance().stopMirror();
                // Stopping also drops any forced landscape so the phone returns to portrait.
                ActivityBridge.getImpl().enforceLandscapeOrPortrait(false, 0);
            }

            @Override public void onMirrorHomeClick() {
                if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                    MToast.show(getContext(), R.string.not_support_operation_unlock_screen);
                    return;
                }

                if (destroyVoiceIfNeeded(SplitMirrorDisplayView.this)) {
                    L.w(TAG, "return by destroyVoice()");
                    return;
                }

                OpenMirrorAppBridge.getImpl().toPhoneLauncher();
            }

            // The moved rect is ignored; the overlay is recomputed from the stored mirror size and
            // the control layout's new hit rect.
            @Override public void onMoveFinish(Rect rect) {
                if (mirrorSize != null) {
                    updateOverlayPosition(mirrorSize, isPortrait);
                }
            }
        });

        SplitMirrorManagerInterface impl = SplitMirrorManager.getInstance();
        DisplayMetrics phoneRealDisplayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) MainApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Real metrics include system bars, so the aspect ratio matches the full phone screen
        // being mirrored.
        wm.getDefaultDisplay().getRealMetrics(phoneRealDisplayMetrics);
        final DisplayMetrics splitDisplayMetrics = getResources().getDisplayMetrics();

        L.d(TAG, "phoneRealDisplayMetrics:" + phoneRealDisplayMetrics + ", splitDisplayMetrics:" + splitDisplayMetrics);

        // Taking min and max makes the ratio independent of the phone's current rotation, so it is
        // always the upright width over height.
        final int phoneScreenWidth = Math.min(phoneRealDisplayMetrics.widthPixels, phoneRealDisplayMetrics.heightPixels);
        final int phoneScreenHeight = Math.max(phoneRealDisplayMetrics.widthPixels, phoneRealDisplayMetrics.heightPixels);

        final double buttonSizeDimension = DimenUtil.getDimension(getContext(), R.dimen.r_4);
        final double statusBarHeight = SplitScreenStatusBarManager.get().getLayerStatusBarHeightResIdAccordingToDisplay();

        // Fits the upright phone into the split display's height minus the status bar and two
        // button gaps. Example: phone 1080x2400 gives ratio 0.45; display height 720, status bar
        // 40 and gap 16 give max height 720 - 40 - 32 = 648 and width round(0.45 * 648) = 292.
        final double portraitRatio = phoneScreenWidth / (double) (phoneScreenHeight);
        final double portraitMaxHeight = splitDisplayMetrics.heightPixels - statusBarHeight - (buttonSizeDimension * 2d);
        final int portraitWidth = (int) Math.round(portraitRatio * portraitMaxHeight);
        final int portraitHeight = (int) Math.round(portraitMaxHeight);

        portraitRect = new Rect(0, 0, portraitWidth, portraitHeight);
        // Landscape mirroring uses the whole split display.
        landscapeRect = new Rect(0, 0, splitDisplayMetrics.widthPixels, splitDisplayMetrics.heightPixels);

        L.d(TAG, "ratio:" + portraitRatio + ", portrait:" + portraitRect + ", landscape:" + landscapeRect
                + ", statusBatHeight:" + statusBarHeight);

        // The portrait mirror width is published for map code to use.
        MapControlSetting.splitMirror = portraitRect.width();
        impl.initSplitDisplay(new SplitMirrorConfig.Builder()
                .setPortraitRect(portraitRect)
                .setLandscapeRect(landscapeRect)
                .setSplitDisplayMetrics(splitDisplayMetrics)
                .build());
        // Registered only after initSplitDisplay, so the manager has its config before any
        // callback reaches this view.
        SplitMirrorManager.getInstance().setOnSplitMirrorListener(this);
    }

    // Destroys a running voice session unless it is in POI selection, multi-select, route or WeChat mode.
    // Returns true if the voice session was destroyed.
    static boolean destroyVoiceIfNeeded(SplitMirrorDisplayView view) {
        VoicePresenter presenter = VoicePresenter.getPresenter();
        Layer top = LayerManager.get().getTop();
        SpeechSource speechSource = presenter.getSpeechSource();
        // True when the top layer is an AMapLayer whose top driver is MirrorPoiSelectDriver.
        boolean isPoiSelecting = top instanceof AMapLayer && ((AMapLayer) top).getTopDriver() instanceof MirrorPoiSelectDriver;
        boolean multiSelect = presenter.isMultiSelect();
        if (presenter.isAlive() && !isPoiSelecting && !multiSelect && speechSource != SpeechSource.ROUTE
                && speechSource != SpeechSource.WEIXIN && speechSource != SpeechSource.WEIXIN_REPLY) {
            VoiceStateProxy.get().destroyVoice();
            return true;
        }
        return false;
    }

    /**
     * Sends the overlay origin, mirror rect, control-bar anchor and control-bar visible rect to
     * MediaProjectService; passing all nulls clears the overlay.
     */
    private void updateOverlayPosition(Rect mRect, boolean isPortrait) {
        final MirrorBasePresentation presentation = ActivityBridge.getImpl().getPresentation();
        boolean isCenterDialogShowing = false;

        // A showing dialog on a MirrorPresentation suppresses the overlay, as does a null rect (no
        // mirror running).
        if (presentation instanceof MirrorPresentation
                && presentation.getCurrentDialog() != null && presentation.getCurrentDialog().isShowing()) {
            isCenterDialogShowing = true;
        }

        if (mRect != null && !isCenterDialogShowing) {
            Rect hitRect = new Rect();
            // Hit rect is in parent coordinates, so its top-left is the control bar's position in
            // the parent; the visible rect is in the control bar's own coordinates.
            controlLayout.getHitRect(hitRect);
            Point anchorRect = new Point(hitRect.left, hitRect.top);

            Rect visibleRect = new Rect();
            controlLayout.getLocalVisibleRect(visibleRect);

            if (isPortrait) {

                final int gap = (int) DimenUtil.getDimension(getContext(), R.dimen.r_4);
                // Top offset is the voice bar height when voice is alive and the car cannot show
                // recognition text, otherwise the status bar height, but never less than the gap.
                final int statusH = Math.max(VoicePresenter.getPresenter().isAlive() && !PXCService.getInstance(getContext()).getPXCForCar().isSupportSpeechVrShowText() ? DimenUtil.getDimensionPixelSize(getContext(), R.dimen.L_t) : SplitScreenStatusBarManager.get().getLayerStatusBarHeightResIdAccordingToDisplay(), gap);

                if (isStartPosition(mirrorPosition)) {
                    // On the start side the overlay sits right of the side bar when it is shown,
                    // else at x 0.
                    int w = CustomMadeManager.get().getNonNullResponse().showSideBar(getContext()) ? DimenUtil.getDimensionPixelSize(getContext(), R.dimen.L_2) : 0;
                    MediaProjectService.getInstance().setMirrorOverlayPosition(new Point(w, statusH), mRect, anchorRect, visibleRect);
                } else {

                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    // On the end side the overlay is right-aligned. Example: display width 1920,
                    // mirror width 292, gap 16 gives x = 1920 - 292 + 16 = 1644.
                    MediaProjectService.getInstance().setMirrorOverlayPosition(new Point(displayMetrics.widthPixels - mRect.width() + gap, statusH), mRect, anchorRect, visibleRect);
                }
            } else {
                // Landscape mirroring fills the display, so the overlay starts at the origin.
                MediaProjectService.getInstance().setMirrorOverlayPosition(new Point(0, 0), mRect, anchorRect, visibleRect);
            }
        } else {
            MediaProjectService.getInstance().setMirrorOverlayPosition(null, null, null, null);
        }
    }

    private boolean isStartPosition(SplitMirrorPosition position) {
        return position == SplitMirrorPosition.START;
    }

    /**
     * Delayed 600 ms so a dialog's show or dismiss has settled before the dialog check in
     * updateOverlayPosition runs; does nothing when mirroring has stopped by then.
     */
    public void checkSetMirrorOverlayPosition() {
        postDelayed(() -> {
            final boolean onMirroring = SplitMirrorManager.getInstance().onMirroring();
            if (onMirroring) {
                updateOverlayPosition(mirrorSize, isPortrait);
            }
        }, 600L);
    }

    public void setOnSplitMirrorStatusListener(OnSplitMirrorStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Reapplies the stored size and orientation at the manager's current position; fromStartIntent
     * false makes the move take 1 ms instead of animating. Without a stored size or position the
     * manager restarts the mirror.
     */
    public void onSwitchPosition() {
        SplitMirrorPosition splitMirrorPosition = SplitMirrorManager.getInstance().getSplitMirrorPosition();
        L.d(TAG, "onSwitchPosition position: " + splitMirrorPosition + ", mMirrorSize: " + mirrorSize);
        Rect size = mirrorSize;
        if (size != null && splitMirrorPosition != null) {
            onStartMirror(size, isPortrait, splitMirrorPosition, false);
            return;
        }
        SplitMirrorManager.getInstance().restartMirror(false);
    }

    /**
     * Detaches from the manager and voice events and releases the manager; callers should not
     * expect start or stop callbacks afterward.
     */
    public void onDestroy() {
        SplitMirrorManager.getInstance().setOnSplitMirrorListener(null);
        SplitMirrorManager.getInstance().release();
        statusListener = null;
        VoiceBridge.getImpl().unRegisterVoiceStateListener(voiceStateListener);
    }

    /**
     * Stores the new state, anchors this view beside the placeholder (portrait) or to a parent
     * edge (landscape), optionally starts the rotating snapshot, then animates this view's width
     * from its current value to size.width().
     */
    @Override public void onStartMirror(Rect size, boolean isPortrait, SplitMirrorPosition position, boolean fromStartIntent) {
        L.d(TAG, "onStartMirror() size:" + size + ", isPortrait:" + isPortrait + ", position:" + position);
        this.mirrorSize = size;
        this.isPortrait = isPortrait;
        this.mirrorPosition = position;
        boolean startPosition = isStartPosition(position);
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        LayoutParams placeholderLayoutParams = null;
        if (isPortrait) {
            // In portrait the view is pinned to the placeholder on the chosen side: start side
            // shares its start edge, end side shares its end edge, and top and bottom follow the
            // placeholder.
            int view = startPosition ? startPlaceholderView.getId() : endPlaceholderView.getId();
            layoutParams.startToStart = startPosition ? view : LayoutParams.UNSET;
            layoutParams.topToTop = view;
            layoutParams.endToEnd = startPosition ? LayoutParams.UNSET : view;
            layoutParams.bottomToBottom = view;

            // Only portrait resizes a placeholder; it stays null in landscape, where the update
            // listener skips placeholder work.
            placeholderLayoutParams = (LayoutParams) (startPosition ? startPlaceholderView.getLayoutParams() : endPlaceholderView.getLayoutParams());

            controlLayout.setToHomeVisibility(VISIBLE);
        } else {
            if (startPosition) {
                layoutParams.startToStart = LayoutParams.PARENT_ID;
                layoutParams.topToTop = LayoutParams.PARENT_ID;
                layoutParams.endToEnd = LayoutParams.UNSET;
            } else {
                layoutParams.startToStart = LayoutParams.UNSET;
                layoutParams.topToTop = LayoutParams.PARENT_ID;
                layoutParams.endToEnd = LayoutParams.PARENT_ID;
            }
            layoutParams.bottomToBottom = LayoutParams.PARENT_ID;

            controlLayout.setToHomeVisibility(GONE);
        }

        // Snapshot rotation only plays after an orientation change captured a frame, once
        // initLayout has built both rects, and while no app is started on the split display.
        if (portraitRect != null && landscapeRect != null && snapshotBitmap != null && !snapshotBitmap.isRecycled()
                && !ActivityStackManager.getInstance().isAppStarted()) {
            // Hidden so the real mirror stays invisible while the snapshot rotates;
            // playStartAnimation fades it back to 1 at the end.
            setAlpha(0f);
            final SplitMirrorImageView snapshotView = new SplitMirrorImageView(getContext());
            // The snapshot is sized from this view's current layout params, so it starts at the
            // old mirror size before scaling and rotating.
            final LayoutParams snapshotLayoutParams = new LayoutParams(layoutParams.width, layoutParams.height);
            final int view = startPosition ? startPlaceholderView.getId() : endPlaceholderView.getId();
            snapshotLayoutParams.startToStart = startPosition ? view : LayoutParams.UNSET;
            snapshotLayoutParams.topToTop = view;
            snapshotLayoutParams.endToEnd = !startPosition ? view : LayoutParams.UNSET;
            snapshotLayoutParams.bottomToBottom = view;
            snapshotView.setImageBitmap(snapshotBitmap);
            ((ConstraintLayout) getParent()).addView(snapshotView, snapshotLayoutParams);
            // Posted so the snapshot has been laid out before its rotation, translation and scale
            // animations begin.
            snapshotView.post(new Runnable() {
                @Override public void run() {
                    playStartAnimation(SplitMirrorDisplayView.this, snapshotView, size, isPortrait);
                }
            });
        }

        // Any running stop or start animation is cancelled first so two animators never write this
        // view's layout params at once.
        if (stopAnimator != null) {
            stopAnimator.cancel();
            stopAnimator = null;
        }
        if (startAnimator != null) {
            startAnimator.cancel();
            startAnimator = null;
        }
        // Animates over 300 ms only for a portrait start from the start intent; every other start
        // takes 1 ms and so jumps almost at once to the new width.
        startAnimator = ValueAnimator.ofInt(layoutParams.width, size.width()).setDuration((fromStartIntent && isPortrait) ? OFF_NO_DURATION : 1);

        LayoutParams finalPlaceholderLayoutParams = placeholderLayoutParams;
        startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Starts at 0, so repeated values are skipped and each distinct width is applied once,
            // avoiding redundant layout passes.
            int lastValue;

            @Override public void onAnimationUpdate(ValueAnimator animation) {
                final int val = (Integer) animation.getAnimatedValue();
                if (this.lastValue == val) {
                    return;
                }
                this.lastValue = val;

                if (finalPlaceholderLayoutParams != null) {
                    // The placeholder grows with the mirror so it reserves the same width next to
                    // it; its height is set to the mirror height.
                    finalPlaceholderLayoutParams.width = val;
                    finalPlaceholderLayoutParams.height = size.height();
                    if (startPosition) {
                        startPlaceholderView.setLayoutParams(finalPlaceholderLayoutParams);
                        startPlaceholderView.setVisibility(View.VISIBLE);
                    } else {
                        endPlaceholderView.setLayoutParams(finalPlaceholderLayoutParams);
                        endPlaceholderView.setVisibility(View.VISIBLE);
                    }
                }

                layoutParams.width = lastValue;
                layoutParams.height = size.height();
                SplitMirrorDisplayView.this.setLayoutParams(layoutParams);
            }
        });
        startAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                L.d(TAG, "onStartMirror() onAnimationStart");
                super.onAnimationStart(animation);
                // The control bar is hidden during the resize and shown again by later callers;
                // its size is updated in onAnimationEnd.
                controlLayout.setVisibility(GONE);


                ProjectionFloatWindowUtil.get().checkAddFloatView();

                if (statusListener != null) {
                    statusListener.onStartMirrorBegin(fromStartIntent, position, size);
                }
                if (isPortrait && mirrorImageView != null) {
                    // Portrait orientation is applied to the image view at the start, landscape
                    // only at the end.
                    mirrorImageView.setOrientation(true);
                }

                LayerManagerImpl carImpl = LayerManager.get().getCarImpl();
                if (carImpl != null) {
                    Layer top = carImpl.getTop();
                    if (top != null) {
                        top.onSplitMirrorAnimationStart();
                    }
                }
            }

            @Override public void onAnimationEnd(Animator animation) {
                L.d(TAG, "onStartMirror() onAnimationEnd");
                super.onAnimationEnd(animation);
                controlLayout.updateLayoutSize(size, isPortrait);
                // Posted so the control bar has been laid out at its new size before its hit rect
                // is read for the overlay anchor.
                controlLayout.post(() -> updateOverlayPosition(size, isPortrait));

                // In portrait the field is cleared without recycling because the snapshot view may
                // still be showing it.
                if (isPortrait) {
                    OpenMirrorAppBridge.getImpl().checkShowMirrorControlToast();
                    // The snapshot field is cleared only after portrait starts; the bitmap itself
                    // is recycled once the rotation animation removes the snapshot view.
                    if (snapshotBitmap != null && !snapshotBitmap.isRecycled()) {
                        snapshotBitmap = null;
                    }
                }

                LayerManagerImpl carImpl = LayerManager.get().getCarImpl();
                if (carImpl != null) {
                    Layer top = carImpl.getTop();
                    if (top != null) {
                        top.onSplitMirrorStart();
                    }
                }
                if (statusListener != null) {
                    statusListener.onStartMirrorEnd(fromStartIntent, position);
                }
                if (!isPortrait && mirrorImageView != null) {
                    mirrorImageView.setOrientation(false);
                }
            }
        });
        startAnimator.start();
    }

    /**
     * Clears the mirror size and snapshot, then animates this view's width down to 0 while the
     * placeholder on the chosen side shrinks with it; end callbacks clear the overlay and free
     * manager memory.
     */
    @Override public void onStopMirror(boolean isPortrait, SplitMirrorPosition position, boolean toEndIntent) {
        this.mirrorSize = null;
        this.isPortrait = isPortrait;
        if (snapshotBitmap != null && !snapshotBitmap.isRecycled()) {
            // Recycled here because after a stop the snapshot can no longer be used by
            // onStartMirror.
            snapshotBitmap.recycle();
            snapshotBitmap = null;
        }
        L.d(TAG, "onStopMirror() isPortrait:" + isPortrait + ", position:" + position);

        boolean startPosition = isStartPosition(position);
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        LayoutParams placeholderLayoutParams =
                (LayoutParams) (startPosition ? startPlaceholderView.getLayoutParams() : endPlaceholderView.getLayoutParams());
        int view = (startPosition ? startPlaceholderView.getId() : endPlaceholderView.getId());

        if (startAnimator != null) {
            startAnimator.cancel();
            startAnimator = null;
        }

        if (stopAnimator != null) {
            stopAnimator.cancel();
            stopAnimator = null;
        }

        boolean isBaiduTop = LayerManager.get().getTop() instanceof BaiduMapLayer;
        // Animates over 300 ms only when stopping from the end intent and the top layer is not a
        // BaiduMapLayer; otherwise it takes 1 ms.
        stopAnimator = ValueAnimator.ofInt(layoutParams.width, 0).setDuration((toEndIntent && !isBaiduTop) ? OFF_NO_DURATION : 1);

        stopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastValue;

            @Override public void onAnimationUpdate(ValueAnimator animation) {
                final int val = (Integer) animation.getAnimatedValue();
                if (this.lastValue == val) {
                    return;
                }
                this.lastValue = val;

                // The placeholder only shrinks, never grows: it follows val once val is at or
                // below its width, and the view is then pinned to the placeholder's end edge so it
                // collapses toward that edge.
                if (placeholderLayoutParams != null && val <= placeholderLayoutParams.width) {
                    placeholderLayoutParams.width = val;
                    (startPosition ? startPlaceholderView : endPlaceholderView).setLayoutParams(placeholderLayoutParams);

                    layoutParams.topToTop = view;
                    layoutParams.bottomToBottom = view;
                    layoutParams.startToStart = LayoutParams.UNSET;
                    layoutParams.endToEnd = view;
                }

                layoutParams.width = lastValue;
                SplitMirrorDisplayView.this.setLayoutParams(layoutParams);
            }
        });
        stopAnimator.addListener(new AnimatorListenerAdapter() {

            @Override public void onAnimationEnd(Animator animator) {
                L.d(TAG, "onStopMirror() onAnimationEnd");
                // Null rect clears the overlay now that no mirror is showing.
                updateOverlayPosition(null, isPortrait);
                super.onAnimationEnd(animator);
                SplitMirrorManagerInterface instance = SplitMirrorManager.getInstance();
                // releaseMemory exists only on the concrete manager, so it is skipped for any
                // other implementation.
                if (instance instanceof SplitMirrorManager) {
                    ((SplitMirrorManager) instance).releaseMemory();
                }

                LayerManagerImpl carImpl = LayerManager.get().getCarImpl();
                if (carImpl != null) {
                    Layer top = carImpl.getTop();
                    if (top != null) {
                        top.onSplitMirrorStop();
                    }
                }
                if (statusListener != null) {
                    statusListener.onStopMirrorEnd(toEndIntent, position);
                }
            }

            @Override public void onAnimationStart(Animator animation) {
                L.d(TAG, "onStopMirror() onAnimationStart");
                super.onAnimationStart(animation);
                controlLayout.setVisibility(GONE);
                if (statusListener != null) {
                    statusListener.onStopMirrorBegin(toEndIntent, position);
                }

                LayerManagerImpl carImpl = LayerManager.get().getCarImpl();
                if (carImpl != null) {
                    Layer top = carImpl.getTop();
                    if (top != null) {
                        top.onSplitEndAnimationStart();
                    }
                }
            }
        });
        stopAnimator.start();
    }

    /**
     * Rotates, moves and scales the snapshot from the old orientation into the new mirror size
     * while cross-fading from the snapshot to the real mirror, then removes and recycles the
     * snapshot.
     */
    private static void playStartAnimation(final SplitMirrorDisplayView splitDisplayView, SplitMirrorImageView snapshotView, final Rect size, boolean isPortrait) {
        AnimatorSet animatorSet = new AnimatorSet();
        float originalScreenWidth, originalScreenHeight;

        // The snapshot shows the previous orientation, so switching to portrait starts from the
        // landscape rect and switching to landscape from the portrait rect.
        if (isPortrait) {
            originalScreenWidth = splitDisplayView.landscapeRect.width();
            originalScreenHeight = splitDisplayView.landscapeRect.height();
        } else {
            originalScreenWidth = splitDisplayView.portraitRect.width();
            originalScreenHeight = splitDisplayView.portraitRect.height();
        }

        float originalRatio = originalScreenWidth / originalScreenHeight;

        // Longer animation when the original screen is wider than it is tall
        long duration = originalScreenWidth <= originalScreenHeight ? 600 : 840;


        float displayScreenWidth, displayScreenHeight;
        final float currentOrientationWidth = size.width();
        final float currentOrientationHeight = size.height();
        // Height over width of the new mirror, compared against the old width over height because
        // the snapshot is turned 90 degrees.
        float currentOrientationRatio = currentOrientationHeight / currentOrientationWidth;
        if (isPortrait) {
            // Fits the rotated snapshot inside the new size. Example: landscape 1920x720 to
            // portrait 292x648: 2.667 > 2.219, so width 292 and height 1920 * 292 / 720 = 778.7.
            if (originalRatio > currentOrientationRatio) {
                displayScreenWidth = currentOrientationWidth;
                displayScreenHeight = originalScreenWidth * currentOrientationWidth / originalScreenHeight;
            } else if (originalRatio < currentOrientationRatio) {
                displayScreenWidth = originalScreenHeight * currentOrientationHeight / originalScreenWidth;
                displayScreenHeight = currentOrientationHeight;
            } else {
                displayScreenWidth = currentOrientationWidth;
                displayScreenHeight = currentOrientationHeight;
            }
        } else {
            if (originalRatio < currentOrientationRatio) {
                displayScreenWidth = currentOrientationWidth;
                displayScreenHeight = originalScreenWidth * currentOrientationWidth / originalScreenHeight;
            } else if (originalRatio > currentOrientationRatio) {
                displayScreenWidth = originalScreenHeight * currentOrientationHeight / originalScreenWidth;
                displayScreenHeight = currentOrientationHeight;
            } else {
                displayScreenWidth = currentOrientationWidth;
                displayScreenHeight = currentOrientationHeight;
            }
        }

        L.d(TAG, "onStartMirror() 矫正后:    displayScreenWidth   " + displayScreenWidth + ", displayScreenHeight:"
                + displayScreenHeight + " 原始:originalWidth " + originalScreenWidth + "  originalHeight  " +
                originalScreenHeight + " 动画时间: " + duration);

        // After a 90 degree turn the view's X axis lies along the new height, so X scale uses the
        // display height and Y scale the display width; in the example both are 778.7 / 1920 = 292
        // / 720 = 0.406.
        float toScaleX = displayScreenHeight / originalScreenWidth;
        float toScaleY = displayScreenWidth / originalScreenHeight;

        // Moves the snapshot centre toward the new mirror centre; in the example -(292 - 1920) / 2
        // = 814, negated on the start side in left-to-right layouts and on the end side in
        // right-to-left ones.
        float toTranslationX = -(currentOrientationWidth - originalScreenWidth) / 2;
        boolean startPosition = splitDisplayView.isStartPosition(splitDisplayView.mirrorPosition);
        float toRotation;
        boolean isRtl = RtlUtils.isRTL(splitDisplayView.getContext(), snapshotView);
        if (isRtl) {
            // Left-to-right: portrait on the end side or landscape on the start side turns +90,
            // the other cases -90; right-to-left swaps the sides.
            if (isPortrait ? startPosition : !startPosition) {
                toRotation = 90f;
            } else {
                toRotation = -90f;
            }
            if (!startPosition) {
                toTranslationX = -toTranslationX;
            }
        } else {
            if (isPortrait ? !startPosition : startPosition) {
                toRotation = 90f;
            } else {
                toRotation = -90f;
            }
            if (startPosition) {
                toTranslationX = -toTranslationX;
            }
        }

        ObjectAnimator toRotationAnimator = ObjectAnimator.ofFloat(snapshotView, "rotation", 0, toRotation).setDuration(duration);
        ObjectAnimator toTranslationXAnimator = ObjectAnimator.ofFloat(snapshotView, "translationX", 0, toTranslationX).setDuration(duration);
        ObjectAnimator toScaleXAnimator = ObjectAnimator.ofFloat(snapshotView, "scaleX", 1, toScaleX).setDuration(duration);
        ObjectAnimator toScaleYAnimator = ObjectAnimator.ofFloat(snapshotView, "scaleY", 1, toScaleY).setDuration(duration);
        // Seven keyframes spaced evenly over the duration: the snapshot stays opaque until 4/6 of
        // it and is fully transparent at 5/6; for 840 ms it fades between 560 and 700 ms while the
        // mirror fades in over the same span.
        ObjectAnimator toSnapshotAlphaAnimator = ObjectAnimator.ofFloat(snapshotView, "alpha", 1, 1, 1, 1, 1, 0, 0).setDuration(duration);
        ObjectAnimator toMirrorAlphaAnimator = ObjectAnimator.ofFloat(splitDisplayView, "alpha", 0, 0, 0, 0, 0, 1, 1).setDuration(duration);

        animatorSet.playTogether(toRotationAnimator, toTranslationXAnimator, toScaleXAnimator, toScaleYAnimator, toSnapshotAlphaAnimator, toMirrorAlphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                L.d(TAG, "onStartMirror() playStartAnimation onAnimationEnd");
                // The bitmap is read before removal and then recycled; onStartMirror had already
                // dropped its field reference to it in portrait.
                final Bitmap shown = snapshotView.getBitmap();
                ((ConstraintLayout) splitDisplayView.getParent()).removeView(snapshotView);
                if (shown != null && !shown.isRecycled()) {
                    shown.recycle();
                }
            }

            @Override public void onAnimationStart(Animator animation) {
                L.d(TAG, "onStartMirror() playStartAnimation onAnimationStart");
                super.onAnimationStart(animation);
            }
        });
        animatorSet.start();
    }

    /**
     * Static nested class holding an explicit view reference; voice start and end change the top
     * offset used by portrait overlay placement, so both recompute the overlay while mirroring.
     */
    private static class MyVoiceStateListener implements VoiceStateListener {
        private final SplitMirrorDisplayView displayView;

        public MyVoiceStateListener(SplitMirrorDisplayView displayView) {
            this.displayView = displayView;
        }

        @Override public void onSpeechInit() {
            if (this.displayView != null) {
                final boolean onMirroring = SplitMirrorManager.getInstance().onMirroring();
                if (onMirroring) {
                    this.displayView.updateOverlayPosition(this.displayView.mirrorSize, this.displayView.isPortrait);
                }
            }
        }

        @Override public void onSpeechDestroy() {
            if (this.displayView != null) {
                final boolean onMirroring = SplitMirrorManager.getInstance().onMirroring();
                if (onMirroring) {
                    this.displayView.updateOverlayPosition(this.displayView.mirrorSize, this.displayView.isPortrait);
                }
            }
        }
    }

    /**
     * Called for each mirrored frame; frames arriving before initLayout has run are dropped.
     */
    @Override public void onMirror(Bitmap bitmap) {
        if (mirrorImageView != null) {
            mirrorImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Dialog visibility decides whether the overlay is shown, so both show and dismiss schedule a
     * delayed recompute.
     */
    public void onDialogShow(MirrorDialog dialog) {
        checkSetMirrorOverlayPosition();
    }

    public void onDialogDismiss() {
        checkSetMirrorOverlayPosition();
    }

    @Override public void onSplitMirrorPositionChanged(SplitMirrorPosition currentPosition) {

    }

    public void onShow() {
        OpenMirrorAppBridge.getImpl().setShowMirrorControlToast(true);
    }

    public void onDismiss() {

    }

    /**
     * Begin callbacks run when an animator starts and end callbacks when it ends, in that order
     * for each start or stop.
     */
    public interface OnSplitMirrorStatusListener {
        void onStartMirrorBegin(boolean fromStartIntent, SplitMirrorPosition position, Rect size);

        void onStartMirrorEnd(boolean fromStartIntent, SplitMirrorPosition position);

        void onStopMirrorBegin(boolean toEndIntent, SplitMirrorPosition position);

        void onStopMirrorEnd(boolean toEndIntent, SplitMirrorPosition mPosition);

        void onSwitchPosition();
    }

    /**
     * 300 ms for the animated start and stop transitions; all other transitions use 1 ms.
     */
    public static final int OFF_NO_DURATION = 300;

    /**
     * Only the first call with both fields still null takes effect; later calls are ignored, so
     * the placeholders cannot be swapped once the layout has been posted.
     */
    public void setPalaceHolderView(View startPlaceholderView, View endPlaceholderView) {
        if (this.startPlaceholderView == null && this.endPlaceholderView == null) {
            this.startPlaceholderView = startPlaceholderView;
            this.endPlaceholderView = endPlaceholderView;
            post(this::initLayout);
        }
    }
}
