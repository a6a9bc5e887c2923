/*
 * Shows two mutually exclusive project-quality choices, smooth and high, each a row with a check
 * image and a label. onCreate binds the rows, gives both one shared click listener, rounds their
 * corners and then draws the check from the stored SpUtil preference. A click saves the new choice
 * only when it differs from the stored one, redraws both rows and asks for an app restart in a
 * dialog. setCheckResource draws the check state, and it always gives the two rows opposite
 * checks.
 */
package net.fennora.sytaren.system.layer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.SpUtil;

public class ProjectQualityAdjustLayer extends BaseLayer {

	@Override
	public String TAG() {
		return "ProjectQualityAdjustLayer";
	}

	private LinearLayout vItemProjectQualitySmoothly;
	private ImageView vSwitchProjectQualitySmoothly;
	private TextView vTvProjectQualitySmoothly;

	private LinearLayout vItemProjectQualityHigh;
	private ImageView vSwitchProjectQualityHigh;
	private TextView vTvProjectQualityHigh;

	@Override
	public int getLayoutId() {
		return R.layout.layer_quality_adjust;
	}

	@Override
	public void onCreate(View contentView) {
		super.onCreate(contentView);

		vSwitchProjectQualitySmoothly = contentView.findViewById(R.id.switch_project_quality_smoothly);
		vItemProjectQualitySmoothly = contentView.findViewById(R.id.item_project_quality_smoothly);
		vTvProjectQualitySmoothly = contentView.findViewById(R.id.tv_project_quality_smoothly);

		vSwitchProjectQualityHigh = contentView.findViewById(R.id.switch_project_quality_high);
		vItemProjectQualityHigh = contentView.findViewById(R.id.item_project_quality_high);
		vTvProjectQualityHigh = contentView.findViewById(R.id.tv_project_quality_high);

		vItemProjectQualitySmoothly.setOnClickListener(listener);
		vItemProjectQualityHigh.setOnClickListener(listener);

		OutlineProvider.clipRoundRect(vItemProjectQualityHigh, R.dimen.r_3);
		OutlineProvider.clipRoundRect(vItemProjectQualitySmoothly, R.dimen.r_3);

		// The first check state comes from the stored preference rather than from layout defaults,
		// and this call must follow the findViewById calls because setCheckResource uses those
		// fields.
		setCheckResource(SpUtil.isProjectQualityHigh());
	}

	OnSingleClickListener listener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View view) {
			// Any view other than the high row counts as the smooth choice; only the two rows are
			// given this listener.
			boolean isHigh = (R.id.item_project_quality_high == view.getId());
			// Clicking the choice that is already stored does nothing: no write, no redraw and no
			// restart dialog.
			if (isHigh != SpUtil.isProjectQualityHigh()) {
				L.d(TAG(), "setProjectQualityType isHigh = " + isHigh);
				SpUtil.setProjectQualityType(getContext(), isHigh);

				setCheckResource(isHigh);

				// If the factory returns null, the new choice is still saved and drawn, but no
				// restart prompt is shown.
				MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
				if (null != dialog) {
					dialog.setContent(R.string.please_restart_app);
					dialog.setCenterEnterText(R.string.custom_keywords_dialog_ok);
					dialog.show();
				}
			}
		}
	};

	/**
	 * Exactly one row shows the selected drawable: with isHigh true the high row gets it and the
	 * smooth row gets null, and the reverse for false. Backgrounds and text colours are also
	 * reapplied from the current theme on each call.
	 */
	private void setCheckResource(boolean isHigh) {
		Theme theme = ThemeManager.get().getTheme(getContext());

		vSwitchProjectQualityHigh
				.setImageDrawable(isHigh ?
						theme.drawable(getContext(), R.drawable.theme_ivi_personal_setting_selected) : null);
		vSwitchProjectQualitySmoothly
				.setImageDrawable(!isHigh ?
						theme.drawable(getContext(), R.drawable.theme_ivi_personal_setting_selected) : null);

		vItemProjectQualityHigh.setBackground(theme.drawable(getContext(),
				R.drawable.theme_selector_mirror_music_item));
		vItemProjectQualitySmoothly.setBackground(theme.drawable(getContext(),
				R.drawable.theme_selector_mirror_music_item));

		vTvProjectQualityHigh.setTextColor(theme.color(R.color.c_t1));
		vTvProjectQualitySmoothly.setTextColor(theme.color(R.color.c_t1));
	}

}
