package net.fennora.sytaren.baidumap.layer;

import net.fennora.sytaren.common.base.mirror.BaseLayer;

/**
 * Base of the layers that show the Baidu map (the navigation tab counts them as map pages).
 */
public abstract class BaiduMapBaseLayer extends BaseLayer {
}
