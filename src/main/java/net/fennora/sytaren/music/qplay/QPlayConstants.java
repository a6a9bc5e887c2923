package net.fennora.sytaren.music.qplay;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Shared settings of the QQ Music (QPlay) views. */
public final class QPlayConstants {
    /** Album covers change with every song: keep only the decoded picture on disk. */
    public static final DiskCacheStrategy CARD_GLIDE_STRATEGY = DiskCacheStrategy.RESOURCE;

    /**
     * Holds constants only; never instantiated.
     */
    private QPlayConstants() {
    }
}
