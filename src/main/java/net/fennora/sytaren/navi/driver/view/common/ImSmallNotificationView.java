/*
 * Shows a small, self-hiding notification with one IM user's name, owner badge, avatar and a state
 * hint, driven by ImMessage updates. The styled notification_type attribute, read once in the
 * constructor, decides both the hint icon and how touches behave. onUpdateRoomMessage fills and
 * shows the view, and hideTask (posted at once or after a delay) or dismissNow hides it. Each
 * showing or hiding path first cancels any pending hideTask. The owner calls onRemove when done so
 * the timer and the avatar load stop.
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

public class ImSmallNotificationView extends FrameLayout {

    private Context context;
    private int type = -1;
    private FrameLayout container;
    private ImageView icon;
    private ImageView ownerBadge;
    private LinearLayout infoContainer;
    private TextView nameView;
    private ImageView hintView;
    private ImCircleImageViewTarget avatarTarget;

    public ImSmallNotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImSmallNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImNotificationView, defStyleAttr, 0);
        // Without the attribute the type stays -1, which takes the touch-to-dismiss branch in init
        // and sets no hint icon.
        type = arr.getInt(R.styleable.ImNotificationView_notification_type, -1);
        arr.recycle();
        // init runs after the field initializers, so the click, touch and hide objects it wires up
        // are already built.
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.driver_common_im_icon_small_notification_view, this);
        container = findViewById(R.id.fl_icon_container);
        icon = findViewById(R.id.iv_icon);
        ownerBadge = findViewById(R.id.iv_owner);
        infoContainer = findViewById(R.id.ll_info_container);
        nameView = findViewById(R.id.tv_name);
        hintView = findViewById(R.id.iv_hint_state);

        // In type 0 the icon area opens the user card and the text area dismisses; every other
        // type has no card click and dismisses on any touch.
        if (this.type == 0) {
            container.setOnClickListener(cardClickListener);
            infoContainer.setOnClickListener(infoClickListener);
        } else {
            setOnTouchListener(touchListener);
        }
        avatarTarget = new ImCircleImageViewTarget(icon, 1);
        // 0: 讲话提示, 1: 上线提示
        switch (type) {
            case 0:
                hintView.setImageResource(R.drawable.general_icon_im_notification_state_speaking_small);
                break;
            case 1:
                hintView.setImageResource(R.drawable.general_icon_im_notification_state_online_small);
                break;
        }

        // The view starts hidden until a message shows it.
        hide();
    }

    private OnActionListener listener;

    public void setActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void onDisplayUserCard(IUser user);
    }

    private IUser user;

    /**
     * Passes the user stored by the last type-0 message, which is null after a type-1 message or
     * before any message; type-4 messages do not change it.
     */
    private OnSingleClickListener cardClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (listener != null) {
                listener.onDisplayUserCard(user);
            }
        }
    };

    private OnSingleClickListener infoClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            dismissNow(ImSmallNotificationView.this);
        }
    };

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                dismissNow(ImSmallNotificationView.this);
            }
            // Returning true consumes every touch event, so in this mode the children get no
            // clicks.
            return true;
        }
    };

    public synchronized void onUpdateRoomMessage(ImMessage message) {
        // Cancels a pending hide so that an earlier timer cannot hide what this message is about
        // to show.
        removeCallbacks(hideTask);
        // 按消息类型的序号分派
        switch (message.getType().ordinal()) {
            case 0:
                this.user = message.getUser();
                // A null user sets the field to null but leaves the displayed name, badge and
                // avatar as they were.
                if (this.user != null) {
                    String name = this.user.getDisplayName();
                    nameView.setText(TextUtils.isEmpty(name) ? this.user.getId() : name);
                    ownerBadge.setVisibility(this.user.isOwner() ? View.VISIBLE : View.GONE);
                    loadAvatar(this.user.getAvatar());
                    setVisibility(VISIBLE);
                }
                break;
            case 1:
                this.user = null;
                // Posting instead of calling hide directly runs it later from the view's message
                // queue.
                post(hideTask);
                break;
            case 4:
                IRoom room = ImDispatcher.get().getCurrentRoom();
                // Shown only while the current room is private; the local user shadows the field,
                // so the card listener keeps its earlier user.
                if (room != null && room.isPrivateType()) {
                    IUser user = message.getUser();
                    if (user != null) {
                        String name = user.getDisplayName();
                        nameView.setText(TextUtils.isEmpty(name) ? user.getId() : name);
                        ownerBadge.setVisibility(user.isOwner() ? View.VISIBLE : View.GONE);
                        loadAvatar(user.getAvatar());
                        setVisibility(VISIBLE);
                        removeCallbacks(hideTask);
                        // Unlike a type-0 message, this one hides itself after 2000 ms unless a
                        // later message cancels the timer.
                        postDelayed(hideTask, 2000);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void hide() {
        setVisibility(GONE);
        // Clearing the target also cancels any avatar request still in flight.
        Glide.with(context).clear(avatarTarget);
    }

    private void loadAvatar(String url) {
        // A URL the target rejects starts no request.
        if (avatarTarget != null && avatarTarget.isUrlLegal(url)) {
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Every load goes into the same reused target, so a new load replaces any earlier
            // request on it.
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(avatarTarget);
        }
    }

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Cancels the timer first so that a pending hideTask cannot run after this immediate hide.
     */
    static void dismissNow(ImSmallNotificationView view) {
        view.removeCallbacks(view.hideTask);
        view.hide();
    }

    public void onRemove() {
        removeCallbacks(hideTask);
        if (context instanceof BaseActivity) {
            // Glide rejects a destroyed activity, so the clear is skipped in that case; onRemove
            // does not change visibility.
            if (!((BaseActivity) context).isDestroyed()) {
                Glide.with(context).clear(avatarTarget);
            }
        }
    }
}
