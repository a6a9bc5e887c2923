/*
 * Turns spoken or wake-word page commands into a page id, then into a ProcessResult that holds the
 * prompt to speak, a result code and what to do next: open a page, close it, log in or request
 * Bluetooth permission. Recognised sentences enter through process, which tests the raw text
 * against the regex table below and then calls fillVoiceResult. Exact wake-word commands enter
 * through dispatchMvw, which then calls fillLaunchResult. The listener registered in
 * initSlaverTools is a third entry point: it stores a given page id and picks one of the two
 * fillers. Each entry point writes the shared pageId field before filling, because the fillers and
 * the returned PageSlaverResult's doAction act on that id.
 */
package net.fennora.sytaren;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.VmBaseLayer;
import net.fennora.sytaren.mirror.MirrorTalkieCard;
import net.fennora.sytaren.music.data.source.local.QPlayController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_STANDARD_PAGES;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_OPEN_BLUETOOTH_PHONE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.inter.MvwForSlaverListener;
import net.fennora.sytaren.speech.inter.TxzBusiness;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.utils.SpeechDisableUtils;
import net.fennora.sytaren.utils.BlueToothPhoneTools;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SlaverOpenHelper;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WechatUtil;

/**
 * @desc 语音辅助器：用于mvw+page识别出page后，可以直接打开某个page
 */
public class SlaverPage extends VoiceSlaver implements MvwForSlaverListener, ECP_C2P_STANDARD_PAGES {

    /**
     * Every pattern is applied with matches(), so it must cover the whole recognised text, and a
     * trailing $ changes nothing. The optional leading pronoun, 想 and 要 let a phrase like 我想要打开电话
     * match as well as plain 打开电话.
     */
    private static final Pattern musicPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)(?:音乐)");
	private static final Pattern mapPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)(地图|导航)");
	private static final Pattern localMusicPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)(?:本地音乐)");
    private static final Pattern phonePattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)电话");
	private static final Pattern talkiePattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)(对讲|兑奖)");
	private static final Pattern wechatPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)微信(助手)?");
	/**
	 * There is no pronoun prefix here, and 息 is optional, so only 打开消 and 打开消息 match exactly.
	 */
	private static final Pattern openMessagePattern = Pattern.compile("^打开消息?");
	/**
	 * CASE_INSENSITIVE lets 打开qq音乐 match as well as 打开QQ音乐.
	 */
	private static final Pattern qqMusicPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?((?:打开|返回|进入)QQ音乐)$", Pattern.CASE_INSENSITIVE);
	private static final Pattern himalayaPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)喜马拉雅$");
	private static final Pattern radioPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)(网络)?电台");
    private static final Pattern playerPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)播放器");
	/**
	 * 返 and 回(到) are both optional, so 返回首页, 回到主页 and a bare 首页 or 桌面 all match. isConflictWord
	 * also uses this pattern.
	 */
	private static final Pattern homePattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?返?(?:回(到)?)?(主页|首页|桌面|主界面)");
    private static final Pattern interconnectPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)互联设置");
    private static final Pattern appManagerPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)应用管理");
    private static final Pattern gamePattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)游戏");
    private static final Pattern weatherPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)天气");
    private static final Pattern phoneControlPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)手机控车");
    private static final Pattern parallelWorldPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入|开启)平行世界");
    private static final Pattern browserPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入|开启)(娱乐)?浏览器");
    private static final Pattern themePattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入)桌面主题$");

	/**
	 * Holds the application context, so a passed Activity is not retained by this long-lived
	 * slaver.
	 */
	private final Context context;
	/**
	 * Page id chosen by the latest command; -1 means none. With -1, every filler skips all
	 * per-page branches and the post-processing, so the result keeps its None code.
	 */
	private int pageId = -1;

    /**
     * The given context is only used to reach its application context.
     */
    public SlaverPage(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Compares the wake-word command with exact strings, not patterns. Each branch sets pageId
     * only when its feature check passes; otherwise pageId stays -1 and fillLaunchResult returns
     * an unfilled result.
     */
    @Override
    public ProcessResult dispatchMvw(String mvwCmd) {
        // The result is created and pageId is reset before any branch, so an early return or an
        // unmatched command leaves nothing from the previous command.
        PageSlaverResult result = new PageSlaverResult();
        pageId = -1;
        if ("打开导航".equals(mvwCmd) || "打开地图".equals(mvwCmd)) {
            // Navigation needs either navigation provider. Without one, the still-empty result
            // returns at once and fillLaunchResult is skipped.
            if (!CustomMadeManager.config().supportNavi() && !CustomMadeManager.config().supportBaiduNavi()) {
                L.d("SlaverPage", "skip when not support nav");
                return result;
            }
            pageId = PAGE_NAVI;
        } else if ("打开对讲".equals(mvwCmd)) {
            // Talkie also requires navigation support. If either check fails, pageId stays -1
            // rather than falling through to another branch.
            if (ImDispatcher.get().isTalkieEnabled() && CustomMadeManager.config().supportNavi()) {
                pageId = PAGE_TALKIE;
            }
        } else if (QQMusicApi.getInstance(context).supportQQMusic() && ("打开音乐".equals(mvwCmd) || "打开QQ音乐".equals(mvwCmd))) {
            pageId = PAGE_MUSIC;
        } else if ("打开本地音乐".equals(mvwCmd) || "打开QQ音乐".equals(mvwCmd)) {
            pageId = PAGE_LOCAL_MUSIC;
        } else if ("打开电话".equals(mvwCmd)) {
            pageId = PAGE_PHONE;
        } else if ("打开喜马拉雅".equals(mvwCmd)) {
            pageId = PAGE_HIMALAYA;
        } else if ("打开网络电台".equals(mvwCmd) || "打开电台".equals(mvwCmd)) {
            pageId = PAGE_RADIO;
        } else if ("打开微信助手".equals(mvwCmd) || "打开微信".equals(mvwCmd) || "打开消息".equals(mvwCmd)) {
            if (WechatUtil.isWechatEnable()) {
                pageId = PAGE_WECHAT;
            }
        } else if ("返回首页".equals(mvwCmd) || "回到首页".equals(mvwCmd) || "回到主页".equals(mvwCmd) || "返回主页".equals(mvwCmd)) {
            pageId = PAGE_HOME;
        } else if ("打开播放器".equals(mvwCmd) || "打开播放页".equals(mvwCmd)) {
            pageId = PAGE_PLAYER;
        }else if ("打开应用管理".equalsIgnoreCase(mvwCmd)) {
            if (SlaverOpenHelper.supportOpenManagerApp()) {
                pageId = PAGE_APP_MANAGER;
            }
        } else if ("打开互联设置".equalsIgnoreCase(mvwCmd)) {
            pageId = PAGE_INTERCONNECT;
        } else if ("打开手机控车".equalsIgnoreCase(mvwCmd)) {
            if (PXCService.getInstance(context).getPXCForCar().supportPhoneControlCar()) {
                pageId = PAGE_PHONE_CONTROL;
            }
        } else if ("打开天气".equalsIgnoreCase(mvwCmd)) {
            boolean weatherSupport = CustomMadeManager.config().supportWeather();
            L.d("SlaverPage", "weather support: " + weatherSupport);
            if (weatherSupport) {
                pageId = PAGE_WEATHER;
            }
        } else if ("打开游戏".equalsIgnoreCase(mvwCmd)) {
            boolean gameSupport = SpUtil.supportGame(context);
            L.d("SlaverPage", "game support" + gameSupport);
            if (gameSupport) {
                pageId = PAGE_GAME;
            }
        } else if ("打开平行世界".equals(mvwCmd)){
            if (VMBridge.getImpl().supportVM()) {
                boolean isConnecting = PXCService.getInstance(context).getPXCForCar().isConnecting();
                if (isConnecting || VMBridge.getImpl().isAllowUseVmPhoneOnly()) {
                    pageId = PAGE_VIRTUAL_MACHINE_NEW;
                }
                L.d("SlaverPage", "isConnecting = " + isConnecting);
            }
        }
        // Wake-word results go through the launch filler, which uses TTS rather than Exit for
        // spoken-only outcomes.
        return fillLaunchResult(result, pageId, true);
    }

	/**
	 * Unlike dispatchMvw, the branches below are independent ifs rather than an else-if chain.
	 * Each matching branch overwrites pageId, so if more than one fires, the last one in this
	 * order wins.
	 */
	@Override
	public ProcessResult process(SRData SRData, boolean isSupport) {
		// Reset before matching, so a sentence that matches nothing yields pageId -1 and an empty
		// None result.
		pageId = -1;
		PageSlaverResult result = new PageSlaverResult();
		String words = SRData.getRawText(); // 打开导航
		Matcher matcher_nav = mapPattern.matcher(words);
		PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
		if (matcher_nav.matches()) {
			if (!CustomMadeManager.config().supportNavi() && !CustomMadeManager.config().supportBaiduNavi()) {
				L.d("SlaverPage", "skip when not support nav");
				return result;
			}
			pageId = PAGE_NAVI;
		}

		// The music patterns are evaluated before the QQ music support check, so local music can
		// reuse matcher_music.
		Matcher matcher_music = musicPattern.matcher(words);
		Matcher qqMatcher_music = qqMusicPattern.matcher(words);
		boolean supportQQMusic = qqMatcher_music.matches() || matcher_music.matches();
		if (QQMusicApi.getInstance(MainApplication.getInstance()).supportQQMusic() && supportQQMusic) {
			pageId = PAGE_MUSIC;
		}
		boolean isLocalMusic = localMusicPattern.matcher(words).matches();
		// This parses as (pageId != PAGE_MUSIC && !isLocalMusic) ? music-matched : isLocalMusic.
		// For 打开本地音乐 the condition is false and isLocalMusic is true. For 打开音乐 without QQ music
		// support the condition is true and the music pattern matches. Either way the result is
		// PAGE_LOCAL_MUSIC.
		if (pageId != PAGE_MUSIC && !isLocalMusic ? matcher_music.matches() : isLocalMusic) {
			pageId = PAGE_LOCAL_MUSIC;
		}
		Matcher matcher_phone = phonePattern.matcher(words);
		if (matcher_phone.matches()) {
			pageId = PAGE_PHONE;
		}
		Matcher matcher_talkie = talkiePattern.matcher(words);
		// The talkie pattern counts only when talkie is enabled and navigation is supported, the
		// same gate dispatchMvw uses.
		if (ImDispatcher.get().isTalkieEnabled() && CustomMadeManager.config().supportNavi() && matcher_talkie.matches()) {
			pageId = PAGE_TALKIE;
		}
		Matcher matcher_QQAudio = himalayaPattern.matcher(words);
		// The Himalaya and radio pages are refused when Config reports LHU or MotorGy. dispatchMvw
		// applies no such gate.
		if (matcher_QQAudio.matches() && !Config.isLHU() && !Config.isMotorGy() ) {
			pageId = PAGE_HIMALAYA;
		}
		Matcher matcher_wechat = wechatPattern.matcher(words);
		// Unlike dispatchMvw, this path does not check WechatUtil.isWechatEnable. fillVoiceResult
		// also leaves WeChat results at None.
		if (matcher_wechat.matches()) {
			pageId = PAGE_WECHAT;
		}

		Matcher matcher_open_message = openMessagePattern.matcher(words);
		if (matcher_open_message.matches()) {
			pageId = PAGE_WECHAT;
		}
		Matcher matcher_radio = radioPattern.matcher(words);
		if (matcher_radio.matches() && !Config.isLHU() && !Config.isMotorGy() ) {
			pageId = PAGE_RADIO;
		}
        Matcher matcher_player = playerPattern.matcher(words);
        if (matcher_player.matches()) {
            pageId = PAGE_PLAYER;
        }
        Matcher matcher_home = homePattern.matcher(words);
        if (matcher_home.matches()) {
            pageId = PAGE_HOME;
        }

		Matcher matcher_interconnect = interconnectPattern.matcher(words);
		if (matcher_interconnect.matches() && !Config.isMotorGy() ) {
			pageId = PAGE_INTERCONNECT;
		}

		Matcher matcher_app_manager = appManagerPattern.matcher(words);
            if (matcher_app_manager.matches() && !Config.isMotorGy() ) {
			pageId = PAGE_APP_MANAGER;
		}
        // Same VM gate as in dispatchMvw: VM support plus either a connection or phone-only VM
        // use.
        Matcher matcher_vm = parallelWorldPattern.matcher(words);
        if (matcher_vm.matches() && VMBridge.getImpl().supportVM()) {
            boolean isConnecting = PXCService.getInstance(context).getPXCForCar().isConnecting();
            if (isConnecting || VMBridge.getImpl().isAllowUseVmPhoneOnly()) {
                pageId = PAGE_VIRTUAL_MACHINE_NEW;
            }
            L.d("SlaverPage", "isConnecting = " + isConnecting);
        }

        // The browser and theme-store pages are only reachable by sentence. Besides feature
        // support, each needs an active connection and cover mode. pxcForCar was fetched once at
        // the top and is reused for isCoverMode.
        Matcher matcher_browser = browserPattern.matcher(words);
        if (matcher_browser.matches() && CustomMadeManager.config().supportBrowse()) {
            boolean isConnecting = PXCService.getInstance(context).getPXCForCar().isConnecting();
            if (isConnecting && pxcForCar.isCoverMode()) {
                pageId = PAGE_BROWSER;
            }
            L.d("SlaverPage", "matcher_browser" + " isConnecting = " + isConnecting + ", isCoverMode = " + pxcForCar.isCoverMode());
        }

        Matcher matcher_theme = themePattern.matcher(words);
        if (matcher_theme.matches() && KeyConfig.get().supportThemeStore(context)) {
            boolean isConnecting = PXCService.getInstance(context).getPXCForCar().isConnecting();
            if (isConnecting && pxcForCar.isCoverMode()) {
                pageId = PAGE_THEME_STORE;
            }
        }

        Matcher matcher_weather = weatherPattern.matcher(words);
        if (matcher_weather.matches()) {
            boolean weatherSupport = CustomMadeManager.config().supportWeather();
            L.d("SlaverPage", "weather support: " + weatherSupport);
            if (weatherSupport && !Config.isMotorGy() ) {
                pageId = PAGE_WEATHER;
            }
        }

        // Phone-control-car is set only if the car side reports support, checked only after the
        // pattern matches.
        Matcher matcher_phone_control_car = phoneControlPattern.matcher(words);
        if (matcher_phone_control_car.matches() && PXCService.getInstance(context).getPXCForCar().supportPhoneControlCar()) {
            pageId = PAGE_PHONE_CONTROL;
        }

        Matcher matcher_game = gamePattern.matcher(words);
        if (matcher_game.matches()) {
            boolean gameSupport = SpUtil.supportGame(context);
            L.d("SlaverPage", "game support" + gameSupport);
            if (gameSupport) {
                pageId = PAGE_GAME;
            }
        }

		// A page that SpeechDisableUtils marks as disabled for speech returns the empty None
		// result, so the page is not opened.
		if (SpeechDisableUtils.isSpeechDisablePage(pageId)) {
			return result;
		}
		// isOpen is true: sentence commands always open, never close.
		return fillVoiceResult(result, pageId, true);
	}

	/**
	 * Page ids passed to shortCutStartFragment, closeCarPage and SpeechDisableUtils. The fillers
	 * also handle the literal ids 110 and 116, which can arrive only through the listener.
	 */
	private final static int PAGE_NAVI = 1;
	private final static int PAGE_TALKIE = 4;
	private final static int PAGE_MUSIC = 12;
	private final static int PAGE_LOCAL_MUSIC = 14;
	private final static int PAGE_PHONE = 103;
	private final static int PAGE_HIMALAYA = 11;
	private final static int PAGE_RADIO = 13;
	private final static int PAGE_HOME = 7;
	private final static int PAGE_PLAYER = 104;
	private final static int PAGE_WECHAT = 15;
	private final static int PAGE_INTERCONNECT = 16;
	private final static int PAGE_APP_MANAGER = 17;
	private final static int PAGE_WEATHER = 125;
	private final static int PAGE_PHONE_CONTROL = 126;
	private final static int PAGE_GAME = 124;
    private final static int PAGE_VIRTUAL_MACHINE_NEW = 100;
    private final static int PAGE_BROWSER = 99;
    private final static int PAGE_THEME_STORE = 200;

	/**
	 * Fills result in place and returns the same object, for the voice-dialog path. Outcomes that
	 * only speak use Exit here; fillLaunchResult uses TTS for them. Any id without its own branch
	 * becomes a plain Succeed that switches to the connect page. For example, PAGE_GAME gives
	 * empty TTS and switchEasyConnect true.
	 */
	private ProcessResult fillVoiceResult(PageSlaverResult result, int pageId, boolean isOpen) {

		if (pageId == PAGE_NAVI || pageId == PAGE_WEATHER) {
			// The location prompt is added only when an activity remains on the stack, whereas
			// fillLaunchResult checks permission alone. Navigation and weather still succeed
			// without the permission; the prompt is just spoken first.
			if (ActivityStackManager.getInstance().getLastRemainActivity() != null &&
					!PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
				result.ttsText = context.getString(isPhone() ? R.string.please_open_location_permission : R.string.please_open_location_permission_on_phone);
			}
			result.switchEasyConnect = true;
			result.resultCode = ProcessResultCode.Succeed;
		} else if (pageId == PAGE_MUSIC && ChannelUtil.isQQMusicEnable(context)) {
			// With the screen off or locked and QQ music not connected, the app cannot be brought
			// up, so the slaver only speaks and exits.
			if (ScreenBrightnessUtils.isScreenOffOrLocked() && !QQMusicApi.getInstance(context).isConnected()) {
				result.ttsText = MainApplication.getInstance().getString(net.fennora.sytaren.music.R.string.open_app_no_operation);
				result.resultCode = ProcessResultCode.Exit;
			} else {
				// When QQ music is installed but the second channel check fails, nothing is set
				// and the code stays None.
				if (QPlayController.isQQMusicInstalled(MainApplication.getInstance())) {
					if (ChannelUtil.isQQMusicEnable(MainApplication.getInstance())) {
						result.ttsText = "";
						result.resultCode = ProcessResultCode.Succeed;
						result.switchEasyConnect = true;
					}
				} else {
					result.resultCode = ProcessResultCode.Exit;
					result.ttsText = MainApplication.getInstance().getString(net.fennora.sytaren.music.R.string.speech_qq_music_not_install);
				}
			}
		} else if (pageId == PAGE_LOCAL_MUSIC) {
			// Local music is always allowed outside SDK builds. In SDK builds it needs the local
			// music key; otherwise the result stays None.
			if (!Config.isSdk() || KeyConfig.get().supportLocalMusic()) {
				result.resultCode = ProcessResultCode.Succeed;
				result.switchEasyConnect = true;
				if (PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
					result.ttsText = "";
				} else {
					// Picks one of four storage-permission prompts: phone versus car wording, each
					// with an Android 13 (TIRAMISU) variant.
					result.ttsText = context.getString(isPhone() ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.sytaren.music.R.string.please_open_rw_storage_permission_13 : net.fennora.sytaren.music.R.string.please_open_rw_storage_permission) : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.sytaren.music.R.string.please_open_rw_storage_permission_on_phone_13 : net.fennora.sytaren.music.R.string.please_open_rw_storage_permission_on_phone));
				}
			}
		} else if (pageId == PAGE_PHONE) {
			// Without telephone support the result stays None, even though the page id is set.
			if (KeyConfig.get().supportTelephone()) {
				// The page opens if the client does not use Bluetooth calls at all, or if it does
				// and the client is connected. DA products skip the switch to the connect page.
				if (!BlueToothPhoneTools.isClientSupportBTCall() || BlueToothPhoneTools.isClientConnected()) {
					result.switchEasyConnect = !PXCService.getInstance(context).getPXCForCar().isDAProduct();
					if (BlueToothPhoneTools.isClientSupportBTCall() || PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CALL_LOG ) || !KeyConfig.get().supportTelephone()) {
						result.ttsText = "";
					} else {
						result.ttsText = context.getString(isPhone() ? R.string.please_open_read_calllog_permission : R.string.please_open_read_calllog_permission_on_phone);
					}
					result.resultCode = ProcessResultCode.Succeed;
				} else if (!BlueToothPhoneTools.isAndroid12PermissionNotGrant()) {
					result.ttsText = context.getString(R.string.open_bluetooth_title);
					result.resultCode = ProcessResultCode.Exit;
				} else {
					result.ttsText = context.getString(R.string.please_connect_bluetooth_and_enable_connect_nearby_devices);
					result.pageAction = PageAction.CONNECT_BLUETOOTH;
					result.resultCode = ProcessResultCode.Succeed;
				}
			}
		} else if (pageId == PAGE_HIMALAYA) {
			if (KeyConfig.get().supportXMLY()) {
				result.resultCode = ProcessResultCode.Succeed;
				result.switchEasyConnect = true;
				result.ttsText = "";
			}
		} else if (pageId == PAGE_TALKIE) {
            // A talkie open while logged out asks for login instead. The code is still set to
            // Succeed below, so doAction runs the LOGIN action.
            if (isOpen && !SpUtil.isOnLogin(context)) {
                result.ttsText = "";
                result.pageAction = PageAction.LOGIN;
            } else {
                if (ImDispatcher.get().getCurrentRoom() != null) {
                    if (!PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        result.ttsText = context.getString(isPhone() ? net.fennora.sytaren.phone.R.string.please_open_location_permission : net.fennora.sytaren.phone.R.string.please_open_location_permission_on_phone);
                    }
                }
            }
			result.resultCode = ProcessResultCode.Succeed;
			result.switchEasyConnect = true;
		} else if (pageId == PAGE_RADIO) {
			if (KeyConfig.get().supportRadio()) {
				result.resultCode = ProcessResultCode.Succeed;
				result.ttsText = "";
				result.switchEasyConnect = true;
			}
		} else if (pageId == PAGE_PLAYER) {
			MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
			if (musicPlaying != null) {
				if (TextUtils.isEmpty(musicPlaying.getCurrentMusicType())) {
					result.resultCode = ProcessResultCode.Exit;
					result.ttsText = MainApplication.getInstance().getString(R.string.please_play_first);
				} else {
					result.resultCode = ProcessResultCode.Succeed;
					result.ttsText = "";
					result.switchEasyConnect = true;
				}
			}
		} else if (pageId == PAGE_HOME && PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isDAProduct()) {
            result.switchEasyConnect = false;
            result.ttsText = "";
            result.resultCode = ProcessResultCode.Succeed;
		} else if (pageId == PAGE_APP_MANAGER) {
			if (SlaverOpenHelper.supportOpenManagerApp()) {
				result.resultCode = ProcessResultCode.Succeed;
				result.switchEasyConnect = true;
				result.ttsText = "";
			}
        } else if (pageId == PAGE_INTERCONNECT) {
			// Interconnect settings need a non-SDK build or the EC-setting key, and are never
			// offered when Config reports Ford.
			if (!Config.isSdk() || KeyConfig.get().supportEcSetting()) {
                if (!Config.isFord()) {
                    result.resultCode = ProcessResultCode.Succeed;
                    result.ttsText = "";
                    result.switchEasyConnect = true;
                }
			}
		} else if (pageId == PAGE_WECHAT) {
            // 微信页面不产生语音结果
        } else if (pageId == 110 || pageId == 116) {
            result.resultCode = ProcessResultCode.Succeed;
            result.ttsText = "";
            result.switchEasyConnect = false;
        } else if (pageId != -1) {
            result.resultCode = ProcessResultCode.Succeed;
            result.ttsText = "";
            result.switchEasyConnect = true;
        }

		// resetLaunchLayerPage runs for any chosen page, whatever the outcome. When supportNiVoice
		// is true, every success is turned into Exit with a random "cannot execute" prompt, so
		// doAction acts as for an Exit and the page is not opened.
		if (pageId != -1) {
			MirrorBasePresentation.resetLaunchLayerPage();
			if (result.resultCode == ProcessResultCode.Succeed) {
				if (supportNiVoice()) {
					result.resultCode = ProcessResultCode.Exit;
                    result.ttsText = getRandomUnExecutableString(context);
				}
			}
		}
        return result;
    }

    /**
     * Fills result in place and returns the same object, for wake words and the listener. It
     * mirrors fillVoiceResult, but uses TTS for spoken-only outcomes (which doAction skips) and
     * drops the SDK, telephone and activity-stack gates.
     */
    private ProcessResult fillLaunchResult(PageSlaverResult result, int pageId, boolean isOpen) {
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        if (pageId == PAGE_NAVI || pageId == PAGE_WEATHER) {
            if (!PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
                result.ttsText = context.getString(isPhone() ? net.fennora.sytaren.phone.R.string.please_open_location_permission : net.fennora.sytaren.phone.R.string.please_open_location_permission_on_phone);
            }
            result.switchEasyConnect = true;
            result.resultCode = ProcessResultCode.Succeed;
        } else if (this.pageId == PAGE_MUSIC && ChannelUtil.isQQMusicEnable(context)) {
            if (ScreenBrightnessUtils.isScreenOffOrLocked() && !QQMusicApi.getInstance(context).isConnected()) {
                result.ttsText = MainApplication.getInstance().getString(net.fennora.sytaren.music.R.string.open_app_no_operation);
                result.resultCode = ProcessResultCode.TTS;
            } else {
                if (QPlayController.isQQMusicInstalled(MainApplication.getInstance())) {
                    if (ChannelUtil.isQQMusicEnable(MainApplication.getInstance())) {
                        result.ttsText = "";
                        result.resultCode = ProcessResultCode.Succeed;
                        result.switchEasyConnect = true;
                    }
                } else {
                    result.resultCode = ProcessResultCode.TTS;
                    result.ttsText = MainApplication.getInstance().getString(net.fennora.sytaren.music.R.string.speech_qq_music_not_install);
                }
            }
        } else if (pageId == PAGE_LOCAL_MUSIC) {
            result.resultCode = ProcessResultCode.Succeed;
            result.switchEasyConnect = true;
            if (PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
                result.ttsText = "";
            } else {
                result.ttsText = context.getString(isPhone() ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.sytaren.music.R.string.please_open_rw_storage_permission_13 : net.fennora.sytaren.music.R.string.please_open_rw_storage_permission) : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? net.fennora.sytaren.music.R.string.please_open_rw_storage_permission_on_phone_13 : net.fennora.sytaren.music.R.string.please_open_rw_storage_permission_on_phone));
            }
        } else if (pageId == PAGE_PHONE) {
            if (!BlueToothPhoneTools.isClientSupportBTCall() || BlueToothPhoneTools.isClientConnected()) {
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsText= "";
                result.switchEasyConnect = !pxcForCar.isDAProduct();
            } else if (!BlueToothPhoneTools.isAndroid12PermissionNotGrant()) {
                result.ttsText = context.getString(R.string.open_bluetooth_title);
                result.resultCode = ProcessResultCode.TTS;
            } else {
                result.ttsText = context.getString(R.string.please_connect_bluetooth_and_enable_connect_nearby_devices);
                result.pageAction = PageAction.CONNECT_BLUETOOTH;
                result.resultCode = ProcessResultCode.Succeed;
            }
        } else if (pageId == PAGE_HIMALAYA) {
            if (KeyConfig.get().supportXMLY()) {
                result.resultCode = ProcessResultCode.Succeed;
                result.switchEasyConnect = true;
                result.ttsText = "";
            }
        } else if (pageId == PAGE_TALKIE) {
            // Unlike the voice filler, this speaks a not-logged-in prompt along with the LOGIN
            // action, and switchEasyConnect follows isOpen.
            if (isOpen && !SpUtil.isOnLogin(context)) {
                result.resultCode = ProcessResultCode.Succeed;
                result.pageAction = PageAction.LOGIN;
                result.ttsText = context.getString(R.string.speech_not_login);
                result.switchEasyConnect = isOpen;
            } else {
                if (ImDispatcher.get().getCurrentRoom() != null) {
                    if (!PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        result.ttsText = context.getString(isPhone() ? R.string.please_open_location_permission : R.string.please_open_location_permission_on_phone);
                    }
                }
                result.resultCode = ProcessResultCode.Succeed;
                result.switchEasyConnect = isOpen;
            }
        } else if (pageId == PAGE_RADIO) {
            // 分屏模式，或已连接且不是虚拟地图时才打开电台
            boolean showOnCar = MediaProjectService.getInstance().isSplitScreenMode()
                    || (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting() && !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isVirtualMap());
            // Radio opens only in split-screen mode, or when connected and not in virtual-map
            // mode. Otherwise the result stays None.
            if (KeyConfig.get().supportRadio() && showOnCar) {
                result.resultCode = ProcessResultCode.Succeed;
                result.switchEasyConnect = true;
            }
        } else if (pageId == PAGE_PLAYER) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                if (!TextUtils.isEmpty(musicPlaying.getCurrentMusicType())) {
                    result.resultCode = ProcessResultCode.Succeed;
                    result.ttsText = "";
                    result.switchEasyConnect = true;
                } else {
                    result.resultCode = ProcessResultCode.TTS;
                    result.ttsText = MainApplication.getInstance().getString(R.string.please_play_first);
                }
            }
        } else if (pageId == PAGE_HOME && PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isDAProduct()) {
            result.switchEasyConnect = false;
            result.ttsText = "";
            result.resultCode = ProcessResultCode.Succeed;
        } else if (pageId == PAGE_INTERCONNECT) {
            if (!Config.isFord()) {
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsText = "";
                result.switchEasyConnect = true;
            }
        } else if (pageId == PAGE_WECHAT) {
            if (pxcForCar.isDAProduct()) {
                result.switchEasyConnect = false;
                result.resultCode = ProcessResultCode.None;
                result.ttsText = "";
            }
        } else if (pageId == 110 || pageId == 116) {
            result.resultCode = ProcessResultCode.Succeed;
            result.ttsText = "";
            result.switchEasyConnect = false;
        } else if (pageId != -1) {
            result.resultCode = ProcessResultCode.Succeed;
            result.ttsText = "";
            result.switchEasyConnect = true;
        }

        // On NiVoice products a success becomes a silent Exit here, not the random prompt used by
        // the voice filler.
        if (pageId != -1) {
            MirrorBasePresentation.resetLaunchLayerPage();
            if (result.resultCode == ProcessResultCode.Succeed) {
                if (supportNiVoice()) {
                    result.resultCode = ProcessResultCode.Exit;
                    result.ttsText = "";
                }
            }
        }
        return result;
    }

	/**
	 * Returns full certainty for most page phrases. The QQ music phrase counts only when the
	 * channel enables QQ music, and the talkie phrase only when talkie is enabled. The bare music,
	 * interconnect, VM, browser, theme, weather, phone-control and game phrases are not listed, so
	 * their certainty comes from the superclass.
	 */
	@Override
	public float getProcessCertainty(SRData data) {
		String words = data.getRawText();
		if (mapPattern.matcher(words).matches() ||
            localMusicPattern.matcher(words).matches() ||
            phonePattern.matcher(words).matches() ||
            wechatPattern.matcher(words).matches() ||
            openMessagePattern.matcher(words).matches() ||
            (ChannelUtil.isQQMusicEnable(MainApplication.getInstance()) && qqMusicPattern.matcher(words).matches()) ||
            himalayaPattern.matcher(words).matches() ||
            radioPattern.matcher(words).matches() ||
            playerPattern.matcher(words).matches() ||
            homePattern.matcher(words).matches() ||
            appManagerPattern.matcher(words).matches()) {
            return 1.0f;
        }
		if (ImDispatcher.get().isTalkieEnabled() && talkiePattern.matcher(words).matches()) {
			return 1.0f;
		}
		return super.getProcessCertainty(data);
	}

	/**
	 * Fixed name for this slaver in statistics.
	 */
	@Override
	public String getStatFriendlyName() {
		return "页面跳转";
	}

    /**
     * Registers a page-action listener on the shared TxzBizDefault instance; that instance is also
     * returned as this slaver's tools. The listener captures this SlaverPage and writes its
     * pageId.
     */
    @Override
    public TxzBusiness initSlaverTools() {
        TxzBizDefault txzBiz = TxzBizDefault.getInstance();
        txzBiz.setPageActionListener(new TxzBizDefault.PageActionListener() {

            // The tip argument is ignored. The result succeeds with no TTS and isExit false, and
            // pageId becomes PAGE_HOME for later use.
            @Override
            public ProcessResult buildHomePageResult(String homePageTip) {
                pageId = PAGE_HOME;
                PageSlaverResult result = new PageSlaverResult();
                result.resultCode = ProcessResultCode.Succeed;
                result.setExit(false);
                return result;
            }

            // The voice filler is used while the voice presenter is alive, so its Exit-style
            // outcomes apply. Otherwise the launch filler is used. isOpen false leads doAction to
            // close the page instead.
            @Override
            public ProcessResult dealPageAction(int pageId, boolean isOpen) {
                SlaverPage.this.pageId = pageId;
                PageSlaverResult result = new PageSlaverResult();
                result.setOpen(isOpen);
                result.setExit(false);
                if (VoicePresenter.getPresenter().isAlive()) {
                    return fillVoiceResult(result, pageId, isOpen);
                }
                return fillLaunchResult(result,pageId,isOpen);
            }

            // Runs the full sentence matcher on the given words, then mutes any prompt so only the
            // page action remains.
            @Override
            public ProcessResult dealPageResult(String words) {
                SRData data = new SRData();
                data.setRawText(words);
                PageSlaverResult result =  (PageSlaverResult) process(data, false);
                if (result != null) {
                    result.ttsText = "";
                }
                return result;
            }

            // Always uses the launch filler. The prompt is cleared afterwards, so
            // permission-related text is never spoken. The filler's return value is the same
            // result object, so ignoring it loses nothing.
            @Override
            public ProcessResult dealPermissionAction(int pageId, boolean isOpen) {
                SlaverPage.this.pageId = pageId;
                PageSlaverResult result = new PageSlaverResult();
                result.setOpen(isOpen);
                result.setExit(false);
                fillLaunchResult(result,pageId,isOpen);
                result.ttsText = "";
                return result;
            }
        });
        return txzBiz;
    }

    @Override
    public int isConflictWord(boolean fromMvw, String words) {
        // 回首页类指令返回冲突类型 3
        if (homePattern.matcher(words).matches()) {
            return 3;
        }
        // Any other words get the superclass's conflict answer.
        return super.isConflictWord(fromMvw, words);
    }

    /**
     * Extra step doAction takes instead of opening a page.
     */
    private enum PageAction {
        NONE,
        LOGIN,
        CONNECT_BLUETOOTH
    }

    /**
     * Defaults: code None, no page action, opening, exiting the voice session, and a null prompt
     * until a filler sets one.
     */
    class PageSlaverResult extends ProcessResult {
        private String ttsText;
        private ProcessResultCode resultCode = ProcessResultCode.None;
        private PageAction pageAction = PageAction.NONE;
        private boolean isOpen = true;
        private boolean isExit = true;

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public String getTTS() {
            return ttsText;
        }

        @Override
        public Object getObject() {
            return null;
        }

        /**
         * Acts on the outcome. It does nothing when no page was chosen or the result is TTS-only,
         * handles a Bluetooth or login action first, and otherwise opens or closes the page.
         */
        @Override
        public void doAction() {
            L.d("SlaverPage", "doAction()");
            Activity  activity = ActivityStackManager.getInstance().getLastRemainActivity();
            PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
            if (pageId != -1 && resultCode != ProcessResultCode.TTS) {
                if (pageAction == PageAction.CONNECT_BLUETOOTH) {
                    // Only the grant is logged; no page opens here whatever the answer.
                    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH_CONNECT, (grant) -> {
                        L.d("SlaverPage", "bluetooth connect permission grant = " + grant);
                    });
                } else if (pageAction == PageAction.LOGIN) {
                    L.d("SlaverPage", "to login");
                    // Login is delayed via runOnVoiceDestroy, like the non-DA page opens.
                    runOnVoiceDestroy(this::openLoginPage);
                } else {
                    L.d("SlaverPage", "to page =" + pageId + " switchEasyConnect : " + switchEasyConnect + " isOpen:" + isOpen);

                    if (isOpen) {

                        // On DA products, home and phone go to the car side (the phone via an
                        // open-Bluetooth-phone command) and return. Page 102 is skipped when a VM
                        // layer is already on top.
                        if (MediaProjectService.getInstance().isDAProduct()) {
                            if (pageId == PAGE_HOME) {
                                pxcForCar.switchEc2MainPage("doAction SlaverPage.PAGE_HOME");
                                return;
                            } else if (pageId == PAGE_PHONE) {
                                pxcForCar.addSendCmdIfConnected(new ECP_P2C_OPEN_BLUETOOTH_PHONE(MainApplication.getInstance()));
                                return;
                            } else if (pageId == 102 && LayerManager.get().getTop() instanceof VmBaseLayer) {
                                L.e("SlaverPage", "skip open when already open");
                                return;
                            }
                        }

                        // DA products start the fragment at once; others wait for
                        // runOnVoiceDestroy.
                        if (pxcForCar.isDAProduct()) {
                            ActivityBridge.getImpl().shortCutStartFragment(pageId);
                        } else {
                            runOnVoiceDestroy(() -> ActivityBridge.getImpl().shortCutStartFragment(pageId));
                        }

                    } else {
                        // Closing works only when the top remaining activity is a BaseActivity.
                        // Ids 113 to 119 close as PAGE_HIMALAYA; for example, 115 becomes 11.
                        if (activity instanceof BaseActivity) {
                            if (113 <= pageId && pageId <= 119) {
                                pageId = PAGE_HIMALAYA;
                            }
                            runOnVoiceDestroy(() -> ((BaseActivity) activity).closeCarPage(pageId));
                        }
                    }
                }
            }
        }

        /**
         * Builds the login-layer arguments. Which keys are sent depends on whether the top
         * fragment is a danger fragment.
         */
        private void openLoginPage() {
            Bundle data = new Bundle();
            if (ActivityBridge.getImpl().isTopDangerFragment()) {
                data.putInt("show_page", 6);
                data.putInt("from_which", 2);
            } else {
                data.putInt("show_page", 0);
                data.putInt("KEY_LOGIN_ACTION", 1);
            }
            MirrorTalkieCard.toLoginLayer(data);
        }

        /**
         * True by default. The listener-built results set it false.
         */
        @Override
        public boolean isExit() {
            return isExit;
        }

        /**
         * Set only by the listener; fillers pass the same flag in as isOpen.
         */
        public void setOpen(boolean open) {
            isOpen = open;
        }

        public void setExit(boolean exit) {
            isExit = exit;
        }
    }
}
