// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): track description.
package tv.danmaku.ijk.media.player.misc;

/** One track of the media. Types: 1 video, 2 audio, 3 timed text, 4 subtitle (as android.media.MediaPlayer.TrackInfo). */
public interface ITrackInfo {
    int getTrackType();

    /** "TYPE, mime, bitrate kb/s" (fields the player knows). */
    String getInfoInline();
}
