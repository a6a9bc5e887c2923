/*
 * Shows a phone connection header with a title, a label row, a scan icon, and a ViewAnimator that
 * switches between connection states. The constructor inflates the layout, looks up each child
 * once, and wires the connect button, the disconnect button and the scan icon to one
 * OnConnectListener. That listener is read at click time, so clicks made before
 * setOnConnectListener do nothing. Callers then drive the view through setConnectStatus, the text
 * and visibility setters, and onThemeChange, which re-reads Config.isStand() on every call to
 * choose the button styling.
 */
package net.fennora.sytaren.mirror.staggered;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.OutlineProvider;

public class PhoneConnectStatusView extends ConstraintLayout {


    private ImageView scanImageView;

    private TextView connectTextView;
    /**
     * label文本
     */
    private TextView labelTextView;

    /**
     * label图标
     */
    private ImageView labelIconView;

    /**
     * 标题
     */
    private TextView titleTextView;
    /**
     * 连接状态切换容器
     */
    private ViewAnimator animatorContainer;
    /**
     * 断开按钮
     */
    private TextView disconnectTextView;

    /**
     * The single receiver for all three click callbacks. setOnConnectListener replaces it rather
     * than adding to it, and it may stay null, which is why every click handler checks it first.
     */
    private OnConnectListener connectListener;


    /**
     * Has one callback for each clickable child: the connect button, the disconnect button and the
     * scan icon.
     */
    public interface OnConnectListener {
        void onConnectClickListener();

        void onDisconnectClickListener();

        void onScanClickListener();
    }

    public PhoneConnectStatusView(Context context) {
        this(context, null);
    }

    public PhoneConnectStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PhoneConnectStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.phone_connect_standart_view, this);
        animatorContainer = findViewById(R.id.view_animator_container);
        connectTextView = findViewById(R.id.tv_connect);
        scanImageView = findViewById(R.id.iv_scan);
        labelTextView = findViewById(R.id.tv_label);
        labelIconView = findViewById(R.id.tv_label_icon);
        titleTextView = findViewById(R.id.tv_title);
        disconnectTextView = findViewById(R.id.tv_disconnect);
        // Connect and disconnect are wrapped in OnSingleClickListener with the arguments 1000 and
        // 2000 respectively, while the scan icon below uses a plain lambda listener, so the three
        // clicks are not handled alike.
        connectTextView.setOnClickListener(new OnSingleClickListener(1000) {
            @Override
            public void onSingleClick(View view) {
                if (connectListener != null) {
                    connectListener.onConnectClickListener();
                }
            }
        });
        disconnectTextView.setOnClickListener(new OnSingleClickListener(2000) {
            @Override
            public void onSingleClick(View view) {
                if (connectListener != null) {
                    connectListener.onDisconnectClickListener();
                }
            }
        });
        scanImageView.setOnClickListener(view -> {
            if (connectListener != null) {
                connectListener.onScanClickListener();
            }
        });
    }

    public void onThemeChange(Theme theme) {
        // Stand mode clips both buttons to a 360 corner radius and picks the home_title_button
        // backgrounds. Otherwise no clip is applied here, and the phone_connect_nc and
        // phone_connect_success drawables are used instead.
        boolean isStand = Config.isStand();
        if (isStand) {
            OutlineProvider.clipRoundRect(connectTextView, 360.0F);
            OutlineProvider.clipRoundRect(disconnectTextView, 360.0F);
        }
        connectTextView.setBackground(theme.drawable(getContext(), isStand ? R.drawable.home_title_button_ljcj_bg : R.drawable.phone_connect_nc_bg));
        connectTextView.setTextColor(theme.colorStateList(R.color.phone_connect_nc_text));
        disconnectTextView.setTextColor(theme.colorStateList(R.color.phone_connect_success_text));
        scanImageView.setImageDrawable(theme.drawable(getContext(), R.drawable.home_nav_icon_scan));
        titleTextView.setTextColor(theme.color(R.color.P_Text_main));
        disconnectTextView.setBackground(theme.drawable(getContext(), isStand ? R.drawable.home_title_button_dklj_bg : R.drawable.phone_connect_success_bg));
        labelTextView.setTextColor(theme.color(R.color.P_Text_scend));
        labelIconView.setImageDrawable(theme.drawable(getContext(), R.drawable.home_title_img_con_sgd));
    }

    public void setOnConnectListener(OnConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * Chooses the ViewAnimator child by index: false shows child 0 and true shows child 1. The
     * child order in phone_connect_standart_view therefore decides what each state displays.
     */
    public void setConnectStatus(boolean isConnect) {
        if (animatorContainer != null) {
            animatorContainer.setDisplayedChild(isConnect ? 1 : 0);
        }
    }

    /**
     * Hides the icon with GONE rather than INVISIBLE, so it takes no space in the ConstraintLayout
     * while hidden.
     */
    public void setScanVisibility(boolean visibility) {
        if (scanImageView != null) {
            scanImageView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }


    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setTvConnectText(String text) {
        if (connectTextView != null) {
            connectTextView.setText(text);
        }
    }

    public void setDisconnectVisibility(boolean visibility) {
        if (disconnectTextView != null) {
            disconnectTextView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }
}
