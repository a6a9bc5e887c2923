/*
 * Loads local audio albums and their tracks on a pool thread through LocalMusicController, then
 * reports the results to an ILocal view on the main thread. It also hands a chosen album or track
 * list to the shared MusicPlaying instance. init must run first to attach the view, and destroy
 * detaches it. A media scan runs the first time for each app version code, or whenever it is
 * requested. When the scan ends, a weakly held ScanListener reloads the lists and refreshes the
 * view the same way.
 */
package net.fennora.sytaren.music.presenter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.utils.ScanUtils;
import net.fennora.sytaren.music.view.ILocal;
import net.fennora.sytaren.music.view.ILocalPresenter;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class LocalPresenter implements ILocalPresenter {
	private final static String TAG = "LocalPresenter";
	private ILocal iLocal;
	private Context mContext;
	/**
	 * Created together with the presenter and passed to ScanUtils, which reports back only through
	 * the weak reference.
	 */
	private ScanListener mScanListener = new ScanListener(this);

	@Override
	public void init(Context context, ILocal iLocal) {
		mContext = context;
		this.iLocal = iLocal;
		L.d(TAG, "init() context:" + context + " iLocal:" + iLocal);
		iLocal.initSuccess();
	}

	@Override
	public void againGetLocalAudioAlbum(Context context) {
		// The listener is set before init so that a scan finishing right away still reaches this
		// presenter.
		CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
			ScanUtils.get().setListener(mScanListener);
			ScanUtils.get().init(context, true);
		});
	}

	// Holds the presenter weakly so a running scan does not keep it alive.
	static class ScanListener implements ScanUtils.ScanListener {
		private final WeakReference<LocalPresenter> mLocalPresenter;

		ScanListener(LocalPresenter presenter) {
			mLocalPresenter = new WeakReference<>(presenter);
		}

		/**
		 * Runs on the scan's thread, reloads albums and the "play_all" track list there, and
		 * touches the view only on the main thread.
		 */
		@Override
		public void scanFinish() {
			LocalPresenter presenter = mLocalPresenter.get();
			if (presenter == null) {
				L.e(TAG, "scanFinish() return because localPresenter null");
				return;
			}
			List<AudioAlbum> list = LocalMusicController.get().againGetAudioAlbumList();
			List<AudioInfo> infoList = LocalMusicController.get().getAudioInfoList("play_all");
			CBThreadPoolExecutor.runOnMainThread(() -> {
				try {
					L.d(TAG, "scanFinish() iLocal:" + presenter.iLocal);
				} catch (Exception e) {
					L.e(TAG, e);
				}
				if (presenter.iLocal != null) {
					// Both lists must be non-empty. Otherwise the view gets error -1 and the
					// cached local data is cleared.
					if (list.size() > 0 && infoList != null && infoList.size() > 0) {
						presenter.iLocal.getLocalInfoSuccess(list, infoList);
						MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
						// The player's queue is replaced only when it is playing local music, so a
						// queue from another source stays as it is.
						if (musicPlaying != null && TextUtils.equals(musicPlaying.getCurrentMusicType(), "local")) {
							musicPlaying.setAudioInfoList(infoList);
						}
					} else {
						presenter.iLocal.getLocalInfoError(-1, "");
						LocalMusicController.get().clearLocal();
					}
				}
			});
		}
	}

	@Override
	public void getLocalAudioAlbum() {
		CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
			final Application context = MainApplication.getInstance();
			// Clearing first makes the following reads rebuild the lists instead of returning
			// stale cached ones.
			LocalMusicController.get().clearLocal();

			final List<AudioAlbum> audioAlbumList = LocalMusicController.get().getAudioAlbumList();
			final List<AudioInfo> audioInfoList = LocalMusicController.get().getAudioInfoList("play_all");
			// The flag key includes the version code, for example "MediaScanner12" for version 12.
			// The scan therefore starts once per version, and the flag is stored before the scan
			// begins.
			boolean scanState = SpUtil.getBoolean(context, "MediaScanner" + AppUtil.getAppVersionCode(), false);
			if (!scanState) {
				SpUtil.put(context, "MediaScanner" + AppUtil.getAppVersionCode(), true);
				ScanUtils.get().setListener(mScanListener);
				ScanUtils.get().init(context, false);
			}
			final String musicPlaying = SpMusicUtil.getString(context, "SP_PLAYING_INFO", null);
			// With no saved playing info, the local audio list is initialised so playback has a
			// default queue.
			if (TextUtils.isEmpty(musicPlaying)) {
				MusicUtils.checkInitLocalAudioList();
			}
			CBThreadPoolExecutor.runOnMainThread(() -> {
				L.d(TAG, "getLocalAudioAlbum() iLocal:" + iLocal);
				// iLocal is read on the main thread, where destroy may already have set it to
				// null, so this check skips updating a detached view.
				if (iLocal != null) {
					if (audioAlbumList != null && audioAlbumList.size() > 0
							&& audioInfoList != null && audioInfoList.size() > 0) {
						L.d(TAG, "audioAlbumList" + audioAlbumList.size() + "  AudioList:" + audioInfoList.size());
						iLocal.getLocalInfoSuccess(audioAlbumList, audioInfoList);
						MusicPlaying mp = MusicPlayingManager.get().getMusicPlaying();
						if (mp != null && TextUtils.equals(mp.getCurrentMusicType(), "local")) {
							mp.setAudioInfoList(audioInfoList);
						}

					} else {
						L.d(TAG, "getLocalInfoError");
						iLocal.getLocalInfoError(-1, "");
					}
				}
			});
		});
	}

	@Override
	public List<AudioInfo> getAudioInfos(String name) {
		return LocalMusicController.get().getAudioInfoList(name);
	}

	@Override
	public void playAudio(AudioAlbum audioAlbum, List<AudioInfo> audioInfos, int index) {
		// Without a MusicPlaying instance, nothing happens and the view is not told of success.
		// The type is set before the album and list so they are stored as local.
		MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
		if (musicPlaying != null) {
			musicPlaying.checkAndSetMusicType("local");
			musicPlaying.setAudioAlbum(audioAlbum);
			musicPlaying.setAudioInfoList(audioInfos, index);
			if (iLocal != null) {
				iLocal.playSuccess(index);
			}
		}
	}

	@Override
	public void playAllAlbum() {
		// A placeholder album whose name "play_all" is the same key getAudioInfoList uses for the
		// full track list.
		AudioAlbum audioAlbum = new AudioAlbum();
		audioAlbum.setName("play_all");
		audioAlbum.setSource("local");
		MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
		if (musicPlaying != null) {
			musicPlaying.checkAndSetMusicType("local");
			musicPlaying.setAudioAlbum(audioAlbum);
			musicPlaying.setAudioInfoList(getAudioInfos(audioAlbum.getName()), 0);
			if (iLocal != null) {
				iLocal.playSuccess(0);
			}
		}
	}

	@Override
	public void playAlbum(AudioAlbum audioAlbum) {
		MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
		if (musicPlaying != null) {
			musicPlaying.checkAndSetMusicType("local");
			musicPlaying.setAudioAlbum(audioAlbum);
			musicPlaying.setAudioInfoList(getAudioInfos(audioAlbum.getName()), 0);
			if (iLocal != null) {
				iLocal.playSuccess(0);
			}
		}
	}

	@Override
	public void updateMusicPlayingFragment() {
		MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
		// The player is reset only when its current type matches "local", ignoring case.
		if (musicPlaying != null && "local".equalsIgnoreCase(musicPlaying.getCurrentMusicType())) {
			musicPlaying.reset();
		}
	}

	@Override
	public void destroy() {
		// Later callbacks see a null view and skip updating it.
		iLocal = null;
		mScanListener = null;
	}

}
