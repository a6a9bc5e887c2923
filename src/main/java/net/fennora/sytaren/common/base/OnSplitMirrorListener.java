package net.fennora.sytaren.common.base;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Follows the split-screen mirror on the head unit: it starts in a viewport on one side, gets
 * each frame, may switch sides, and stops.
 */
public interface OnSplitMirrorListener {
    /**
     * useAnim asks for an animated entry. fromUser is true when the user started the mirror.
     */
    void onStartMirror(Rect visualViewport, boolean useAnim, SplitMirrorPosition position, boolean fromUser);

    void onMirror(Bitmap bitmap);

    void onSplitMirrorPositionChanged(SplitMirrorPosition position);

    /**
     * fromPosition is the side the mirror leaves from.
     */
    void onStopMirror(boolean useAnim, SplitMirrorPosition fromPosition, boolean fromUser);
}
