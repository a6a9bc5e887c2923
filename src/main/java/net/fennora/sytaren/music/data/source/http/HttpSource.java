/*
 * Wraps a remote audio service in RxJava Singles. Each overridden HttpContract method first makes
 * sure a stored token is fresh, then flatMaps that boolean into a private fetcher. The fetcher
 * sends a request through XMLYManager.get() and maps the JSON reply into AudioAlbum, AudioInfo,
 * AlbumCategoryItem or Bundle values. Tokens and their epoch-millisecond effective times live
 * under SpMusicUtil keys, which the static login helpers also read. A false refresh result makes a
 * fetcher fail with a fixed login-expired message, and a failed request fails with the server
 * message. uploadHistory also pushes local MusicSource history, tracking its first run in a static
 * flag.
 */
package net.fennora.sytaren.music.data.source.http;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.model.HistoryPlayRecord;
import net.fennora.sytaren.music.data.model.TrackPlayRecord;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.utils.RxUtil;
import net.fennora.sytaren.music.xmly.XMLYCallback;
import net.fennora.sytaren.music.xmly.XMLYManager;
import net.fennora.sytaren.music.xmly.model.AlbumBean;
import net.fennora.sytaren.music.xmly.model.AlbumCategoryBean;
import net.fennora.sytaren.music.xmly.model.AlbumCategoryItem;
import net.fennora.sytaren.music.xmly.model.BoughtBean;
import net.fennora.sytaren.music.xmly.model.FavouriteBean;
import net.fennora.sytaren.music.xmly.model.HistoryBean;
import net.fennora.sytaren.music.xmly.model.ProfileBean;
import net.fennora.sytaren.music.xmly.model.RecommenBean;
import net.fennora.sytaren.music.xmly.model.RefreshTokenBean;
import net.fennora.sytaren.music.xmly.model.SearchAlbumBean;
import net.fennora.sytaren.music.xmly.model.SecureTokenBean;
import net.fennora.sytaren.music.xmly.model.SubscribeBean;
import net.fennora.sytaren.music.xmly.model.TrackBean;
import net.fennora.sytaren.music.xmly.model.TracksBean;
import net.fennora.sytaren.music.xmly.request.AlbumCategoryAlbumRequest;
import net.fennora.sytaren.music.xmly.request.AlbumCategoryRequest;
import net.fennora.sytaren.music.xmly.request.FavouriteAddRequest;
import net.fennora.sytaren.music.xmly.request.FavouriteCancelRequest;
import net.fennora.sytaren.music.xmly.request.GetBoughtRequest;
import net.fennora.sytaren.music.xmly.request.GetDailyListenRequest;
import net.fennora.sytaren.music.xmly.request.GetFavouritesRequest;
import net.fennora.sytaren.music.xmly.request.GetHistoryRequest;
import net.fennora.sytaren.music.xmly.request.GetLastTracksRequest;
import net.fennora.sytaren.music.xmly.request.GetSubscribeRequest;
import net.fennora.sytaren.music.xmly.request.GetTrackPlayInfo;
import net.fennora.sytaren.music.xmly.request.GetTracksRequest;
import net.fennora.sytaren.music.xmly.request.ProfileRequest;
import net.fennora.sytaren.music.xmly.request.ProvinceCodeRequest;
import net.fennora.sytaren.music.xmly.request.RadioAreaRequest;
import net.fennora.sytaren.music.xmly.request.RadioLocalRequest;
import net.fennora.sytaren.music.xmly.request.RadioNetworkRequest;
import net.fennora.sytaren.music.xmly.request.RecommendationsRequest;
import net.fennora.sytaren.music.xmly.request.RefreshTokenRequest;
import net.fennora.sytaren.music.xmly.request.SearchAlbumsRequest;
import net.fennora.sytaren.music.xmly.request.SearchTracksRequest;
import net.fennora.sytaren.music.xmly.request.SecureTokenRequest;
import net.fennora.sytaren.music.xmly.request.SubScribeAddRequest;
import net.fennora.sytaren.music.xmly.request.SubscribeCacelRequest;
import net.fennora.sytaren.music.xmly.request.SyncRecordsRequest;
import net.fennora.sytaren.music.xmly.request.UploadHistoryRequest;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state of its own beyond the shared date formatter. All token state sits in
 * SpMusicUtil storage under fixed keys, so separate instances read and overwrite the same tokens.
 * The static isFirstUpLoad flag is likewise shared by every instance in the process.
 */
public class HttpSource implements HttpContract {
    /**
     * Tag passed with every L.d and L.e call in this class, except the raw-response dump in the
     * album-track lookup, which passes its own literal tag.
     */
    private static final String TAG = "HttpSource";

    /**
     * Turns update and creation times into a day-only year-month-day string for
     * setLast_publish_date and setPublish_date. It uses the device's default locale, and this
     * single instance is reused by every mapping callback of this object.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Ensures the access token through refreshToken, then asks the private overload for the
     * profile. A false refresh result surfaces as an error, not as a null profile.
     */
    @Override
    public Single<ProfileBean> getProfile() {
        return refreshToken()
                .flatMap(this::getProfile);
    }

    /**
     * Uses refreshSecureToken instead of refreshToken, so an access-token refresh and then a
     * secure-token refresh may both run before the province-code request is sent. The reply string
     * reaches the caller unparsed.
     */
    @Override
    public Single<String> getProvinceRadioCodes() {
        return refreshSecureToken()
                .flatMap(this::getProvinceRadioCodes);
    }

    /**
     * Area radios go through the secure-token chain. An empty or null areaCode leaves the area
     * filter off the request entirely, see getAreaRadioList.
     */
    @Override
    public Single<List<AudioInfo>> getAreaRadios(int offset, String areaCode) {
        return refreshSecureToken()
                .flatMap(refreshSuccess -> getAreaRadioList(offset, areaCode, refreshSuccess));
    }

    /**
     * Same secure-token chain as the area list, but here areaCode is set on the request even when
     * it is empty or null.
     */
    @Override
    public Single<List<AudioInfo>> getLocalRadios(int offset, String areaCode) {
        return refreshSecureToken()
                .flatMap(refreshSuccess -> getLocalRadios(offset, areaCode, refreshSuccess));
    }

    /**
     * Network radios need only the paging offset. Items are converted through convertRadioItem
     * like the other radio lists, so an item missing a field is dropped rather than failing the
     * whole Single.
     */
    @Override
    public Single<List<AudioInfo>> getNetWorkRadios(int offset) {
        return refreshSecureToken()
                .flatMap(refreshSuccess -> getNetWorkRadios(offset, refreshSuccess));
    }

    /**
     * Daily listen is the only track list that goes through the secure-token chain; the album
     * track lists, search, favourites and history use refreshToken alone.
     */
    @Override
    public Single<List<AudioInfo>> getDailyListen() {
        return refreshSecureToken()
                .flatMap(this::getDailyListen);
    }

    /**
     * Refreshes the access token before pushing local history. The result is true when there was
     * nothing to upload or when the first upload reply contains 200, and false for any other
     * reply. It is an error when the upload request itself fails or the token could not be
     * refreshed.
     */
    @Override
    public Single<Boolean> uploadHistory() {
        return refreshToken()
                .flatMap(this::uploadHistory);
    }

    /**
     * Purchased albums come back unpaged, because the private overload sends GetBoughtRequest with
     * no offset or limit set.
     */
    @Override
    public Single<List<AudioAlbum>> getBought() {
        return refreshToken()
                .flatMap(this::getBought);
    }

    /**
     * Returns a Bundle rather than a plain list so the caller also gets the server's total count,
     * under key total, next to the page of tracks under key list. offset selects the page on the
     * server side.
     */
    @Override
    public Single<Bundle> getFavourite(int offset) {
        return refreshToken()
                .flatMap(refreshSuccess -> getFavourite(offset, refreshSuccess));
    }

    /**
     * The reply body is passed through as a string. Neither this method nor cancelFavourite
     * interprets the server's answer, so the caller decides what counts as success.
     */
    @Override
    public Single<String> addFavourite(String id) {
        return refreshToken()
                .flatMap(refreshSuccess -> addFavourite(id, refreshSuccess));
    }

    /**
     * Undoes addFavourite for the same track id. Like addFavourite, it is sent with GET, unlike
     * the subscribe calls, which use POST.
     */
    @Override
    public Single<String> cancelFavourite(String id) {
        return refreshToken()
                .flatMap(refreshSuccess -> cancelFavourite(id, refreshSuccess));
    }

    /**
     * Fetches server-side play history. Each entry keeps its played position converted to
     * milliseconds, see getHistory(boolean).
     */
    @Override
    public Single<List<AudioInfo>> getHistory() {
        return refreshToken()
                .flatMap(this::getHistory);
    }


    /**
     * The page argument is forwarded unchanged as the request offset, so a caller passes an offset
     * value here, not a page index.
     */
    @Override
    public Single<List<AudioAlbum>> getRecommendations(int page) {
        return refreshToken()
                .flatMap(refreshSuccess -> getRecommendations(page, refreshSuccess));
    }

    /**
     * updateTime is sent as the request's timeline value. Each album returned also carries its own
     * timeline, which the overload copies into AudioAlbum.
     */
    @Override
    public Single<List<AudioAlbum>> getSubscribe(long updateTime) {
        return refreshToken()
                .flatMap(refreshSuccess -> getSubscribe(updateTime, refreshSuccess));
    }

    /**
     * Paged track list of one album. sort is forwarded to the server and also decides how
     * order_num is derived locally; any value other than asc is treated as descending.
     */
    @Override
    public Single<List<AudioInfo>> getTracks(String albumId, int offset, int limit, String sort) {
        return refreshToken()
                .flatMap(refreshSuccess -> getTracks(albumId, offset, limit, sort, refreshSuccess));
    }

    /**
     * Sent as POST, and returns the raw reply string without checking it.
     */
    @Override
    public Single<String> cancelSubscribe(String albumId) {
        return refreshToken()
                .flatMap(refreshSuccess -> cancelSubscribe(albumId, refreshSuccess));
    }

    /**
     * Sent as POST like cancelSubscribe; the reply string is handed back as is.
     */
    @Override
    public Single<String> addSubscribe(String albumId) {
        return refreshToken()
                .flatMap(refreshSuccess -> addSubscribe(albumId, refreshSuccess));
    }

    /**
     * Categories are fetched once, starting from offset zero; there is no paging parameter on this
     * call.
     */
    @Override
    public Single<List<AlbumCategoryItem>> getAlbumCategorys() {
        return refreshToken()
                .flatMap(this::getAlbumCategorys);
    }

    /**
     * Albums of category id, always requested from offset zero, so only the first server page is
     * reachable through this call.
     */
    @Override
    public Single<List<AudioAlbum>> getAlbumCategoryAlbums(int id) {
        return refreshToken()
                .flatMap(refreshSuccess -> getAlbumCategoryAlbums(id, refreshSuccess));
    }


    /**
     * The private overload takes the token flag first and the track id second, unlike most other
     * overloads here, which take the flag last.
     */
    @Override
    public Single<TrackBean.PlayInfoBean> getPlayInfo(String id) {
        return refreshToken()
                .flatMap(refreshSuccess -> getPlayInfo(refreshSuccess, id));
    }

    /**
     * An offset that is not a whole multiple of a limit between 20 and 100 yields an empty list
     * without any request, see verifyOffsetLimitError.
     */
    @Override
    public Single<List<AudioAlbum>> searchAlbums(String q, int offset, int limit) {
        return refreshToken()
                .flatMap(refreshSuccess -> searchAlbums(q, refreshSuccess, offset, limit));
    }

    /**
     * Same paging guard as searchAlbums. Paid tracks the user cannot play are removed from the
     * result, so a page may hold fewer items than limit.
     */
    @Override
    public Single<List<AudioInfo>> searchTracks(String q, int offset, int limit) {
        return refreshToken()
                .flatMap(refreshSuccess -> searchTracks(q, refreshSuccess, offset, limit));
    }

    /**
     * Runs refreshToken first, then checks the secure token's cached effective time. The boolean
     * from refreshToken is not read, so the secure-token step runs whichever way the access-token
     * refresh went. Emits true when the cached secure token is still valid or the server replies.
     * Emits false only when the secure-token request fails.
     */
    private Single<Boolean> refreshSecureToken() {
        return refreshToken().flatMap(aBoolean -> Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            // Zero when never stored, which is never in the future, so the first call in a fresh
            // install goes to the server.
            long expire = SpMusicUtil.getLong(MainApplication.getInstance(), "xmly_secure_token_effective_time", 0L);
            if (expire > System.currentTimeMillis()) {
                emitter.onSuccess(true);
                return;
            }
            // Nothing is set on SecureTokenRequest here. A successful reply replaces both the
            // stored secure token and its effective time.
            XMLYManager.get().POST(new SecureTokenRequest(), new XMLYCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        SecureTokenBean bean = GsonUtils.fromJson(response, SecureTokenBean.class);
                        String token = bean.getAccess_token();
                        // expires_in counts seconds. For example, 3600 gives now plus 3,600,000
                        // ms, and the cache check above compares that absolute time with
                        // System.currentTimeMillis() on later calls.
                        long expire = bean.getExpires_in() * 1000L + System.currentTimeMillis();
                        SpMusicUtil.put(MainApplication.getInstance(), "xmly_secure_token", token);
                        SpMusicUtil.put(MainApplication.getInstance(), "xmly_secure_token_effective_time", expire);
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                    // Success is reported once the reply arrives, whether or not it parsed.
                    emitter.onSuccess(true);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed request maps to false, not to an error. The downstream fetcher then
                    // sees an invalid flag and emits its login-expired error.
                    emitter.onSuccess(false);
                }
            });
        })).compose(RxUtil.ioHelper());
    }

    /**
     * Returns true at once while the stored access token is unexpired; otherwise it uses the
     * stored refresh token to obtain a new pair. Gives false when no refresh token is stored or
     * the refresh request fails, and every fetcher that follows turns false into a login-expired
     * error.
     */
    private Single<Boolean> refreshToken() {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            // Absolute expiry of the access token in milliseconds. The default of zero when unset
            // always falls through to the refresh path.
            long expire = SpMusicUtil.getLong(MainApplication.getInstance(), "xmly_access_token_effective_time", 0L);
            if (expire > System.currentTimeMillis()) {
                emitter.onSuccess(true);
                return;
            }
            // An empty or missing refresh token ends the attempt here with false; no request is
            // sent.
            String token = SpMusicUtil.getString(MainApplication.getInstance(), "xmly_refresh_token", "");
            if (TextUtils.isEmpty(token)) {
                emitter.onSuccess(false);
                return;
            }
            // Nothing is set on RefreshTokenRequest here. On success, the reply rewrites the
            // access token, the refresh token and both effective times.
            XMLYManager.get().POST(new RefreshTokenRequest(), new XMLYCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // Taken before parsing so both expiry values below share one base instant.
                        long old = System.currentTimeMillis();
                        RefreshTokenBean tokenBean = GsonUtils.fromJson(response, RefreshTokenBean.class);
                        String atoken = tokenBean.getAccess_token();
                        // For example, expires_in 7200 gives old plus 7,200,000 ms, so the access
                        // token is treated as valid for two hours after the reply was handled.
                        long expire = tokenBean.getExpires_in() * 1000L + old;
                        SpMusicUtil.put(MainApplication.getInstance(), "xmly_access_token", atoken);
                        SpMusicUtil.put(MainApplication.getInstance(), "xmly_access_token_effective_time", expire);
                        String rtoken = tokenBean.getRefresh_token();
                        // The stored refresh token is overwritten with the one in the reply, so
                        // the next refresh uses the new value.
                        SpMusicUtil.put(MainApplication.getInstance(), "xmly_refresh_token", rtoken);
                        // The refresh-token lifetime is set locally to 30 days, whatever the reply
                        // says: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms added to old.
                        // needLogin compares this value against the clock.
                        SpMusicUtil.put(MainApplication.getInstance(), "xmly_refresh_token_effective_time", old + 30L * 24 * 60 * 60 * 1000);
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                    // Success is reported once the reply arrives, even if parsing above threw and
                    // nothing was stored.
                    emitter.onSuccess(true);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Request failure gives false rather than an error, so the following fetcher
                    // decides how to fail.
                    emitter.onSuccess(false);
                }
            });
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Removes only the two token strings and leaves their effective-time keys stored. needLogin
     * reports true afterwards because the access token now reads as empty.
     */
    public static void logout(Context context) {
        SpMusicUtil.remove(context, "xmly_access_token");
        SpMusicUtil.remove(context, "xmly_refresh_token");
    }

    /**
     * True when either token is empty, or when the refresh token's effective time is not in the
     * future. Example: both tokens present with a refresh expiry 1,000 ms ahead gives 1000 > 0, so
     * false. The same tokens with no stored expiry give 0 − now ≤ 0, so true.
     */
    public static boolean needLogin(Context context) {
        String atoken = SpMusicUtil.getString(context, "xmly_access_token", "");
        if (TextUtils.isEmpty(atoken)) {
            return true;
        }
        String rtoken = SpMusicUtil.getString(context, "xmly_refresh_token", "");
        if (TextUtils.isEmpty(rtoken)) {
            return true;
        }
        long expire = SpMusicUtil.getLong(context, "xmly_refresh_token_effective_time", 0L);
        expire = expire - System.currentTimeMillis();
        return expire <= 0;
    }

    /**
     * Plain negation of needLogin, so the same three checks decide it.
     */
    public static boolean loggedIn(Context context) {
        return !needLogin(context);
    }

    /**
     * True only when an expiry has been stored and has passed. An unset value of 0 gives false, so
     * before any login this reports that no refresh is needed.
     */
    public static boolean needRefreshAccessToken(Context context) {
        long expire = SpMusicUtil.getLong(context, "xmly_access_token_effective_time", 0L);
        return expire > 0 && expire <= System.currentTimeMillis();
    }

    /**
     * Guards the search paging rule stated below. Example: offset 30 with limit 20 gives 1.5
     * against 1, so true. Offset 40 with limit 20 gives 2.0 against 2, so false. Offset 30 with
     * limit 10 skips the check because limit is under 20, so false. An offset of zero always
     * passes.
     */
    private boolean verifyOffsetLimitError(int offset, int limit) {
        //offset != 0 且 limit 在 20~100 之间时，offset 必须是 limit 的整数倍
        if (offset != 0 && limit >= 20 && limit <= 100) {
            // Float quotient, kept next to the truncated int quotient so any fractional part shows
            // up.
            float offset_limit = (float) offset / limit;
            //get offset/limit的整数值
            int offset_limit_i = offset / limit;
            L.d(TAG, "verifyOffsetLimitError() offset: " + offset + " limit: " + limit +
                    " fValue: " + offset_limit + " iValue: " + offset_limit_i);
            // A fractional float quotient means offset leaves a remainder when divided by limit.
            if (offset_limit != (float) offset_limit_i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each AlbumBean search hit to an AudioAlbum with source xmly. Unlike the track search,
     * paid albums are kept and only flagged. A bad paging pair short-circuits to an empty list,
     * and an invalid token gives a login-expired error.
     */
    private Single<List<AudioAlbum>> searchAlbums(String q, boolean isTokenValid, int offset, int limit) {
        return Single.create((SingleOnSubscribe<List<AudioAlbum>>) emitter -> {
            // An empty list, not an error, so a paging screen just sees no further results for
            // that offset.
            if (verifyOffsetLimitError(offset, limit)) {
                emitter.onSuccess(new ArrayList<>());
                return;
            }
            if (isTokenValid) {
                SearchAlbumsRequest request = new SearchAlbumsRequest();
                request.setQ(q);
                request.setOffset(offset);
                request.setLimit(limit);
                // Query and paging ride on the request object. Each callback path below emits
                // exactly once, either a list or an error.
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Filled item by item. If parsing throws partway, the items already added
                        // are still emitted.
                        List<AudioAlbum> list = new ArrayList<>();
                        try {
                            SearchAlbumBean bean = GsonUtils.fromJson(response, SearchAlbumBean.class);
                            if (bean != null) {
                                List<AlbumBean> albumBeans = bean.getItems();
                                if (albumBeans != null && albumBeans.size() > 0) {
                                    for (AlbumBean albumBean : albumBeans) {
                                        if (albumBean != null) {
                                            AudioAlbum album = new AudioAlbum();
                                            album.setId(albumBean.getId() + "");
                                            album.setName(albumBean.getTitle());
                                            album.setDescription(albumBean.getShort_intro());
                                            album.setSource("xmly");
                                            // Every AudioAlbum built in this class gets
                                            // is_collected 0; none of the replies are consulted
                                            // for it.
                                            album.setIs_collected(0);
                                            album.setIs_subscribe(albumBean.isIs_subscribe());
                                            album.setInclude_track_count(albumBean.getInclude_track_count());

                                            // The last updated track is optional, and only its
                                            // title is kept.
                                            AlbumBean.LastUpdateTrackBean lastUpdateTrackBean = albumBean.getLast_update_track();
                                            if (lastUpdateTrackBean != null) {
                                                album.setLast_update_track(lastUpdateTrackBean.getTitle());
                                            }

                                            album.setIs_finished(albumBean.getIs_finished());
                                            // updated_at goes through the shared formatter for the
                                            // day string and is also stored unformatted in
                                            // update_at.
                                            album.setLast_publish_date(mDateFormat.format(albumBean.getUpdated_at()));
                                            album.setUpdate_at(albumBean.getUpdated_at());
                                            // Small and large covers are checked separately
                                            // because either size may be absent. A missing size
                                            // leaves that field unset.
                                            if (albumBean.getCover() != null && albumBean.getCover().getSmall() != null) {
                                                album.setCover(albumBean.getCover().getSmall().getUrl());
                                            }
                                            if (albumBean.getCover() != null && albumBean.getCover().getLarge() != null) {
                                                album.setLarge_cover(albumBean.getCover().getLarge().getUrl());
                                            }
                                            album.setIs_paid(albumBean.isIs_paid());
                                            album.setIs_sample(albumBean.isIs_sample());
                                            album.setIs_authorized(albumBean.isIs_authorized());
                                            list.add(album);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        // Emitted outside the try block, so an unparseable reply yields an empty
                        // list rather than an error.
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Only request failures become errors, and they carry msg; code is not
                        // used.
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                // Reached when the preceding token refresh emitted false.
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Maps TrackBean search hits to AudioInfo with a nested AudioAlbum. Two filters apply. A track
     * that is paid and not free is skipped. A track whose album is paid but not authorized is also
     * skipped. Most other track lists here keep paid tracks and only mark them not free.
     */
    private Single<List<AudioInfo>> searchTracks(String q, boolean isTokenValid, int offset, int limit) {
        return Single.create((SingleOnSubscribe<List<AudioInfo>>) emitter -> {
            if (verifyOffsetLimitError(offset, limit)) {
                emitter.onSuccess(new ArrayList<>());
                return;
            }
            if (isTokenValid) {
                SearchTracksRequest request = new SearchTracksRequest();
                request.setQ(q);
                request.setOffset(offset);
                request.setLimit(limit);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<AudioInfo> list = new ArrayList<>();
                        try {
                            TracksBean bean = GsonUtils.fromJson(response, TracksBean.class);
                            if (bean != null) {
                                List<TrackBean> trackBeanList = bean.getItems();
                                if (trackBeanList != null && trackBeanList.size() > 0) {
                                    for (TrackBean trackBean : trackBeanList) {
                                        if (trackBean != null) {
                                            AudioInfo info = new AudioInfo();
                                            // offsetCount records the raw page size, skipped items
                                            // included. For example, 20 returned with 3 filtered
                                            // out gives 17 items, each carrying 20.
                                            info.setOffsetCount(trackBeanList.size());
                                            info.setId(trackBean.getId() + "");
                                            info.setTitle(trackBean.getTitle());
                                            info.setDescription(trackBean.getIntro());
                                            info.setIs_favourite(trackBean.isIs_favourite());
                                            // Durations arrive in seconds and are stored in
                                            // milliseconds: 125 becomes 125000.
                                            info.setDuration(trackBean.getDuration() * 1000);
                                            info.setOrder_num(trackBean.getOrder_num());
                                            // total is the server's count for the whole query, not
                                            // the length of the filtered page.
                                            info.setTotal(bean.getTotal());
                                            info.setOrder_position(trackBean.getOrder_num());
                                            // The else branch runs for every track that survives
                                            // this check, so every kept track leaves here with
                                            // is_free true.
                                            if (trackBean.isIs_paid() && !trackBean.isIs_free()) {
                                                continue;//排除该条
                                            } else {
                                                info.setIs_free(true);
                                                TrackBean.PlayInfoBean playUrlBean = trackBean.getPlay_info();
                                                // play_info may be absent. The play URL then stays
                                                // unset rather than becoming empty.
                                                if (playUrlBean != null) {
                                                    info.setPlay_url(playUrlBean.getPlayUrl());
                                                }
                                            }
                                            info.setIs_authorized(trackBean.isIs_authorized());
                                            TrackBean.AnnouncerBeanX announcerBean = trackBean.getAnnouncer();
                                            if (announcerBean != null) {
                                                info.setArtist(announcerBean.getNickname());
                                            }

                                            info.setAlbumId(trackBean.getAlbum_id() + "");
                                            info.setType("xmly");
                                            info.setPublish_date(mDateFormat.format(trackBean.getCreated_at()));
                                            // Here the album cover is taken only when the track
                                            // has an image. The album block below sets it again
                                            // from the same large cover whenever the album has
                                            // one.
                                            if (trackBean.getImage() != null) {
                                                info.setCover(trackBean.getImage().getUrl());
                                                AlbumBean albumBean = trackBean.getAlbum();
                                                if (albumBean != null && albumBean.getCover() != null &&
                                                        albumBean.getCover().getLarge() != null) {
                                                    info.setAlbumCover(albumBean.getCover().getLarge().getUrl());
                                                }
                                            }

                                            // The nested album copies the album bean's fields and
                                            // applies its own access filter before being attached.
                                            AlbumBean albumBean = trackBean.getAlbum();
                                            if (albumBean != null) {
                                                AudioAlbum album = new AudioAlbum();
                                                album.setId(albumBean.getId() + "");
                                                album.setName(albumBean.getTitle());
                                                album.setDescription(albumBean.getShort_intro());
                                                album.setSource("xmly");
                                                album.setIs_collected(0);
                                                album.setIs_subscribe(albumBean.isIs_subscribe());
                                                // Dropping the whole track here means a free track
                                                // inside a paid, unauthorized album is excluded too.
                                                if (albumBean.isIs_paid() && !albumBean.isIs_authorized()) {
                                                    continue;//排除该条
                                                } else {
                                                    album.setIs_paid(albumBean.isIs_paid());
                                                    album.setIs_sample(albumBean.isIs_sample());
                                                    album.setIs_authorized(albumBean.isIs_authorized());
                                                }
                                                album.setIs_finished(albumBean.getIs_finished());
                                                album.setLast_publish_date(mDateFormat.format(albumBean.getUpdated_at()));
                                                album.setUpdate_at(albumBean.getUpdated_at());
                                                if (albumBean.getCover() != null && albumBean.getCover().getSmall() != null) {
                                                    album.setCover(albumBean.getCover().getSmall().getUrl());
                                                }
                                                if (albumBean.getCover() != null && albumBean.getCover().getLarge() != null) {
                                                    album.setLarge_cover(albumBean.getCover().getLarge().getUrl());
                                                    // Mirrors the large album cover onto the track, so
                                                    // both objects carry the same URL.
                                                    info.setAlbumCover(album.getLarge_cover());
                                                }
                                                info.setAlbum(album);
                                            }
                                            // Reached only for tracks that passed both filters.
                                            list.add(info);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Public overload that the secure-token chain flatMaps into. It sends the province code
     * request and passes the raw reply through for the caller to parse.
     */
    public Single<String> getProvinceRadioCodes(boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            if (isTokenValid) {
                ProvinceCodeRequest request = new ProvinceCodeRequest();
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        emitter.onSuccess(response);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Local radios for an area. The reply is read with org.json rather than GsonUtils, and each
     * item goes through convertRadioItem.
     */
    public Single<List<AudioInfo>> getLocalRadios(int offset, String areaCode, boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<List<AudioInfo>>) emitter -> {
            if (isTokenValid) {
                RadioLocalRequest request = new RadioLocalRequest();
                request.setOffset(offset);
                request.setArea_code(areaCode);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<AudioInfo> list = new ArrayList<>();
                        try {
                            // getJSONArray throws when the reply has no items array. That lands in
                            // the catch below, and an empty list is emitted.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("items");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                // convertRadioItem returns null for an item missing any field it
                                // reads, and such items are skipped.
                                AudioInfo info = convertRadioItem(jsonObj);
                                if (info != null) {
                                    list.add(info);
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Network radios, paged only by offset, with the same org.json parsing and null-item skipping
     * as the local list.
     */
    public Single<List<AudioInfo>> getNetWorkRadios(int offset, boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<List<AudioInfo>>) emitter -> {
            if (isTokenValid) {
                RadioNetworkRequest request = new RadioNetworkRequest();
                request.setOffset(offset);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<AudioInfo> list = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("items");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                AudioInfo info = convertRadioItem(jsonObj);
                                if (info != null) {
                                    list.add(info);
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }


    /**
     * Area radio list. It parses like the local and network lists, but the area code filter is
     * applied only when one is given.
     */
    private Single<List<AudioInfo>> getAreaRadioList(int offset, String areaCode, boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<List<AudioInfo>>) emitter -> {
            if (isTokenValid) {
                RadioAreaRequest request = new RadioAreaRequest();
                request.setOffset(offset);
                // An empty or null area code is simply not set on the request.
                if (!TextUtils.isEmpty(areaCode)) {
                    request.setArea_code(areaCode);
                }
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<AudioInfo> list = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("items");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                AudioInfo info = convertRadioItem(jsonObj);
                                if (info != null) {
                                    list.add(info);
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Daily listen. Paid tracks that are not free stay in the list with is_free false and an empty
     * play URL, but any track whose album is paid and not authorized is dropped.
     */
    private Single<List<AudioInfo>> getDailyListen(boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<List<AudioInfo>>) emitter -> {
            if (isTokenValid) {
                GetDailyListenRequest request = new GetDailyListenRequest();
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<AudioInfo> list = new ArrayList<>();
                        try {
                            // parseArray is used because this payload is a top-level array rather
                            // than an object with items. With no total available, total and
                            // offsetCount stay unset on these items.
                            List<TrackBean> trackBeanList = GsonUtils.parseArray(response, TrackBean.class);
                            if (trackBeanList != null && trackBeanList.size() > 0) {
                                for (TrackBean trackBean : trackBeanList) {
                                    if (trackBean != null) {
                                        AudioInfo info = new AudioInfo();
                                        info.setId(trackBean.getId() + "");
                                        info.setTitle(trackBean.getTitle());
                                        info.setDescription(trackBean.getIntro());
                                        info.setIs_favourite(trackBean.isIs_favourite());
                                        info.setOrder_num(trackBean.getOrder_num());
                                        info.setOrder_position(trackBean.getOrder_num());
                                        // Unlike the search mapper, a paid track that is not free
                                        // is kept here, marked unplayable through is_free false
                                        // and an empty play URL.
                                        if (trackBean.isIs_paid() && !trackBean.isIs_free()) {
                                            info.setIs_free(false);
                                            info.setPlay_url("");
                                        } else {
                                            info.setIs_free(true);
                                            TrackBean.PlayInfoBean playUrlBean = trackBean.getPlay_info();
                                            if (playUrlBean != null) {
                                                info.setPlay_url(playUrlBean.getPlayUrl());
                                            }
                                        }
                                        info.setIs_authorized(trackBean.isIs_authorized());
                                        TrackBean.AnnouncerBeanX announcerBean = trackBean.getAnnouncer();
                                        if (announcerBean != null) {
                                            info.setArtist(announcerBean.getNickname());
                                        }

                                        info.setAlbumId(trackBean.getAlbum_id() + "");
                                        info.setDuration(trackBean.getDuration() * 1000);
                                        info.setType("xmly");
                                        info.setPublish_date(mDateFormat.format(trackBean.getCreated_at()));
                                        if (trackBean.getImage() != null) {
                                            info.setCover(trackBean.getImage().getUrl());
                                        }

                                        AlbumBean albumBean = trackBean.getAlbum();
                                        if (albumBean != null) {
                                            AudioAlbum album = new AudioAlbum();
                                            album.setId(albumBean.getId() + "");
                                            album.setName(albumBean.getTitle());
                                            album.setDescription(albumBean.getShort_intro());
                                            album.setSource("xmly");
                                            album.setIs_collected(0);
                                            album.setIs_subscribe(albumBean.isIs_subscribe());

                                            // Skips the already built track entirely, so the
                                            // album's access flags override the track's own free
                                            // flag.
                                            if (albumBean.isIs_paid() && !albumBean.isIs_authorized()) {
                                                continue;
                                            } else {
                                                album.setIs_paid(albumBean.isIs_paid());
                                                album.setIs_sample(albumBean.isIs_sample());
                                                album.setIs_authorized(albumBean.isIs_authorized());
                                            }

                                            album.setIs_finished(albumBean.getIs_finished());
                                            album.setLast_publish_date(mDateFormat.format(albumBean.getUpdated_at()));
                                            album.setUpdate_at(albumBean.getUpdated_at());
                                            if (albumBean.getCover() != null && albumBean.getCover().getSmall() != null) {
                                                album.setCover(albumBean.getCover().getSmall().getUrl());
                                            }
                                            if (albumBean.getCover() != null && albumBean.getCover().getLarge() != null) {
                                                album.setLarge_cover(albumBean.getCover().getLarge().getUrl());
                                                info.setAlbumCover(album.getLarge_cover());
                                            }
                                            info.setAlbum(album);
                                        }
                                        list.add(info);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Fetches play details for one track id and emits the parsed PlayInfoBean directly.
     */
    private Single<TrackBean.PlayInfoBean> getPlayInfo(boolean isTokenValid, String id) {
        return Single.create((SingleOnSubscribe<TrackBean.PlayInfoBean>) emitter -> {
            if (isTokenValid) {
                GetTrackPlayInfo request = new GetTrackPlayInfo();
                request.setId(id);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Parsing here is not wrapped in a try block, unlike the list mappers.
                        TrackBean.PlayInfoBean bean = GsonUtils.fromJson(response, TrackBean.PlayInfoBean.class);
                        emitter.onSuccess(bean);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Emits the parsed ProfileBean. As in getPlayInfo, parsing is not wrapped in a try block.
     */
    private Single<ProfileBean> getProfile(boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<ProfileBean>) emitter -> {
            if (isTokenValid) {
                ProfileRequest request = new ProfileRequest();
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {

                        ProfileBean bean = GsonUtils.fromJson(response, ProfileBean.class);
                        emitter.onSuccess(bean);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Fetches the album categories and returns slimmed copies of each parsed item.
     */
    private Single<List<AlbumCategoryItem>> getAlbumCategorys(boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<List<AlbumCategoryItem>>) emitter -> {
            if (isTokenValid) {
                AlbumCategoryRequest request = new AlbumCategoryRequest();
                // Always starts at the first page; callers have no way to request later ones.
                request.setOffset(0);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<AlbumCategoryItem> list = new ArrayList<>();
                        try {
                            AlbumCategoryBean bean = GsonUtils.fromJson(response, AlbumCategoryBean.class);
                            if (bean != null) {
                                List<AlbumCategoryItem> items = bean.getItems();
                                if (items != null && items.size() > 0) {
                                    for (AlbumCategoryItem item : items) {
                                        if (item != null) {
                                            // Copies only id, kind, name and cover into a fresh
                                            // item, so any other parsed fields are dropped from
                                            // the result.
                                            AlbumCategoryItem temp = new AlbumCategoryItem();
                                            temp.setId(item.getId());
                                            temp.setKind(item.getKind());
                                            temp.setCategory_name(item.getCategory_name());
                                            temp.setCover(item.getCover());
                                            list.add(temp);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Maps purchased albums the same way as the search and recommendation lists. Paid albums are
     * kept and only flagged.
     */
    private Single<List<AudioAlbum>> getBought(boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<List<AudioAlbum>>) emitter -> {
            if (isTokenValid) {
                GetBoughtRequest request = new GetBoughtRequest();
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {

                        List<AudioAlbum> list = new ArrayList<>();
                        try {
                            BoughtBean bean = GsonUtils.fromJson(response, BoughtBean.class);
                            if (bean != null) {
                                List<AlbumBean> albums = bean.getItems();
                                if (albums != null && albums.size() > 0) {
                                    for (AlbumBean albumBean : albums) {
                                        if (albumBean != null) {
                                            AudioAlbum album = new AudioAlbum();
                                            album.setId(albumBean.getId() + "");
                                            album.setName(albumBean.getTitle());
                                            album.setDescription(albumBean.getShort_intro());
                                            album.setSource("xmly");
                                            album.setIs_collected(0);
                                            album.setInclude_track_count(albumBean.getInclude_track_count());

                                            AlbumBean.LastUpdateTrackBean lastUpdateTrackBean = albumBean.getLast_update_track();
                                            if (lastUpdateTrackBean != null) {
                                                album.setLast_update_track(lastUpdateTrackBean.getTitle());
                                            }

                                            album.setIs_finished(albumBean.getIs_finished());
                                            album.setIs_subscribe(albumBean.isIs_subscribe());
                                            album.setLast_publish_date(mDateFormat.format(albumBean.getUpdated_at()));
                                            album.setUpdate_at(albumBean.getUpdated_at());
                                            if (albumBean.getCover() != null && albumBean.getCover().getSmall() != null) {
                                                album.setCover(albumBean.getCover().getSmall().getUrl());
                                            }
                                            if (albumBean.getCover() != null && albumBean.getCover().getLarge() != null) {
                                                album.setLarge_cover(albumBean.getCover().getLarge().getUrl());
                                            }
                                            album.setIs_paid(albumBean.isIs_paid());
                                            album.setIs_sample(albumBean.isIs_sample());
                                            album.setIs_authorized(albumBean.isIs_authorized());
                                            list.add(album);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Favourite tracks for one page, returned in a Bundle together with the server total. Paid
     * tracks are kept and marked not free.
     */
    private Single<Bundle> getFavourite(int offset, boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<Bundle>) emitter -> {
            if (isTokenValid) {

                GetFavouritesRequest request = new GetFavouritesRequest();
                request.setOffset(offset);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<AudioInfo> list = new ArrayList<>();
                        // Stays 0 if the reply fails to parse. Both Bundle keys are written in
                        // every success path, so the caller can read them unconditionally.
                        int total = 0;
                        try {
                            FavouriteBean bean = GsonUtils.fromJson(response, FavouriteBean.class);
                            if (bean != null) {
                                List<TrackBean> trackBeanList = bean.getItems();
                                total = bean.getTotal();
                                if (trackBeanList != null && trackBeanList.size() > 0) {
                                    for (TrackBean trackBean : trackBeanList) {
                                        if (trackBean != null) {
                                            AudioInfo info = new AudioInfo();
                                            info.setId(trackBean.getId() + "");
                                            info.setTitle(trackBean.getTitle());
                                            info.setDescription(trackBean.getIntro());
                                            info.setIs_favourite(trackBean.isIs_favourite());

                                            info.setOrder_num(trackBean.getOrder_num());
                                            info.setOrder_position(trackBean.getOrder_num());
                                            info.setDuration(trackBean.getDuration() * 1000);
                                            info.setIs_authorized(trackBean.isIs_authorized());

                                            // A paid track that is not free gets is_free false and
                                            // an empty play URL instead of being dropped.
                                            if (trackBean.isIs_paid() && !trackBean.isIs_free()) {
                                                info.setIs_free(false);
                                                info.setPlay_url("");
                                            } else {
                                                info.setIs_free(true);
                                                TrackBean.PlayInfoBean playUrlBean = trackBean.getPlay_info();
                                                if (playUrlBean != null) {
                                                    info.setPlay_url(playUrlBean.getPlayUrl());
                                                }
                                            }

                                            TrackBean.AnnouncerBeanX announcerBean = trackBean.getAnnouncer();
                                            if (announcerBean != null) {
                                                info.setArtist(announcerBean.getNickname());
                                            }

                                            info.setAlbumId(trackBean.getAlbum_id() + "");
                                            info.setDuration(trackBean.getDuration() * 1000);
                                            info.setType("xmly");
                                            info.setPublish_date(mDateFormat.format(trackBean.getCreated_at()));
                                            if (trackBean.getImage() != null) {
                                                info.setCover(trackBean.getImage().getUrl());
                                            }
                                            AlbumBean albumBean = trackBean.getAlbum();
                                            if (albumBean != null) {
                                            AudioAlbum album = new AudioAlbum();
                                            album.setId(albumBean.getId() + "");
                                            album.setName(albumBean.getTitle());
                                            album.setInclude_track_count(albumBean.getInclude_track_count());
                                            album.setDescription(albumBean.getShort_intro());
                                            album.setSource("xmly");
                                            album.setIs_collected(0);
                                            album.setIs_subscribe(albumBean.isIs_subscribe());
                                            // Here the album's paid and authorized flags come from
                                            // the track, not from the album bean, and is_sample is
                                            // left unset.
                                            album.setIs_paid(trackBean.isIs_paid());
                                            album.setIs_authorized(trackBean.isIs_authorized());
                                            album.setIs_finished(albumBean.getIs_finished());
                                            album.setLast_publish_date(mDateFormat.format(albumBean.getUpdated_at()));
                                            album.setUpdate_at(albumBean.getUpdated_at());
                                            if (albumBean.getCover() != null && albumBean.getCover().getSmall() != null) {
                                                album.setCover(albumBean.getCover().getSmall().getUrl());
                                            }
                                            if (albumBean.getCover() != null && albumBean.getCover().getLarge() != null) {
                                                album.setLarge_cover(albumBean.getCover().getLarge().getUrl());
                                                info.setAlbumCover(album.getLarge_cover());
                                            }
                                            info.setAlbum(album);
                                            }

                                            list.add(info);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        // Built after the try block, so a parse failure still yields a Bundle
                        // holding total 0 and an empty list.
                        Bundle bundle = new Bundle();
                        bundle.putInt("total", total);
                        // list is declared as List, hence the cast; it is always the ArrayList
                        // created at the start of this callback.
                        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
                        emitter.onSuccess(bundle);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }


    /**
     * Takes the flag as a Boolean wrapper, unboxed by the if below. The value comes from
     * refreshToken's emission, which is never null in the shown code.
     */
    private Single<String> addFavourite(String id, Boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            if (isTokenValid) {

                FavouriteAddRequest request = new FavouriteAddRequest();
                request.setId(id);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        emitter.onSuccess(response);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }


    /**
     * Subscribes to album id with POST and hands back the raw reply.
     */
    private Single<String> addSubscribe(String id, boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            if (isTokenValid) {

                SubScribeAddRequest request = new SubScribeAddRequest();
                request.setId(id);
                XMLYManager.get().POST(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        emitter.onSuccess(response);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Removes the favourite for track id with GET and hands back the raw reply.
     */
    private Single<String> cancelFavourite(String id, Boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            if (isTokenValid) {

                FavouriteCancelRequest request = new FavouriteCancelRequest();
                request.setId(id);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        emitter.onSuccess(response);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }


    /**
     * Cancels the album subscription with POST and hands back the raw reply.
     */
    private Single<String> cancelSubscribe(String id, boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            if (isTokenValid) {

                SubscribeCacelRequest request = new SubscribeCacelRequest();
                request.setId(id);
                XMLYManager.get().POST(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {

                        emitter.onSuccess(response);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Albums of one category, mapped the same way as recommendations.
     */
    private Single<List<AudioAlbum>> getAlbumCategoryAlbums(int id, boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<List<AudioAlbum>>) emitter -> {
            if (isTokenValid) {

                AlbumCategoryAlbumRequest request = new AlbumCategoryAlbumRequest();
                request.setOffset(0);
                request.setId(id);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<AudioAlbum> list = new ArrayList<>();
                        try {
                            // The reply shares the recommendations shape, so RecommenBean parses
                            // it too.
                            RecommenBean bean = GsonUtils.fromJson(response, RecommenBean.class);
                            if (bean != null) {
                                List<AlbumBean> albumBeans = bean.getItems();
                                if (albumBeans != null && albumBeans.size() > 0) {
                                    for (AlbumBean albumBean : albumBeans) {
                                        if (albumBean != null) {
                                            AudioAlbum album = new AudioAlbum();
                                            album.setId(albumBean.getId() + "");
                                            album.setName(albumBean.getTitle());
                                            album.setDescription(albumBean.getShort_intro());
                                            album.setSource("xmly");
                                            album.setIs_collected(0);
                                            album.setIs_subscribe(albumBean.isIs_subscribe());
                                            album.setInclude_track_count(albumBean.getInclude_track_count());

                                            AlbumBean.LastUpdateTrackBean lastUpdateTrackBean = albumBean.getLast_update_track();
                                            if (lastUpdateTrackBean != null) {
                                                album.setLast_update_track(lastUpdateTrackBean.getTitle());
                                            }

                                            album.setIs_finished(albumBean.getIs_finished());
                                            album.setLast_publish_date(mDateFormat.format(albumBean.getUpdated_at()));
                                            album.setUpdate_at(albumBean.getUpdated_at());
                                            if (albumBean.getCover() != null && albumBean.getCover().getSmall() != null) {
                                                album.setCover(albumBean.getCover().getSmall().getUrl());
                                            }
                                            if (albumBean.getCover() != null && albumBean.getCover().getLarge() != null) {
                                                album.setLarge_cover(albumBean.getCover().getLarge().getUrl());
                                            }
                                            album.setIs_paid(albumBean.isIs_paid());
                                            album.setIs_sample(albumBean.isIs_sample());
                                            album.setIs_authorized(albumBean.isIs_authorized());
                                            list.add(album);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Recommended albums for the given offset, mapped with every album kept and its paid and
     * authorization flags copied.
     */
    private Single<List<AudioAlbum>> getRecommendations(int offset, boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<List<AudioAlbum>>) emitter -> {
            if (isTokenValid) {

                RecommendationsRequest request = new RecommendationsRequest();
                request.setOffset(offset);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<AudioAlbum> list = new ArrayList<>();
                        try {
                            RecommenBean bean = GsonUtils.fromJson(response, RecommenBean.class);
                            if (bean != null) {
                                List<AlbumBean> albums = bean.getItems();
                                if (albums != null && albums.size() > 0) {
                                    for (AlbumBean albumBean : albums) {
                                        if (albumBean != null) {
                                            AudioAlbum album = new AudioAlbum();
                                            album.setId(albumBean.getId() + "");
                                            album.setName(albumBean.getTitle());
                                            album.setDescription(albumBean.getShort_intro());
                                            album.setSource("xmly");
                                            album.setIs_collected(0);
                                            album.setIs_subscribe(albumBean.isIs_subscribe());
                                            album.setInclude_track_count(albumBean.getInclude_track_count());

                                            AlbumBean.LastUpdateTrackBean lastUpdateTrackBean = albumBean.getLast_update_track();
                                            if (lastUpdateTrackBean != null) {
                                                album.setLast_update_track(lastUpdateTrackBean.getTitle());
                                            }

                                            album.setIs_finished(albumBean.getIs_finished());
                                            album.setLast_publish_date(mDateFormat.format(albumBean.getUpdated_at()));
                                            album.setUpdate_at(albumBean.getUpdated_at());
                                            if (albumBean.getCover() != null && albumBean.getCover().getSmall() != null) {
                                                album.setCover(albumBean.getCover().getSmall().getUrl());
                                            }
                                            if (albumBean.getCover() != null && albumBean.getCover().getLarge() != null) {
                                                album.setLarge_cover(albumBean.getCover().getLarge().getUrl());
                                            }
                                            album.setIs_paid(albumBean.isIs_paid());
                                            album.setIs_sample(albumBean.isIs_sample());
                                            album.setIs_authorized(albumBean.isIs_authorized());
                                            list.add(album);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Subscribed albums. Besides the usual fields, it copies timeline and updated_tracks_count
     * from each album bean.
     */
    private Single<List<AudioAlbum>> getSubscribe(long updateTime, boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<List<AudioAlbum>>) emitter -> {
            if (isTokenValid) {

                GetSubscribeRequest request = new GetSubscribeRequest();
                // The caller's updateTime is sent as the timeline parameter.
                request.setTimeline(updateTime);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<AudioAlbum> list = new ArrayList<>();
                        try {
                            SubscribeBean bean = GsonUtils.fromJson(response, SubscribeBean.class);
                            if (bean != null) {
                                List<AlbumBean> albums = bean.getItems();
                                if (albums != null && albums.size() > 0) {
                                    for (AlbumBean albumBean : albums) {
                                        if (albumBean != null) {
                                            AudioAlbum album = new AudioAlbum();
                                            album.setId(albumBean.getId() + "");
                                            album.setName(albumBean.getTitle());
                                            album.setDescription(albumBean.getShort_intro());
                                            album.setSource("xmly");

                                            album.setInclude_track_count(albumBean.getInclude_track_count());

                                            AlbumBean.LastUpdateTrackBean lastUpdateTrackBean = albumBean.getLast_update_track();
                                            if (lastUpdateTrackBean != null) {
                                                album.setLast_update_track(lastUpdateTrackBean.getTitle());
                                            }

                                            // The per-album timeline is kept so a caller can pass
                                            // a later value back as updateTime.
                                            album.setTimeline(albumBean.getTimeline());
                                            album.setIs_finished(albumBean.getIs_finished());
                                            album.setUpdated_tracks_count(albumBean.getUpdated_tracks_count());

                                            album.setIs_subscribe(albumBean.isIs_subscribe());

                                            album.setIs_collected(0);
                                            album.setLast_publish_date(mDateFormat.format(albumBean.getUpdated_at()));
                                            album.setUpdate_at(albumBean.getUpdated_at());
                                            if (albumBean.getCover() != null && albumBean.getCover().getSmall() != null) {
                                                album.setCover(albumBean.getCover().getSmall().getUrl());
                                            }
                                            if (albumBean.getCover() != null && albumBean.getCover().getLarge() != null) {
                                                album.setLarge_cover(albumBean.getCover().getLarge().getUrl());
                                            }
                                            album.setIs_authorized(albumBean.isIs_authorized());
                                            album.setIs_paid(albumBean.isIs_paid());
                                            album.setIs_sample(albumBean.isIs_sample());
                                            list.add(album);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }


    /**
     * Album track page. order_num is remapped for descending order so it counts from the album's
     * start regardless of sort, while order_position keeps the server value.
     */
    private Single<List<AudioInfo>> getTracks(String albumId, int offset, int limit, String sort, boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<List<AudioInfo>>) emitter -> {
            if (isTokenValid) {
                GetTracksRequest request = new GetTracksRequest();
                request.setId(albumId);
                request.setLimit(limit);
                request.setOffset(offset);
                request.setSort(sort);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<AudioInfo> list = new ArrayList<>();
                        try {
                            TracksBean bean = GsonUtils.fromJson(response, TracksBean.class);
                            if (bean != null) {
                                List<TrackBean> trackBeanList = bean.getItems();
                                if (trackBeanList != null && trackBeanList.size() > 0) {
                                    for (TrackBean trackBean : trackBeanList) {
                                        if (trackBean != null) {
                                            AudioInfo info = new AudioInfo();
                                            info.setId(trackBean.getId() + "");
                                            info.setTitle(trackBean.getTitle());
                                            info.setDescription(trackBean.getIntro());
                                            info.setIs_favourite(trackBean.isIs_favourite());
                                            info.setDuration(trackBean.getDuration() * 1000);
                                            // For a descending request with total 50, server
                                            // order_num 0 becomes 50 − 1 − 0 = 49, and 49 becomes
                                            // 0. For asc the server value is used as is.
                                            if ("asc".equals(sort)) {
                                                info.setOrder_num(trackBean.getOrder_num());
                                            } else {
                                                info.setOrder_num(bean.getTotal() - 1 - trackBean.getOrder_num());
                                            }
                                            info.setTotal(bean.getTotal());
                                            // Raw server order, unaffected by sort.
                                            info.setOrder_position(trackBean.getOrder_num());
                                            if (trackBean.isIs_paid() && !trackBean.isIs_free()) {
                                                info.setIs_free(false);
                                                info.setPlay_url("");
                                            } else {
                                                info.setIs_free(true);
                                                TrackBean.PlayInfoBean playUrlBean = trackBean.getPlay_info();
                                                if (playUrlBean != null) {
                                                    info.setPlay_url(playUrlBean.getPlayUrl());
                                                }
                                            }
                                            info.setIs_authorized(trackBean.isIs_authorized());
                                            // Only this mapper and none of the other track mappers
                                            // copy is_sample onto the AudioInfo.
                                            info.setIs_sample(trackBean.isIs_sample());
                                            TrackBean.AnnouncerBeanX announcerBean = trackBean.getAnnouncer();
                                            if (announcerBean != null) {
                                                info.setArtist(announcerBean.getNickname());
                                            }

                                            info.setAlbumId(trackBean.getAlbum_id() + "");
                                            info.setType("xmly");
                                            info.setPublish_date(mDateFormat.format(trackBean.getCreated_at()));
                                            // The album cover is taken only when the track itself
                                            // has an image and its album has a large cover.
                                            if (trackBean.getImage() != null) {
                                                info.setCover(trackBean.getImage().getUrl());
                                                AlbumBean albumBean = trackBean.getAlbum();
                                                if (albumBean != null && albumBean.getCover() != null &&
                                                        albumBean.getCover().getLarge() != null) {
                                                    info.setAlbumCover(albumBean.getCover().getLarge().getUrl());
                                                }
                                            }
                                            list.add(info);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Server play history. Entries hold a track, an album and the seconds already played.
     */
    private Single<List<AudioInfo>> getHistory(boolean isTokenValid) {

        return Single.create((SingleOnSubscribe<List<AudioInfo>>) emitter -> {
            if (isTokenValid) {
                GetHistoryRequest request = new GetHistoryRequest();
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        List<AudioInfo> list = new ArrayList<>();
                        try {
                            HistoryBean bean = GsonUtils.fromJson(response, HistoryBean.class);
                            if (bean != null) {
                                List<HistoryBean.ItemsBean> items = bean.getItems();
                                if (items != null && items.size() > 0) {
                                    for (HistoryBean.ItemsBean item : items) {
                                        if (item != null) {
                                            // Entries without a track are skipped; an entry
                                            // without an album is still kept, just without a
                                            // nested album.
                                            TrackBean trackBean = item.getTrack();
                                            if (trackBean != null) {
                                                AudioInfo info = new AudioInfo();
                                                info.setId(trackBean.getId() + "");
                                                info.setTitle(trackBean.getTitle());
                                                info.setDescription(trackBean.getIntro());
                                                info.setIs_favourite(trackBean.isIs_favourite());
                                                info.setOrder_num(trackBean.getOrder_num());
                                                info.setOrder_position(trackBean.getOrder_num());
                                                info.setIs_authorized(trackBean.isIs_authorized());
                                                if (trackBean.isIs_paid() && !trackBean.isIs_free()) {
                                                    info.setIs_free(false);
                                                    info.setPlay_url("");
                                                } else {
                                                    info.setIs_free(true);
                                                    TrackBean.PlayInfoBean playUrlBean = trackBean.getPlay_info();
                                                    if (playUrlBean != null) {
                                                        info.setPlay_url(playUrlBean.getPlayUrl());
                                                    }
                                                }
                                                TrackBean.AnnouncerBeanX announcerBean = trackBean.getAnnouncer();
                                                if (announcerBean != null) {
                                                    info.setArtist(announcerBean.getNickname());
                                                }
                                                info.setAlbumId(trackBean.getAlbum_id() + "");
                                                // played_secs is fractional seconds, so 12.5 becomes
                                                // 12500 ms after the long cast.
                                                info.setPlayed_mills((long) (item.getPlayed_secs() * 1000.0));
                                                info.setDuration(trackBean.getDuration() * 1000);
                                                info.setType("xmly");
                                                info.setPublish_date(mDateFormat.format(trackBean.getCreated_at()));
                                                if (trackBean.getImage() != null) {
                                                    info.setCover(trackBean.getImage().getUrl());
                                                }
                                                // The album comes from the history entry, not from
                                                // the track bean.
                                                AlbumBean albumBean = item.getAlbum();
                                                if (albumBean != null) {
                                                AudioAlbum album = new AudioAlbum();
                                                album.setId(albumBean.getId() + "");
                                                album.setName(albumBean.getTitle());
                                                album.setDescription(albumBean.getShort_intro());
                                                album.setSource("xmly");
                                                album.setIs_collected(0);
                                                album.setInclude_track_count(albumBean.getInclude_track_count());

                                                AlbumBean.LastUpdateTrackBean lastUpdateTrackBean = albumBean.getLast_update_track();
                                                if (lastUpdateTrackBean != null) {
                                                    album.setLast_update_track(lastUpdateTrackBean.getTitle());
                                                }

                                                album.setIs_subscribe(albumBean.isIs_subscribe());
                                                // The album's paid and authorized flags here come
                                                // from the track bean, as in getFavourite.
                                                album.setIs_paid(trackBean.isIs_paid());
                                                album.setIs_sample(trackBean.isCan_download());
                                                album.setIs_authorized(trackBean.isIs_authorized());
                                                album.setIs_finished(albumBean.getIs_finished());
                                                album.setLast_publish_date(mDateFormat.format(albumBean.getUpdated_at()));
                                                album.setUpdate_at(albumBean.getUpdated_at());
                                                if (albumBean.getCover() != null && albumBean.getCover().getSmall() != null) {
                                                    album.setCover(albumBean.getCover().getSmall().getUrl());
                                                }
                                                if (albumBean.getCover() != null && albumBean.getCover().getLarge() != null) {
                                                    album.setLarge_cover(albumBean.getCover().getLarge().getUrl());
                                                    info.setAlbumCover(album.getLarge_cover());
                                                }
                                                info.setAlbum(album);
                                                }
                                                list.add(info);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());

    }

    /**
     * Sends the local play history with UploadHistoryRequest, then sends a second request with
     * per-track sync records. Only the first request's outcome reaches the emitter; the second is
     * logged through L.d. Unlike the other fetchers, this Single is not composed with
     * RxUtil.ioHelper().
     */
    private Single<Boolean> uploadHistory(boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            if (isTokenValid) {
                L.d(TAG, "uploadHistory");
                // Local records from MusicSource; the same list object is passed back to
                // MusicSource on success.
                List<HistoryPlayRecord> historyList = MusicSource.get().getHistoryList();
                // With no local records, neither request is sent and the result is true.
                if (historyList.size() > 0) {
                    // The whole list is serialized with GsonUtils.toJson and sent as a single
                    // string field.
                    String playRecords = GsonUtils.toJson(historyList);
                    UploadHistoryRequest request = new UploadHistoryRequest();
                    request.setPlay_records(playRecords);
                    XMLYManager.get().POST(request, new XMLYCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // Success is judged by the reply text containing 200 anywhere; an
                            // empty reply or one without it gives false.
                            if (!TextUtils.isEmpty(response) && response.contains("200")) {
                                // After an accepted upload, the same records are handed back to
                                // MusicSource with the value 1.
                                MusicSource.get().addOrUpdateHistorys(historyList, 1);
                                emitter.onSuccess(true);
                                return;
                            }
                            emitter.onSuccess(false);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            emitter.onError(new Throwable(msg));
                        }
                    });
                    // Built right after the first request is dispatched, not inside its callback,
                    // so the sync request goes out whatever the upload reply turns out to be.
                    List<TrackPlayRecord> trackRecords = new ArrayList<>();
                    // -1 when no playing info is stored or it cannot be parsed, so no record is
                    // skipped unless a track id equals -1.
                    int currentPlayId = getCurrentPlayId();
                    for (HistoryPlayRecord record : historyList) {
                        TrackPlayRecord trackRecord = new TrackPlayRecord();
                        trackRecord.setTrack_id(record.getTrack_id());
                        trackRecord.setStarted_at(record.getStarted_at());
                        // Play span in whole seconds. Started 10,000 and ended 75,500 give 65.5,
                        // truncated to 65.
                        trackRecord.setDuration((int) ((record.getEnded_at() - record.getStarted_at()) * 1.0 / 1000.0));
                        trackRecord.setPlay_type(0);
                        trackRecord.setPlayed_secs(record.getPlayed_secs() * 1000);
                        // after the first upload, the record of the track that is playing now is not synced
                        if (!isFirstUpLoad && record.getTrack_id() == currentPlayId) {
                            continue;
                        }
                        trackRecords.add(trackRecord);
                    }
                    // Serialized the same way as the history upload, then sent with POST through
                    // SyncRecordsRequest.
                    String trackRecordsJson = GsonUtils.toJson(trackRecords);
                    SyncRecordsRequest syncRequest = new SyncRecordsRequest();
                    syncRequest.setTrack_records(trackRecordsJson);
                    XMLYManager.get().POST(syncRequest, new XMLYCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            L.d(TAG, "uploadHistory onFailure");
                        }

                        @Override
                        public void onSuccess(String response) {
                            L.d(TAG, "uploadHistory onSuccess");
                        }
                    });
                } else {
                    // Nothing to upload counts as success.
                    emitter.onSuccess(true);
                }
            } else {
                // Reached when the token refresh emitted false.
                emitter.onError(new Throwable("登录过期"));
            }
            // Cleared after the first subscription of any uploadHistory Single, whichever branch
            // ran. From then on the current track's record is left out of sync requests.
            isFirstUpLoad = false;
        });
    }
    
    /**
     * Builds a radio AudioInfo from one JSON item. Any missing required field throws inside the
     * try and the method returns null, which the radio list callbacks skip. A null json also gives
     * null.
     */
    private static AudioInfo convertRadioItem(JSONObject json) {
        if (json != null) {
            try {
                AudioInfo info = new AudioInfo();
                info.setType("radio");
                info.setId(json.getString("id"));
                info.setTitle(json.getString("name"));
                info.setDescription(json.getString("playing_program_name"));
                info.setCover(json.getString("large_cover_url"));
                info.setAlbumCover(json.getString("large_cover_url"));
                // The station id doubles as the album id, so album-keyed code can still group
                // radios.
                info.setAlbumId(json.getString("id"));
                info.setFm(json.getString("fm"));
                info.setPlay_count(json.getLong("play_count"));
                info.setIs_authorized(true);//电台默认有权限
                info.setIs_free(true);//电台默认免费
                // getJSONObject throws when play_url is missing, which also makes this item null.
                JSONObject play_urls = json.getJSONObject("play_url");
                info.setPlay_url(getRadioPlayUrl(play_urls));
                return info;
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
        return null;
    }

    /**
     * Picks a stream URL, preferring aac64 over aac24. Returns null when json is null, neither URL
     * is usable, or reading throws.
     */
    private static String getRadioPlayUrl(JSONObject json) {
        if (json != null) {
            try {
                String aac64 = json.getString("aac64");
                if (aac64 != null && aac64.length() > 0) {
                    return aac64;
                }
                String aac24 = json.getString("aac24");
                if (aac24 != null && aac24.length() > 0) {
                    return aac24;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Static, so the first-upload state is shared across every HttpSource instance for the life of
     * the process.
     */
    private static boolean isFirstUpLoad = true;

    /**
     * Tracks of album id positioned around trackId, via GetLastTracksRequest; the sort handling
     * matches the paged getTracks.
     */
    @Override
    public Single<List<AudioInfo>> getTracks(String id, String trackId, String sort) {
        return refreshToken()
                .flatMap(refreshSuccess -> getTracks(id, trackId, sort, refreshSuccess));
    }


    /**
     * Same mapping as the paged getTracks, including the descending order_num remap, minus
     * is_sample.
     */
    private Single<List<AudioInfo>> getTracks(String album_id, String id, String sort, boolean isTokenValid) {
        return Single.create((SingleOnSubscribe<List<AudioInfo>>) emitter -> {
            if (isTokenValid) {
                // The request carries the album id, the track id and sort, with no offset or
                // limit.
                GetLastTracksRequest request = new GetLastTracksRequest();
                request.setAlbum_id(album_id);
                request.setId(id);
                request.setSort(sort);
                XMLYManager.get().GET(request, new XMLYCallback() {
                    @Override
                    public void onSuccess(String response) {
                        L.d("getTracks", "raw:" + response);
                        List<AudioInfo> list = new ArrayList<>();
                        try {
                            TracksBean bean = GsonUtils.fromJson(response, TracksBean.class);
                            if (bean != null) {
                                List<TrackBean> trackBeanList = bean.getItems();
                                if (trackBeanList != null && trackBeanList.size() > 0) {
                                    for (TrackBean trackBean : trackBeanList) {
                                        if (trackBean != null) {
                                            AudioInfo info = new AudioInfo();
                                            info.setId(trackBean.getId() + "");
                                            info.setTitle(trackBean.getTitle());
                                            info.setDescription(trackBean.getIntro());
                                            info.setIs_favourite(trackBean.isIs_favourite());
                                            info.setDuration(trackBean.getDuration() * 1000);
                                            // Descending example: total 10 and server order_num 2
                                            // give 10 − 1 − 2 = 7.
                                            if ("asc".equals(sort)) {
                                                info.setOrder_num(trackBean.getOrder_num());
                                            } else {
                                                info.setOrder_num(bean.getTotal() - 1 - trackBean.getOrder_num());
                                            }
                                            info.setTotal(bean.getTotal());
                                            info.setOrder_position(trackBean.getOrder_num());
                                            if (trackBean.isIs_paid() && !trackBean.isIs_free()) {
                                                info.setIs_free(false);
                                                info.setPlay_url("");
                                            } else {
                                                info.setIs_free(true);
                                                TrackBean.PlayInfoBean playUrlBean = trackBean.getPlay_info();
                                                if (playUrlBean != null) {
                                                    info.setPlay_url(playUrlBean.getPlayUrl());
                                                }
                                            }
                                            info.setIs_authorized(trackBean.isIs_authorized());
                                            TrackBean.AnnouncerBeanX announcerBean = trackBean.getAnnouncer();
                                            if (announcerBean != null) {
                                                info.setArtist(announcerBean.getNickname());
                                            }

                                            info.setAlbumId(trackBean.getAlbum_id() + "");
                                            info.setType("xmly");
                                            info.setPublish_date(mDateFormat.format(trackBean.getCreated_at()));
                                            if (trackBean.getImage() != null) {
                                                info.setCover(trackBean.getImage().getUrl());
                                                AlbumBean albumBean = trackBean.getAlbum();
                                                if (albumBean != null && albumBean.getCover() != null &&
                                                        albumBean.getCover().getLarge() != null) {
                                                    info.setAlbumCover(albumBean.getCover().getLarge().getUrl());
                                                }

                                            }
                                            list.add(info);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            } else {
                emitter.onError(new Throwable("登录过期"));
            }
        }).compose(RxUtil.ioHelper());
    }

    /**
     * Reads the id of the track stored under SP_XMLY_PLAYING_INFO, for uploadHistory to compare
     * against record track ids.
     */
    private int getCurrentPlayId() {
        Application app = MainApplication.getInstance();
        try {
            String json = SpMusicUtil.getString(app, "SP_XMLY_PLAYING_INFO", null);
            AudioInfo info = GsonUtils.fromJson(json, AudioInfo.class);
            if (info != null) {
                // Integer.parseInt throws for a non-numeric or too large id, which ends in the
                // catch and the -1 result.
                return Integer.parseInt(info.getId());
            }
        } catch (Exception e) {
            L.e(TAG, "e = " + e);
        }
        // -1 stands for no readable current track.
        return -1;
    }
}
