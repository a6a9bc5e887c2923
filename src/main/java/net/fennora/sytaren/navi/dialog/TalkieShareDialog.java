/*
 * Shows a share sheet pinned to the bottom of the screen, with four external targets and one
 * in-app friends target for a room. onCreate lays the sheet out at full width and its natural
 * height, then initView binds each row to a touch listener. Each external row dismisses the sheet.
 * It then hands off to the external listener, or, if none is set, to a ShareHelper call that uses
 * the hosting activity and the room id from setRoomId. runShowAnimator slides the content up from
 * below, while runDismissAnimator clears the shade and continues at once. Theme changes restyle
 * the background, the divider and every text label in the tree.
 */
package net.fennora.sytaren.navi.dialog;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogLayer;
import net.fennora.sytaren.common.view.OnTouchClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.ShareHelper;

/**
 * Bottom sheet offering share targets for a room; initView must run (onCreate does it) before
 * hideFennoraShare or onThemeChanged, since those touch fields it assigns.
 */
public class TalkieShareDialog extends VirtualBaseDialog {
    /**
     * When null, the external rows fall back to ShareHelper. When set, ShareHelper is skipped
     * entirely and this listener must do the sharing.
     */
    private OnExternalShareListener externalShareListener;
    /**
     * May stay null, in which case the in-app friends row only closes the sheet.
     */
    private OnInnerShareListener innerShareListener;
    /**
     * Passed unchanged to every ShareHelper fallback, so set it before the user can tap a row.
     */
    private String roomId;
    private LinearLayout wechatLayout;
    private LinearLayout wechatFriendsLayout;
    private LinearLayout qqLayout;
    private LinearLayout smsLayout;
    private LinearLayout fennoraFriendsLayout;
    private ViewGroup rootLayout;
    private View dividerLine;

    /**
     * Abstract with empty method bodies, so a caller overrides only the targets it handles. A
     * target it does not override does nothing when tapped, and there is no ShareHelper fallback
     * once a listener is set.
     */
    public abstract static class OnExternalShareListener {
        public void onWeChatClick() {
        }

        public void onWeChatFriendsClick() {
        }

        public void onQQClick() {
        }

        public void onSmsClick() {
        }
    }

    public interface OnInnerShareListener {
        void onFennoraFriendsClick();
    }

    public TalkieShareDialog(VirtualDialogLayer dialogLayer) {
        super(dialogLayer);
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space, so the other rows stay where the layout
     * placed them. Needs initView to have run first.
     */
    public void hideFennoraShare() {
        fennoraFriendsLayout.setVisibility(View.INVISIBLE);
    }

    public void initView() {
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat);
        wechatFriendsLayout = (LinearLayout) findViewById(R.id.ll_wechat_friends);
        qqLayout = (LinearLayout) findViewById(R.id.ll_qq);
        smsLayout = (LinearLayout) findViewById(R.id.ll_sms);
        fennoraFriendsLayout = (LinearLayout) findViewById(R.id.ll_fennora_friends);
        wechatLayout.setClickable(true);
        // Captured once for the ShareHelper fallbacks. The dialog's context must be an Activity,
        // and a BaseActivity for the long-press handling below, or these casts throw
        // ClassCastException.
        Activity activity = (Activity) getContext();
        wechatLayout.setOnTouchListener(new OnTouchClickListener() {
            @Override
            public void onSingleClick(View v, boolean isLongClick) {
                // A long press while the back mirror is active only prompts the user to operate
                // the phone and wakes the screen. The sheet stays open and nothing is shared.
                if (isLongClick && BaseProjectableActivity.isBackMirror()) {
                    MToast.show(R.string.please_operation_phone);
                    ((BaseActivity) getContext()).lightScreenAndDarkLater();
                    return;
                }
                // Dismiss runs before sharing, so the sheet is already closing when the share
                // target opens.
                dismiss();
                if (externalShareListener == null) {
                    ShareHelper.shareIm2Wechat_s(activity, roomId);
                } else {
                    externalShareListener.onWeChatClick();
                }
                // A long press outside mirror mode still shares, then shows the same prompt and
                // wakes the screen afterwards.
                if (isLongClick) {
                    MToast.show(R.string.please_operation_phone);
                    ((BaseActivity) getContext()).lightScreenAndDarkLater();
                }
            }
        });
        wechatFriendsLayout.setClickable(true);
        wechatFriendsLayout.setOnTouchListener(new OnTouchClickListener() {
            @Override
            public void onSingleClick(View v, boolean isLongClick) {
                if (isLongClick && BaseProjectableActivity.isBackMirror()) {
                    MToast.show(R.string.please_operation_phone);
                    ((BaseActivity) getContext()).lightScreenAndDarkLater();
                    return;
                }
                dismiss();
                if (externalShareListener == null) {
                    ShareHelper.shareIm2WechatMoments_s(activity, roomId);
                } else {
                    externalShareListener.onWeChatFriendsClick();
                }
                if (isLongClick) {
                    MToast.show(R.string.please_operation_phone);
                    ((BaseActivity) getContext()).lightScreenAndDarkLater();
                }
            }
        });
        qqLayout.setClickable(true);
        qqLayout.setOnTouchListener(new OnTouchClickListener() {
            @Override
            public void onSingleClick(View v, boolean isLongClick) {
                // Unlike the two rows above, the mirror branch here only shows the prompt and does
                // not wake the screen.
                if (isLongClick && BaseProjectableActivity.isBackMirror()) {
                    MToast.show(R.string.please_operation_phone);
                    return;
                }
                dismiss();
                if (externalShareListener == null) {
                    ShareHelper.shareIm2QQ_s(activity, roomId);
                } else {
                    externalShareListener.onQQClick();
                }
                if (isLongClick) {
                    MToast.show(R.string.please_operation_phone);
                    ((BaseActivity) getContext()).lightScreenAndDarkLater();
                }
            }
        });
        smsLayout.setClickable(true);
        smsLayout.setOnTouchListener(new OnTouchClickListener() {
            @Override
            public void onSingleClick(View v, boolean isLongClick) {
                // Same mirror branch as the row above: prompt only, no screen wake, sheet left
                // open.
                if (isLongClick && BaseProjectableActivity.isBackMirror()) {
                    MToast.show(R.string.please_operation_phone);
                    return;
                }
                dismiss();
                if (externalShareListener == null) {
                    ShareHelper.shareIm2Sms_s(activity, roomId);
                } else {
                    externalShareListener.onSmsClick();
                }
                if (isLongClick) {
                    MToast.show(R.string.please_operation_phone);
                    ((BaseActivity) getContext()).lightScreenAndDarkLater();
                }
            }
        });
        fennoraFriendsLayout.setClickable(true);
        fennoraFriendsLayout.setOnTouchListener(new OnTouchClickListener() {
            @Override
            public void onSingleClick(View v, boolean isLongClick) {
                // This row runs the mirror check but shows no prompt after a long press that does
                // go through.
                if (isLongClick && BaseProjectableActivity.isBackMirror()) {
                    MToast.show(R.string.please_operation_phone);
                    ((BaseActivity) getContext()).lightScreenAndDarkLater();
                    return;
                }
                dismiss();
                // No fallback here: with no inner listener, tapping the row just closes the sheet.
                if (innerShareListener != null) {
                    innerShareListener.onFennoraFriendsClick();
                }
            }
        });
        // Looked up after the rows; onThemeChanged depends on both this root and the divider.
        rootLayout = (ViewGroup) findViewById(R.id.ll_main);
        dividerLine = findViewById(R.id.v_line);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MATCH_PARENT width with WRAP_CONTENT height, plus BOTTOM gravity, pins the sheet to the
        // bottom edge at its natural height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        setContentView(R.layout.dialog_im_share_new, layoutParams);
        initView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rootLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        // Recolors every TextView under the root, including those nested inside the row layouts.
        applyThemeToTextViews(theme, rootLayout);
        dividerLine.setBackgroundColor(theme.color(R.color.C_Pop_Line));
    }

    @Override
    public void runDismissAnimator(Runnable next) {
        // No exit animation: the shade is cleared and next runs synchronously, so any work chained
        // on dismissal happens immediately.
        vShade.setBackgroundColor(Color.TRANSPARENT);
        next.run();
    }

    @Override
    public void runShowAnimator() {
        vShade.setBackgroundColor(getBackgroundShaderColor());
        Rect rect = getContainerSize();
        // An empty container rect, such as one with zero height, skips the slide and leaves the
        // content at its current translation.
        if (!rect.isEmpty()) {
            // Animates translationY from the container height down to 0. With a 600 px container,
            // the content starts 600 px below its resting place and rises into view over 200 ms.
            // FloatEvaluator turns the boxed Integer ends into Float values, which the update
            // listener unboxes.
            ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), rect.height(), 0);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> contentView().setTranslationY((float) animation.getAnimatedValue()));
            animator.start();
        }
    }

    public void setOnExternalShareListener(OnExternalShareListener listener) {
        this.externalShareListener = listener;
    }

    public void setOnInnerShareListener(OnInnerShareListener innerShareListener) {
        this.innerShareListener = innerShareListener;
    }
    
    public void setRoomId(String id) {
        this.roomId = id;
    }

    /**
     * Depth-first walk: nested ViewGroups are recursed into, TextViews are colored, and all other
     * views are left alone.
     */
    private void applyThemeToTextViews(Theme theme, ViewGroup view) {
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = view.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyThemeToTextViews(theme, (ViewGroup) child);
            } else if (child instanceof TextView) {
                // The invite-friend label is the only text given the title color; every other
                // label gets the main text color.
                if (child.getId() == R.id.v_invite_friend) {
                    ((TextView) child).setTextColor(theme.color(R.color.C_Pop_Text_Title));
                }else {
                    ((TextView) child).setTextColor(theme.color(R.color.C_Pop_Text_Main));
                }
            }
        }
    }
}
