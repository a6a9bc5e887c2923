/*
 * Shows a small card with the avatar, name and owner badge of a member who is speaking, driven by
 * room messages passed to onUpdateRoomMessage. A speaking message fills the views, starts a Glide
 * avatar load into a shared circular target and shows the card. A finish message posts a hide that
 * also clears that load. A styled attribute read in the constructor picks the mode before init
 * runs: type 0 makes taps open a user card through the action listener, and other values make a
 * press or drag hide the card. While attached, the view is registered with PChildViewManager and
 * caps the name width on each config change.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.presenter.PChildViewManager;
import net.fennora.sytaren.im.view.i.ConfigChangeListener;
import net.fennora.sytaren.navi.driver.view.common.ImSmallNotificationView;
import net.fennora.sytaren.navi.glide.ImCircleImageViewTarget;
import net.fennora.sytaren.navi.helper.bean.ImMessage;

public class PChannelNotificationView extends FrameLayout implements ConfigChangeListener {
    private Context context;
    private ImageView iconView;
    private ImageView ownerView;
    private TextView nameView;
    private ImageView hintStateView;
    private FrameLayout iconContainer;
    private ImSmallNotificationView.OnActionListener actionListener;
    private IUser currentUser;
    /**
     * Built in updateIndicatorIcon and reused for every avatar load, so clearing it in
     * hideAndClear or onRemove affects the current load.
     */
    private ImCircleImageViewTarget avatarTarget;
    /**
     * Read from XML in the constructor. It is -1 when the attribute is absent, which gives the
     * touch-to-hide mode and sets no state icon.
     */
    private int channelMessageType = -1;

    /**
     * Used only in mode 0. It hands the listener the user of the latest speaking message, which is
     * null after a finish message.
     */
    private OnSingleClickListener cardClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onDisplayUserCard(currentUser);
            }
        }
    };


    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press or drag cancels any pending hide and hides the card at once.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                restartHideTimer();
            }
            // Returning true consumes every touch event, so views beneath the card never receive
            // it.
            return true;
        }
    };

    private void restartHideTimer() {
        // Cancels the posted hide before hiding directly, so the runnable cannot run a second time
        // afterwards.
        removeCallbacks(hideRunnable);
        hideAndClear();
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideAndClear();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PChildViewManager.getInstance().addConfigListener(this);
        // Applies the current config at once, because this view was not registered for changes
        // made before it was attached.
        onConfigChange();
    }

    public synchronized void onUpdateRoomMessage(ImMessage message) {
        // Cancels any posted hide first, so a speaking message that arrives right after a finish
        // message keeps the card shown.
        removeCallbacks(hideRunnable);
        switch (message.getType()) {
            case MEMBER_SPEAKING:
                currentUser = message.getUser();
                if (currentUser != null) {
                    String name = currentUser.getDisplayName();
                    // Falls back to the user id when the display name is null or empty.
                    nameView.setText(TextUtils.isEmpty(name) ? currentUser.getId() : name);
                    ownerView.setVisibility(currentUser.isOwner() ? View.VISIBLE : View.GONE);
                    String avatar = currentUser.getAvatar();
                    // The avatar is loaded only if the target accepts the URL; otherwise no load
                    // is started.
                    if (avatarTarget != null && avatarTarget.isUrlLegal(avatar)) {
                        RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
                        Glide.with(context.getApplicationContext()).asBitmap().load(avatar).apply(options).into(avatarTarget);
                    }
                    setVisibility(View.VISIBLE);
                }
                break;
            case MEMBER_SPEAK_FINISH:
                currentUser = null;
                // Posted rather than run directly, so the card hides on a later pass of the main
                // loop; a message that arrives first cancels it through the removeCallbacks at the
                // top.
                post(hideRunnable);
                break;
        }
    }


    public PChannelNotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PChannelNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute must be read before init, because init branches on channelMessageType.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, net.fennora.sytaren.navi.R.styleable.ImNotificationView, defStyleAttr, 0);
        channelMessageType = a.getInt(net.fennora.sytaren.navi.R.styleable.PChannelNotificationView_notification_channel_message_type, -1);
        a.recycle();
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_pchannel_notification, this);
        bindViews();
        // bindViews must run first, since both branches and updateIndicatorIcon use the bound
        // views.
        if (channelMessageType == 0) {
            setOnClickListener(cardClickListener);
            iconContainer.setOnClickListener(cardClickListener);
        } else {
            setOnTouchListener(touchListener);
        }
        updateIndicatorIcon();
    }

    private void hideAndClear() {
        setVisibility(GONE);
        Glide.with(context).clear(avatarTarget);
    }

    private void updateIndicatorIcon() {
        // The target wraps iconView, so it can only be built after bindViews.
        avatarTarget = new ImCircleImageViewTarget(iconView, 1);
        switch (channelMessageType) {
            case 0:
                hintStateView.setImageResource(net.fennora.sytaren.navi.R.drawable.general_icon_im_notification_state_speaking_small);
                break;
            case 1:
                hintStateView.setImageResource(net.fennora.sytaren.navi.R.drawable.general_icon_im_notification_state_online_small);
                break;
        }
        // The card starts hidden with no avatar until the first speaking message.
        hideAndClear();
    }

    private void bindViews() {
        iconContainer = (FrameLayout) findViewById(net.fennora.sytaren.navi.R.id.fl_icon_container);
        iconView = (ImageView) findViewById(net.fennora.sytaren.navi.R.id.iv_icon);
        ownerView = (ImageView) findViewById(net.fennora.sytaren.navi.R.id.iv_owner);
        nameView = (TextView) findViewById(net.fennora.sytaren.navi.R.id.tv_name);
        hintStateView = (ImageView) findViewById(net.fennora.sytaren.navi.R.id.iv_hint_state);
    }

    @Override
    public void onConfigChange() {
        // Limits how wide the name view may grow, using the dimension for the current
        // configuration.
        nameView.setMaxWidth((int) context.getResources().getDimension(R.dimen.x460));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (BaseProjectableActivity.sSwitchingView.get()) // 切换视图过程中不做处理
            return;
        super.onDetachedFromWindow();
        // When the switching flag is set, this step is skipped too, so the view stays registered
        // for config changes.
        PChildViewManager.getInstance().removeConfigListener(this);
    }

    public void onRemove() {
        // Unlike hideAndClear, leaves visibility unchanged and only cancels the pending hide and
        // the avatar load.
        removeCallbacks(hideRunnable);
        Glide.with(context).clear(avatarTarget);
    }

    public void setActionListener(ImSmallNotificationView.OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnActionListener {
        void onDisplayUserCard(IUser user);
    }
}
