package net.fennora.sytaren.music.data.source.http;

import android.os.Bundle;

import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.xmly.model.AlbumCategoryItem;
import net.fennora.sytaren.music.xmly.model.ProfileBean;
import net.fennora.sytaren.music.xmly.model.TrackBean;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

/** The Ximalaya (online audio) requests of the music module. */
public interface HttpContract {
    /**
     * Each request is a Single: one value or one error. Callers choose the threads;
     * MusicPlayingViewUtils subscribes on io and observes on the main thread.
     */
    Single<ProfileBean> getProfile();

    Single<String> getProvinceRadioCodes();

    Single<List<AudioInfo>> getAreaRadios(int offset, String areaCode);

    Single<List<AudioInfo>> getLocalRadios(int offset, String areaCode);

    Single<List<AudioInfo>> getNetWorkRadios(int offset);

    Single<List<AudioInfo>> getDailyListen();

    Single<Boolean> uploadHistory();

    Single<List<AudioAlbum>> getBought();

    Single<Bundle> getFavourite(int offset);

    Single<String> addFavourite(String id);

    Single<String> cancelFavourite(String id);

    Single<List<AudioInfo>> getHistory();

    Single<List<AudioAlbum>> getRecommendations(int page);

    Single<List<AudioAlbum>> getSubscribe(long updateTime);

    Single<List<AudioInfo>> getTracks(String albumId, int offset, int limit, String sort);

    /**
     * Takes a track id where the other overload takes an offset and a limit.
     */
    Single<List<AudioInfo>> getTracks(String albumId, String trackId, String sort);

    Single<String> cancelSubscribe(String albumId);

    Single<String> addSubscribe(String albumId);

    Single<List<AlbumCategoryItem>> getAlbumCategorys();

    Single<List<AudioAlbum>> getAlbumCategoryAlbums(int id);

    Single<TrackBean.PlayInfoBean> getPlayInfo(String id);

    Single<List<AudioAlbum>> searchAlbums(String q, int offset, int limit);

    Single<List<AudioInfo>> searchTracks(String q, int offset, int limit);
}
