/*
 * Builds a small card in code, with an avatar and a name, that announces a room user.
 * onUpdateRoomMessage fills and shows the card for IN_HOME, loading the avatar through Glide with
 * rounded corners. For OUT_HOME it posts hideRunnable, which hides the card and clears the avatar
 * load. onRemove cancels a pending hide, and onThemeChanged sets the card background and the name
 * colour.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.glide.ImCircleImageViewTarget;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

public class MirrorTalkieNotifyView extends LinearLayout implements OnThemeChangedListener {

    private ImCircleImageViewTarget avatarTarget;
    private ImageView avatarView;
    private TextView nameView;
    private IUser user;
    /**
     * Half the avatar's side in pixels, used as the corner radius so the square image is drawn
     * round.
     */
    private int avatarRadius;

    public MirrorTalkieNotifyView(Context context) {
        this(context, null);
    }

    public MirrorTalkieNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorTalkieNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Sizes are given in dp and converted to pixels for this display, e.g. 10dp at density 2.0
        // gives 20px of padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        setPadding(padding, padding, padding, padding);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics);
        avatarRadius = width / 2;
        avatarView = new ImageView(context);
        LayoutParams avatarViewLp = new LayoutParams(width, width);
        avatarViewLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
        avatarViewLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
        // addViewInLayout adds the child without requesting layout itself; the single
        // requestLayout after both children are added covers both.
        addViewInLayout(avatarView, -1, avatarViewLp);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // The name is held to a fixed 64dp width on one line, and longer names end with an
        // ellipsis.
        LayoutParams nameViewLp = new LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, displayMetrics),
                LayoutParams.WRAP_CONTENT);
        nameViewLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
        addViewInLayout(nameView, -1, nameViewLp);
        requestLayout();
        // Every avatar load below is sent to this target, which wraps avatarView.
        avatarTarget = new ImCircleImageViewTarget(avatarView, 1);
    }

    /**
     * Held as one instance so that removeCallbacks can cancel the exact runnable that post queued.
     */
    private Runnable hideRunnable = this::hideNotify;

    private void hideNotify() {
        setVisibility(INVISIBLE);
        // Clearing the target cancels a pending avatar load and releases its image once the card
        // is hidden.
        Glide.with(getContext()).clear(avatarTarget);
    }

    public void onRemove() {
        removeCallbacks(hideRunnable);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card3));
        nameView.setTextColor(theme.color(R.color.c_t1));
    }

    public synchronized void onUpdateRoomMessage(ImMessage message) {
        // Any new message cancels a hide still queued from an earlier OUT_HOME, so a quick leave
        // followed by a join keeps the card visible.
        removeCallbacks(hideRunnable);
        switch (message.getType()) {
            case IN_HOME:
                this.user = message.getUser();
                if (this.user != null) {
                    String userName = this.user.getDisplayName();
                    // Falls back to the user id when the display name is null or empty.
                    nameView.setText(TextUtils.isEmpty(userName) ? this.user.getId() : userName);
                    String iconUrl = this.user.getAvatar();
                    // An avatar load starts only when the target accepts the URL; otherwise no
                    // load is made, but the card still becomes visible.
                    if (avatarTarget != null && avatarTarget.isUrlLegal(iconUrl)) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(iconUrl)
                                .error(R.drawable.general_icon_im_user_circle)
                                .apply(new RequestOptions()
                                        .fitCenter()
                                        .transform(new RoundedCorners(avatarRadius))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                                .into(avatarTarget);
                    }
                    setVisibility(VISIBLE);
                }
                break;
            case OUT_HOME:
                this.user = null;
                // The hide is posted rather than run here, so it executes on the view's queue and
                // the next message can still cancel it.
                post(hideRunnable);
                break;
        }
    }
}
