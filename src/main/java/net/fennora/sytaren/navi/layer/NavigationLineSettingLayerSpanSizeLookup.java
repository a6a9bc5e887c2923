/*
 * Sets column spans for the settings grid. When a panel other than 0 is selected, the item just
 * past the plate characters spans 2 columns in landscape and 3 otherwise, and every other item
 * spans 1.
 */
package net.fennora.sytaren.navi.layer;

import androidx.recyclerview.widget.GridLayoutManager;

import net.fennora.sytaren.utils.OrientationManager;

class NavigationLineSettingLayerSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final NavigationLineSettingLayer layer;

    NavigationLineSettingLayerSpanSizeLookup(NavigationLineSettingLayer layer) {
        this.layer = layer;
    }

    @Override
    public int getSpanSize(int position) {
        if (layer.selectedPanel != 0 && position == NavigationLineSettingLayer.plateCharacters.size()) {
            if (OrientationManager.get().isLand(layer.getContext())) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return 1;
        }
    }

}
