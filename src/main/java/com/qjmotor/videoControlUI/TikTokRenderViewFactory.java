package com.qjmotor.videoControlUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.render.IRenderView;
import xyz.doikki.videoplayer.render.RenderViewFactory;
import xyz.doikki.videoplayer.render.TextureRenderView;

/**
 * A render view for feeds: a portrait video fills the screen (cropped), a landscape one fits; "fill" crops always.
 */
public class TikTokRenderViewFactory extends RenderViewFactory {
    private final boolean fill;

    /**
     * Instances are made only through create.
     */
    private TikTokRenderViewFactory(boolean fill) { this.fill = fill; }

    public static TikTokRenderViewFactory create(boolean fill) { return new TikTokRenderViewFactory(fill); }

    @Override
    public IRenderView createRenderView(Context context) {
        // Wraps a TextureRenderView; everything but the scale type is passed on to it.
        return new TikTokRenderView(new TextureRenderView(context), fill);
    }

    static final class TikTokRenderView implements IRenderView {
        private final IRenderView proxy;
        private final boolean fill;

        TikTokRenderView(IRenderView proxy, boolean fill) {
            this.proxy = proxy;
            this.fill = fill;
        }

        @Override public void attachToPlayer(AbstractPlayer player) { proxy.attachToPlayer(player); }

        @Override
        public void setVideoSize(int videoWidth, int videoHeight) {
            // Sizes of 0 or less are ignored, keeping the previous size and scale.
            if (videoWidth > 0 && videoHeight > 0) {
                proxy.setVideoSize(videoWidth, videoHeight);
                // Example: 720x1280 is portrait and gets center crop; 1280x720 fits unless fill is
                // set. A square video counts as landscape.
                boolean portrait = videoHeight > videoWidth;
                proxy.setScaleType(fill || portrait ? VideoView.SCREEN_SCALE_CENTER_CROP : VideoView.SCREEN_SCALE_DEFAULT);
            }
        }

        @Override public void setVideoRotation(int degree) { proxy.setVideoRotation(degree); }
        /** The scale follows the video's shape, so a scale type from outside is not used. */
        @Override public void setScaleType(int scaleType) { }
        @Override public View getView() { return proxy.getView(); }
        @Override public Bitmap doScreenShot() { return proxy.doScreenShot(); }
        @Override public void release() { proxy.release(); }
    }
}
