package net.fennora.sytaren.common.base.mirror;

/** An owner that can turn off the enter / exit animations of its layers. */
public interface LayerAnimOwner extends Owner {
    /**
     * True when this owner's layers should appear and leave without animation.
     */
    boolean disableAnim();
}
