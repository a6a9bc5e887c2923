/*
 * A small overlay that shows one user's name, owner badge and circular avatar in response to room
 * messages. It hides by going GONE and clearing its Glide target. The integer read from the XML
 * attribute decides how the view reacts to the user. Type 0 opens a user card when the icon is
 * tapped and dismisses when the info area is tapped. Any other type dismisses on any press or
 * move. One shared hideRunnable performs every delayed or posted hide, and each update cancels it
 * first so a stale hide cannot remove newer content.
 */
package net.fennora.sytaren.navi.driver.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.glide.ImCircleImageViewTarget;
import net.fennora.sytaren.navi.helper.bean.ImMessage;

public class TextChatNotificationView extends FrameLayout {
    private Context context;
    private FrameLayout iconContainer;
    private ImageView icon;
    private ImageView ownerIcon;
    private LinearLayout infoContainer;
    private TextView nameText;
    private ImageView hintState;
    private IUser currentUser;
    private ImCircleImageViewTarget avatarTarget;
    /**
     * Stays -1 when the attribute is absent. It is read in the constructor before initView,
     * because initView branches on it.
     */
    private int notificationType = -1;

    private OnSingleClickListener userCardClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onDisplayUserCard(currentUser);
            }
        }
    };
    private OnSingleClickListener infoClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            dismissNow(TextChatNotificationView.this);
        }
    };
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                dismissNow(TextChatNotificationView.this);
            }
            // Consumes every touch, so touches on this view never pass through to views beneath
            // it.
            return true;
        }
    };
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideView();
        }
    };
    private OnActionListener actionListener;

    public TextChatNotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextChatNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImNotificationView, defStyleAttr, 0);
        notificationType = typedArray.getInt(R.styleable.TextChatNotificationView_notification_message_type, -1);
        typedArray.recycle();

        initView(context);
    }

    /**
     * Cancels any pending delayed hide before hiding at once, so the runnable cannot fire later on
     * already-hidden content.
     */
    static void dismissNow(TextChatNotificationView notificationView) {
        notificationView.removeCallbacks(notificationView.hideRunnable);
        notificationView.hideView();
    }

    /**
     * Glide is cleared only while the host is a BaseActivity that is not yet destroyed. In every
     * other case only the pending hide is cancelled.
     */
    public void onRemove() {
        removeCallbacks(hideRunnable);
        if (context instanceof BaseActivity && !((BaseActivity) context).isDestroyed()) {
            Glide.with(context).clear(avatarTarget);
        }
    }

    /**
     * Cancelling first means a hide scheduled by an earlier message cannot remove what this
     * message shows.
     */
    public synchronized void onUpdateRoomMessage(ImMessage message) {
        removeCallbacks(hideRunnable);
        switch (message.getType().ordinal()) {
            // Ordinal 0 shows the user with no timeout. The view stays up until another message, a
            // dismissing touch or removal.
            case 0:
                currentUser = message.getUser();
                if (currentUser != null) {
                    String displayName = currentUser.getDisplayName();
                    // Falls back to the user id when the display name is null or empty.
                    nameText.setText(TextUtils.isEmpty(displayName) ? currentUser.getId() : displayName);
                    ownerIcon.setVisibility(currentUser.isOwner() ? VISIBLE : GONE);
                    loadAvatar(currentUser.getAvatar());
                    setVisibility(VISIBLE);
                }
                break;
            // Clearing currentUser means a later user-card tap passes null to the listener. The
            // hide is posted rather than run directly.
            case 1:
                currentUser = null;
                post(hideRunnable);
                break;
            case 4:
                // Ordinal 4 is shown only when the current room reports a private type. It appears
                // for 2000 ms and then hides through the same runnable.
                IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
                if (currentRoom != null && currentRoom.isPrivateType()) {
                    IUser kickOutUser = message.getUser();
                    if (kickOutUser != null) {
                        String displayName = kickOutUser.getDisplayName();
                        nameText.setText(TextUtils.isEmpty(displayName) ? kickOutUser.getId() : displayName);
                        ownerIcon.setVisibility(kickOutUser.isOwner() ? VISIBLE : GONE);
                        loadAvatar(kickOutUser.getAvatar());
                        setVisibility(VISIBLE);
                        removeCallbacks(hideRunnable);
                        postDelayed(hideRunnable, 2000);
                    }
                }
                break;
        }
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.driver_common_im_icon_small_notification_view, this);
        this.iconContainer = findViewById(R.id.fl_icon_container);
        this.icon = findViewById(R.id.iv_icon);
        this.ownerIcon = findViewById(R.id.iv_owner);
        this.infoContainer = findViewById(R.id.ll_info_container);
        this.nameText = findViewById(R.id.tv_name);
        this.hintState = findViewById(R.id.iv_hint_state);

        // Type 0 uses per-area click listeners. Every other type, including -1, dismisses on touch
        // instead.
        if (notificationType == 0) {
            iconContainer.setOnClickListener(userCardClickListener);
            infoContainer.setOnClickListener(infoClickListener);
        } else {
            setOnTouchListener(touchListener);
        }

        // Types other than 0 and 1 keep whatever image the layout gives the hint view.
        switch (notificationType) {
            case 0:
                this.hintState.setImageResource(R.drawable.general_icon_im_notification_state_speaking_small);
                break;
            case 1:
                this.hintState.setImageResource(R.drawable.general_icon_im_notification_state_online_small);
                break;
        }

        // The view starts hidden and appears only when a message makes it VISIBLE.
        hideView();
    }

    private void hideView() {
        this.setVisibility(GONE);
        Glide.with(context).clear(avatarTarget);
    }

    private void loadAvatar(String avatar) {
        // A new target is made on each load and kept in the field, so hideView and onRemove clear
        // the most recent one.
        avatarTarget = new ImCircleImageViewTarget(icon, 1);
        // When the URL fails this check, no Glide request is made.
        if (avatarTarget.isUrlLegal(avatar)) {
            RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context.getApplicationContext()).asBitmap().load(avatar).apply(options).into(avatarTarget);
        }
    }

    public interface OnActionListener {
        void onDisplayUserCard(IUser user);

    }
}
