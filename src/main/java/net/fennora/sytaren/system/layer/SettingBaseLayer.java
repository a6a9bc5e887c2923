package net.fennora.sytaren.system.layer;

import net.fennora.sytaren.common.base.mirror.BaseLayer;

/**
 * Base of the settings pages shown in the mirror; the split-screen navigation bar marks them as
 * the settings tab.
 */
public abstract class SettingBaseLayer extends BaseLayer {
}
