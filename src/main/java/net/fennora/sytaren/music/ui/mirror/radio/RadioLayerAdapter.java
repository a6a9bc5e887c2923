package net.fennora.sytaren.music.ui.mirror.radio;

import android.content.Context;

import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.ui.mirror.CategoryLayerAdapter;

/** The radio home grid: local, province, network and recent radio (RadioMainLayer.onClick order). */
public class RadioLayerAdapter extends CategoryLayerAdapter {
    /**
     * The order must follow the positions in RadioMainLayer.onClick, so reorder both together.
     */
    private static final int[] STRINGS = {R.string.local_radio, R.string.province_radio, R.string.network_radio,
            R.string.history_radio};
    /**
     * One cover serves all four tiles, but the array still needs four entries, one per title.
     */
    private static final int[] COVERS = {R.drawable.theme_ivi_cardhome_ic_radio, R.drawable.theme_ivi_cardhome_ic_radio,
            R.drawable.theme_ivi_cardhome_ic_radio, R.drawable.theme_ivi_cardhome_ic_radio};

    public RadioLayerAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getmStrings() {
        return STRINGS;
    }

    @Override
    protected int[] getCovers() {
        return COVERS;
    }
}
