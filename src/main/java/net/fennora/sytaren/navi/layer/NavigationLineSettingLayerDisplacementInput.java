/*
 * Edit-finish callback for a displacement input that only filters typed text, passing it to the
 * layer's checkDisplacement with a limit of 5. The search area is hidden and the shade reported
 * off, and every other hook does nothing.
 */
package net.fennora.sytaren.navi.layer;

import net.fennora.sytaren.utils.BacKMirrorTools;

class NavigationLineSettingLayerDisplacementInput extends BacKMirrorTools.EditFinishCallBack {
    final NavigationLineSettingLayer layer;

    NavigationLineSettingLayerDisplacementInput(NavigationLineSettingLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onTextChanged(String text) {

    }

    @Override
    public Void onItemClick(int position) {
        return null;
    }

    @Override
    public CharSequence filter(CharSequence sequence) {
        return layer.checkDisplacement(sequence, 5);
    }

    @Override
    public Void onLoadMore() {
        return null;
    }

    @Override
    public boolean getShadeState() {
        return false;
    }

    @Override
    public void setShadeState(boolean state) {

    }

    @Override
    public boolean hideSearch() {
        return true;
    }

    @Override
    public void onEditDown() {

    }
}
