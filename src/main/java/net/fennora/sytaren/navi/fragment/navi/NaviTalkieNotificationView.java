/*
 * Shows who is talking in the current room as a small overlay: the speaker's name (falling back to
 * the id when the display name is empty), an owner badge and a circular avatar loaded with Glide.
 * The constructor reads a notification type attribute, inflates the layout, looks up child views,
 * wires listeners for that type, then builds the avatar target and starts hidden.
 * onUpdateRoomMessage shows the view on MEMBER_SPEAKING and hides it on MEMBER_SPEAKING_END. In
 * private rooms, AUDIO_DATA shows it for two seconds. Every hide path ends in hide(), which also
 * clears the Glide request on the shared avatar target.
 */
package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.glide.ImCircleImageViewTarget;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

public class NaviTalkieNotificationView extends FrameLayout implements OnThemeChangedListener {
    /**
     * Only 0 and 1 get dedicated behaviour. Any other value, including the -1 default, gets the
     * touch-to-hide listener and no hint icon.
     */
    private int notificationType = -1;
    private LinearLayout llRoot;
    private FrameLayout flIconContainer;
    private ImageView ivIcon;
    private ImageView ivOwner;
    private LinearLayout llInfoContainer;
    private TextView tvName;
    private ImageView ivHintState;
    private ImCircleImageViewTarget avatarTarget;
    private OnActionListener actionListener;
    /**
     * The last speaker shown. Set by MEMBER_SPEAKING (even to null when the message has no user)
     * and by AUDIO_DATA, cleared on MEMBER_SPEAKING_END, and passed to the user-card listener on
     * tap.
     */
    private IUser currentUser;

    public interface OnActionListener {
        void onDisplayUserCard(IUser user);
    }

    public NaviTalkieNotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NaviTalkieNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final Resources.Theme theme = context.getTheme();
        // defStyleRes is 0, so values come only from the XML attributes and the theme's
        // defStyleAttr. The array must be recycled once the type is read.
        TypedArray array = theme.obtainStyledAttributes(attrs, R.styleable.ImNotificationView, defStyleAttr, 0);
        notificationType = array.getInt(R.styleable.ImNotificationView_notification_type, -1);
        array.recycle();
        inflate(context, R.layout.view_navi_talkie_notification_port, this);
        findViews();
        // findViews must run first because bindListeners and initState use the view fields. The
        // listener and runnable fields are already assigned here, since field initializers run
        // before the constructor body.
        bindListeners();
        initState();
    }

    /**
     * Expects Configuration orientation constants. Portrait stacks the views vertically with 8sp
     * text, landscape lays them out horizontally with 10sp text, and any other value leaves the
     * layout untouched.
     */
    public void onOrientationChanged(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                llRoot.setOrientation(LinearLayout.VERTICAL);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                llRoot.setOrientation(LinearLayout.HORIZONTAL);
                break;
            default:
                break;
        }
    }


    public void onRemove() {
        // Cancels a pending timed hide so it cannot fire after removal, then releases the avatar
        // request.
        removeCallbacks(hideRunnable);
        Glide.with(getContext()).clear(avatarTarget);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        this.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_click_select_map_address));
        tvName.setTextColor(theme.color(R.color.C_SysmodeText_Main2));
    }

    /**
     * Each call first cancels any pending hide so an earlier timer cannot hide a newer speaker.
     * For example, AUDIO_DATA at 0 s schedules a hide at 2 s. A MEMBER_SPEAKING at 1 s cancels it,
     * and the view stays visible.
     */
    public synchronized void onUpdateRoomMessage(ImMessage message) {
        removeCallbacks(hideRunnable);
        switch (message.getType()) {
            case MEMBER_SPEAKING:
                currentUser = message.getUser();
                // With no user in the message, nothing on screen changes, although currentUser is
                // now null.
                if (currentUser != null) {
                    String name = currentUser.getDisplayName();
                    tvName.setText(TextUtils.isEmpty(name) ? currentUser.getId() : name);
                    ivOwner.setVisibility(currentUser.isOwner() ? VISIBLE : GONE);
                    loadAvatar(currentUser.getAvatar());
                    setVisibility(VISIBLE);
                }
                break;
            case MEMBER_SPEAKING_END:
                currentUser = null;
                // The hide is queued on the view's message queue rather than run inline, so it can
                // still be cancelled by a later message's removeCallbacks.
                post(hideRunnable);
                break;
            case AUDIO_DATA:
                IRoom room = ImDispatcher.get().getCurrentRoom();
                // Audio data is only used in private rooms; in any other room or with no room, it
                // is ignored.
                if (room != null && room.isPrivateType()) {
                    IUser user = message.getUser();
                    if (user != null) {
                        currentUser = user;
                        String name = user.getDisplayName();
                        tvName.setText(TextUtils.isEmpty(name) ? user.getId() : name);
                        ivOwner.setVisibility(user.isOwner() ? VISIBLE : GONE);
                        loadAvatar(user.getAvatar());
                        setVisibility(VISIBLE);
                        // Each audio packet restarts the 2000 ms timer. The view stays up while
                        // packets keep arriving and hides 2 s after the last one.
                        removeCallbacks(hideRunnable);
                        postDelayed(hideRunnable, 2 * 1000L);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the icon container for type 0 only.
     */
    private OnSingleClickListener userCardClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                // currentUser may be null here, for example after MEMBER_SPEAKING_END. The
                // listener has to cope with null.
                actionListener.onDisplayUserCard(currentUser);
            }
        }
    };

    private OnSingleClickListener hideClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            cancelAndHide(NaviTalkieNotificationView.this);
        }
    };

    private OnTouchListener hideTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down or move hides the view. Returning true consumes every touch event, so the view
            // gets no click callbacks in this mode.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                cancelAndHide(NaviTalkieNotificationView.this);
            }
            return true;
        }
    };

    /**
     * Cancels the scheduled hide before hiding now, so a stale timer cannot later hide a
     * notification shown again in between.
     */
    static void cancelAndHide(NaviTalkieNotificationView view) {
        view.removeCallbacks(view.hideRunnable);
        view.hide();
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Clearing the target stops an in-flight avatar load from landing in the hidden icon.
     */
    private void hide() {
        setVisibility(GONE);
        Glide.with(getContext()).clear(avatarTarget);
    }


    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Type 0 splits the view: tapping the avatar asks the listener for a user card, and tapping
     * the info area hides the view. Type 1 and unknown types hide on any touch of the whole view.
     */
    private void bindListeners() {
        switch (notificationType) {
            case 0:
                flIconContainer.setOnClickListener(userCardClickListener);
                llInfoContainer.setOnClickListener(hideClickListener);
                break;
            case 1:
            default:
                this.setOnTouchListener(hideTouchListener);
                break;
        }
    }

    private void findViews() {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        flIconContainer = (FrameLayout) findViewById(R.id.fl_icon_container);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivOwner = (ImageView) findViewById(R.id.iv_owner);
        llInfoContainer = (LinearLayout) findViewById(R.id.ll_info_container);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivHintState = (ImageView) findViewById(R.id.iv_hint_state);
    }

    private void initState() {
        // Must be assigned before hide() below, which clears this target.
        avatarTarget = new ImCircleImageViewTarget(ivIcon, 1);
        switch (notificationType) {
            case 0:
                ivHintState.setImageResource(R.drawable.general_icon_im_notification_state_speaking_small);
                break;
            case 1:
                ivHintState.setImageResource(R.drawable.general_icon_im_notification_state_online_small);
                break;
            default:
                break;
        }

        // The view starts GONE until the first speaking or audio message arrives.
        hide();
    }

    private void loadAvatar(String url) {
        // When the url fails isUrlLegal, no request is started for it.
        if (avatarTarget != null && avatarTarget.isUrlLegal(url)) {
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The request is tied to the application context rather than the activity. hide() and
            // onRemove clear it explicitly. DiskCacheStrategy.ALL keeps both the source image and
            // the resized result on disk.
            Glide.with(getContext().getApplicationContext())
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(avatarTarget);
        }
    }

}
