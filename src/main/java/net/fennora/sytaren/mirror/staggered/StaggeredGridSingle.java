/*
 * Builds one full-line grid card with item type 1. Only KEY_DISCONNECT is handled. On bind the
 * card gets a fixed background and theme text colours, then reads the connection state from
 * ConnectJavascriptInterface to decide whether to show progress text. Clicking opens the connect
 * web page.
 */
package net.fennora.sytaren.mirror.staggered;

import android.view.View;
import android.widget.TextView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.system.layer.ConnectWebviewLayer;
import net.fennora.sytaren.system.utils.ConnectJavascriptInterface;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.custom.home.staggered_grid.StaggeredGridItem;
import net.fennora.custom.home.staggered_grid.viewholder.IViewFinder;

public class StaggeredGridSingle extends StaggeredGridItem {
    public static final String KEY_DISCONNECT = "disconnect";

    public StaggeredGridSingle(String key) {
        super(key);
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getItemLayout() {
        return R.layout.staggered_grid_single;
    }
    @Override
    public boolean isSingleLine() {
        return true;
    }

    @Override
    public void onBindViewHolder(IViewFinder finder, int position) {
        Theme theme = ThemeManager.get().getTheme(finder.getContext());
        // The background is the same for every key and is set before the key switch.
        finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_img_anti_disc_bg));

        ((TextView) finder.getView(R.id.tv_title)).setTextColor(theme.color(R.color.P_Text_main));
        ((TextView) finder.getView(R.id.tv_description)).setTextColor(theme.color(R.color.P_Text_scend));
        ((TextView) finder.getView(R.id.tv_description2)).setTextColor(theme.color(R.color.P_Text_tip));


        // For any key other than KEY_DISCONNECT, no text is set and tv_description2 keeps its
        // earlier visibility.
        switch (key) {
            case KEY_DISCONNECT:
                L.d("StaggeredGridSingle","KEY_DISCONNECT");
                // A new interface object is created on each bind. test() runs before the state
                // queries that follow.
                final ConnectJavascriptInterface cji = new ConnectJavascriptInterface(finder.getContext());
                cji.test();
                if (cji.isConnectAllIntensify()) {
                    // INVISIBLE hides the progress line but keeps its space, so the card layout
                    // does not shift between the two states.
                    finder.setVisibility(R.id.tv_description2, View.INVISIBLE);
                } else {
                    // Progress text is shown only while not everything reports as intensified.
                    finder.setVisibility(R.id.tv_description2, View.VISIBLE);
                    String progress = cji.getProgress();
                    finder.setText(R.id.tv_description2, progress);
                }
                finder.setText(R.id.tv_title, R.string.main_card_anti_disconnect);
                finder.setText(R.id.tv_description, R.string.main_card_anti_disconnect_label);
                break;
        }

        finder.setOnClickListener(R.id.iv_root, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                switch (key) {
                    case KEY_DISCONNECT:
                        ConnectWebviewLayer.toConnectWebFragment();
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(IViewFinder finder) {
        super.onCreate(finder);
        View view = finder.getView(R.id.iv_root);
        // Only the corners are rounded here. Unlike StaggeredGridNone, the card's height is left
        // to its layout.
        OutlineProvider.clipRoundRect(view,finder.getContext().getResources().getDimension(R.dimen.R_2));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
