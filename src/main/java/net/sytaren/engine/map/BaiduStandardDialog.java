/*
 * Standard mirror dialog for map prompts that keeps the superclass's theme listener registered
 * with ThemeManager only while shown: it is added after onShow and removed after onDismiss, so a
 * dismissed dialog receives no map theme changes.
 */
package net.sytaren.engine.map;

import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.theme.ThemeManager;

public class BaiduStandardDialog extends MirrorStandardDialog {


    public BaiduStandardDialog(DialogContainer container) {
        super(container);
    }

    @Override
    public void onDismiss(int dialogKey) {
        super.onDismiss(dialogKey);
        ThemeManager.get().removeMapThemeChangeListener(onThemeChangedListener);
    }

    @Override
    public void onShow() {
        super.onShow();
        ThemeManager.get().addMapThemeChangeListener(onThemeChangedListener);
    }

    @Override
    protected boolean useDefaultTheme() {
        return true;
    }
}
