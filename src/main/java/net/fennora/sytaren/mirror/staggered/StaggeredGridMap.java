/*
 * A single-line map card whose layout holds a root map image plus three panels: home and company
 * shortcuts, a search panel and a car panel. onCreate clips the corners once per view holder.
 * onBindViewHolder then re-applies themed backgrounds and text colors, chooses which panels to
 * show from ConnectHelper, and attaches click listeners that call the three hook methods.
 */
package net.fennora.sytaren.mirror.staggered;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.custom.home.staggered_grid.StaggeredGridItem;
import net.fennora.custom.home.staggered_grid.viewholder.IViewFinder;

public class StaggeredGridMap extends StaggeredGridItem {



    public StaggeredGridMap(@NonNull String id) {
        super(id);
    }

    public static final String TAG = "StaggeredGridMap";


    /**
     * Called when the home shortcut layout is clicked. The body is empty here, so any action has
     * to come from an override.
     */
    public void onMapHomeClickListener() {

    }

    /**
     * Called when the company shortcut layout is clicked; it is empty, like the home hook.
     */
    public void onMapCompanyClickListener() {

    }


    /**
     * Called when the root map image is clicked.
     */
    public void onMapCardClickListener() {

    }


    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public int getItemLayout() {
        return R.layout.staggered_grid_map;
    }

    @Override
    public boolean isSingleLine() {
        return true;
    }

    @Override
    public void onCreate(@NonNull IViewFinder holder) {
        super.onCreate(holder);
        // The root uses the R_2 radius and the three panels use R_3. These clips are set once in
        // onCreate rather than on every bind.
        OutlineProvider.clipRoundRect(holder.getView(R.id.iv_root), holder.getContext().getResources().getDimension(R.dimen.R_2));
        OutlineProvider.clipRoundRect(holder.getView(R.id.v_layout_moto), holder.getContext().getResources().getDimension(R.dimen.R_3));
        OutlineProvider.clipRoundRect(holder.getView(R.id.v_layout_moto_search) , holder.getContext().getResources().getDimension(R.dimen.R_3));
        OutlineProvider.clipRoundRect(holder.getView(R.id.v_layout_car) , holder.getContext().getResources().getDimension(R.dimen.R_3));

    }

    @Override
    public void onBindViewHolder(@NonNull IViewFinder holder, int position) {
        // The theme is fetched on each bind, so a rebind after a theme change repaints every
        // background and text color below.
        Theme theme = ThemeManager.get().getTheme(holder.getContext());
        holder.getView(R.id.iv_root).setBackground(theme.drawable(holder.getContext(), R.drawable.home_top_img_map));
        holder.getView(R.id.v_layout_moto).setBackground(theme.drawable(holder.getContext(), R.drawable.home_top_img_map_gh_bg));
        holder.getView(R.id.iv_card_moto_company).setBackground(theme.drawable(holder.getContext(), R.drawable.home_top_ic_map_co));
        holder.getView(R.id.iv_card_moto_home).setBackground(theme.drawable(holder.getContext(), R.drawable.home_top_ic_map_gh));
        holder.getView(R.id.v_layout_moto_search).setBackground(theme.drawable(holder.getContext(), R.drawable.home_top_img_map_se_bg));
        holder.getView(R.id.iv_search_moto_home).setBackground(theme.drawable(holder.getContext(), R.drawable.home_top_img_map_se_bg));
        holder.getView(R.id.v_layout_car).setBackground(theme.drawable(holder.getContext(), R.drawable.home_top_img_map_hud));
        ((TextView)holder.getView(R.id.tv_search_moto_home)).setTextColor(theme.color(R.color.P_Text_main));
        ((TextView)holder.getView(R.id.tv_card_moto_home_name)).setTextColor(theme.color(R.color.P_Text_main));
        ((TextView)holder.getView(R.id.tv_card_moto_company_name)).setTextColor(theme.color(R.color.P_Text_main));
        // Panel choice, traced: moto and not Twicc shows the shortcut and search panels; moto and
        // Twicc shows only the search panel; not moto shows only the car panel.
        boolean isMoto = ConnectHelper.isMoto();
        boolean isTwi = ConnectHelper.isTwicc(true);
        holder.setVisibility(R.id.v_layout_moto, isMoto && !isTwi ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.v_layout_moto_search, isMoto ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.v_layout_car, isMoto ? View.GONE : View.VISIBLE);
        // A click on the root calls onMapCardClickListener, and clicks on the home and company
        // layouts each call their own hook.
        holder.setOnClickListener(R.id.iv_root, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onMapCardClickListener();
            }
        });
        holder.setOnClickListener(R.id.iv_card_moto_home_layout, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onMapHomeClickListener();
            }
        });
        holder.setOnClickListener(R.id.iv_card_moto_company_layout, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onMapCompanyClickListener();
            }
        });

    }


}
