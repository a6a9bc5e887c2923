package net.fennora.sytaren.system.layer;

import net.fennora.sytaren.common.base.mirror.MobileBaseLayer;

/**
 * 所有主题相关的界面基类
 *
 */
public abstract class IndividuationBaseLayer extends MobileBaseLayer {
}
