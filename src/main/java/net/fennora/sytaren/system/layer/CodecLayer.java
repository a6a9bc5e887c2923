/*
 * Lets the user pick between the hard and soft codec settings kept by CodecTypeUtil. onCreate
 * binds both rows to one shared click listener, then paints the check marks from the stored flag.
 * A click compares the clicked row with the stored flag. Only a real change saves the new flag,
 * repaints the rows and shows a dialog asking for an app restart.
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
import net.fennora.sytaren.utils.CodecTypeUtil;

public class CodecLayer extends BaseLayer {

    @Override
    public String TAG() {
        return "CodecLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_codec;
    }

    private ImageView vSwitch_codec_hard;
    private ImageView vSwitch_codec_soft;
    LinearLayout vItem_codec_hard;
    LinearLayout vItem_codec_soft;
    TextView vTv_codec_hard;
    TextView vTv_codec_soft;

    OnSingleClickListener listener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            boolean oldHardSet = CodecTypeUtil.isHardCoded(getContext());
            // Any clicked view other than the hard row counts as soft, so a click on the soft row
            // gives false.
            boolean newHardSet = R.id.item_codec_hard == v.getId();
            // A click on the row that is already selected returns here, so nothing is written and
            // no dialog appears.
            if (newHardSet == oldHardSet) return;
            CodecTypeUtil.setHardCoded(getContext(), newHardSet);
            setCheckResource(newHardSet);
            MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
            // The factory may return null; the flag is then still saved and repainted, but no
            // restart prompt is shown.
            if (dialog != null) {
                dialog.setContent(R.string.please_restart_app);
                dialog.setCenterEnterText(R.string.custom_keywords_dialog_ok);
                dialog.show();
            }
        }
    };

    @Override
    public void onCreate(View contentView) {
        super.onCreate(contentView);
        vSwitch_codec_hard = contentView.findViewById(R.id.switch_codec_hard);
        vSwitch_codec_soft = contentView.findViewById(R.id.switch_codec_soft);
        vItem_codec_hard = contentView.findViewById(R.id.item_codec_hard);
        vItem_codec_hard.setOnClickListener(listener);
        vItem_codec_soft = contentView.findViewById(R.id.item_codec_soft);
        vItem_codec_soft.setOnClickListener(listener);
        vTv_codec_hard = contentView.findViewById(R.id.tv_codec_hard);
        vTv_codec_soft = contentView.findViewById(R.id.tv_codec_soft);
        // All six views must already be found at this point, because setCheckResource uses each of
        // them.
        boolean isHard = CodecTypeUtil.isHardCoded(getContext());
        setCheckResource(isHard);
    }

    /**
     * Only the check-mark images depend on isHard: one row gets the selected drawable and the
     * other is cleared with null. Backgrounds and text colours are re-read from the current theme
     * on every call.
     */
    private void setCheckResource(boolean isHard) {
    	Theme theme = ThemeManager.get().getTheme(getContext());
        vSwitch_codec_hard.setImageDrawable(isHard ? theme.drawable(getContext(), R.drawable.theme_ivi_personal_setting_selected) : null);
        vSwitch_codec_soft.setImageDrawable(!isHard ? theme.drawable(getContext(), R.drawable.theme_ivi_personal_setting_selected) : null);
        vItem_codec_hard.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItem_codec_soft.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vTv_codec_hard.setTextColor(theme.color(R.color.c_t12));
        vTv_codec_soft.setTextColor(theme.color(R.color.c_t12));
    }
}
