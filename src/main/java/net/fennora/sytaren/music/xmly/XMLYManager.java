package net.fennora.sytaren.music.xmly;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuthInfo;

import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.xmly.request.XMLYRequest;

/**
 * Entry to the Ximalaya (audio books) open API: requests go through the OkHttp client made by
 * init(). Until init() runs, every call fails with -1003.
 */
public class XMLYManager implements IXMLYManager {

    /**
     * An eager singleton whose client exists only after init.
     */
    private static final XMLYManager INSTANCE = new XMLYManager();
    private IXMLYManager delegate;
    private Context context;

    private XMLYManager() {
    }

    public static XMLYManager get() {
        return INSTANCE;
    }

    /**
     * Synchronized and null-checked, so repeated init calls keep the first client and ignore any
     * later context.
     */
    public synchronized void init(Context context) {
        if (delegate == null) {
            // The application context is used so that this long-lived singleton holds no activity.
            this.context = context.getApplicationContext();
            delegate = new XMLYOkHttp3Manager(this.context);
        }
    }

    @Override
    public void GET(XMLYRequest request, Callback callback) {
        // Before init, the failure is reported at once on the calling thread, not on a pool
        // thread.
        if (delegate == null) {
            callback.failure(-1003, "XMLYManager not initialised");
            return;
        }
        delegate.GET(request, callback);
    }

    @Override
    public void POST(XMLYRequest request, Callback callback) {
        if (delegate == null) {
            callback.failure(-1003, "XMLYManager not initialised");
            return;
        }
        delegate.POST(request, callback);
    }

    @Override
    public String getLoginUrl() {
        // Returns null before init, so callers must check for it.
        return delegate == null ? null : delegate.getLoginUrl();
    }

    @Override
    public XmlyAuthInfo getAuthInfo() {
        return delegate == null ? null : delegate.getAuthInfo();
    }

    /**
     * Whether the playing Ximalaya album can play now: the user is logged in, or the album is free
     * (not paid).
     */
    public boolean canPlay(MusicPlaying musicPlaying, Context context) {
        // The given context is tried first, then the one from init; with neither, only the album
        // decides.
        Context c = context != null ? context : this.context;
        // A stored access token counts as logged in, whatever the album is.
        if (c != null && !TextUtils.isEmpty(SpMusicUtil.getString(c, "xmly_access_token", ""))) {
            return true;
        }
        AudioAlbum album = musicPlaying != null ? musicPlaying.getPlayingAudioAlbum() : null;
        // If no album is playing, or it is paid and there is no token, it cannot play.
        return album != null && !album.isIs_paid();
    }
}
