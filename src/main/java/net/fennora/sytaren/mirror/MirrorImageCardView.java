/*
 * Home card that starts screen mirroring from the top activity. onCreate inflates a portrait or
 * landscape layout, finds the block, title and icon, and gives the block a single-click listener
 * that calls performTopClick and logs an analytics action. performTopClick asks EcManager for a
 * mirror projection, but only when the top activity is a FragmentActivity. Theme drawables and
 * colours are applied at the end of onCreate and again in onThemeChanged, which uses the views
 * found in onCreate.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

public class MirrorImageCardView extends IMirrorCard {
    private View block;
    private TextView titleView;
    private ImageView iconView;

    public MirrorImageCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout is chosen once, from the orientation at creation time; nothing in this class
        // inflates it again later.
        if (!OrientationManager.get().isLand(getContext())) {
            IMirrorCard.inflate(getContext(), R.layout.mirror_full_fill_card_port, this);
        } else {
            IMirrorCard.inflate(getContext(), R.layout.mirror_full_fill_card_land, this);
        }
        block = findViewById(R.id.v_block);
        titleView = (TextView) findViewById(R.id.tv_title);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView.setText(R.string.function_mirror);
        // After this call the block answers to v_personal_center, not v_block, so any later lookup
        // by id must use the new id.
        block.setId(R.id.v_personal_center);
        block.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                performTopClick();
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "屏幕镜像");
            }
        });
        // Runs only after all three views are found, because onThemeChanged dereferences block,
        // iconView and titleView.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void performTopClick() {
        // If there is no top activity, or it is not a FragmentActivity, the click does nothing.
        if (ActivityStackManager.getInstance().getTopActivity() instanceof FragmentActivity) {
            L.d("MirrorTypeCardView", "performTopClick() ---------->");
            EcManager.getManager().requestMirrorProjection((FragmentActivity) ActivityStackManager.getInstance().getTopActivity());
        }
    }

    @NonNull
    @Override
    public String getRecordedString() {
        // The recorded string is the IMAGE constant's toString, so it follows the card type
        // returned below.
        return IHomeType.IMAGE.toString();
    }

    @NonNull
    @Override
    public IHomeType getCardType() {
        return IHomeType.IMAGE;
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        super.onThemeChanged(theme);
        block.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card));
        iconView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_mirror));
        titleView.setTextColor(theme.color(R.color.c_t1));
    }
}
