package net.fennora.sytaren.system.view.sub_inter;

/**
 * An offline map child view. It declares no methods.
 */
public interface IOfflineMapChildView {
}
