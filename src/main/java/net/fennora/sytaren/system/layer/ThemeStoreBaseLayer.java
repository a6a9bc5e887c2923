package net.fennora.sytaren.system.layer;

import net.fennora.sytaren.common.base.mirror.BaseLayer;

/**
 * Base of the theme store pages shown in the mirror; the split-screen navigation bar marks them as
 * the theme store tab.
 */
public abstract class ThemeStoreBaseLayer extends BaseLayer {
}
