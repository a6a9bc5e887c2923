package net.fennora.sytaren.common.base.mirror;

/** Base of the music layers of the car screen. */
public abstract class MusicBaseLayer extends BaseLayer {
}
