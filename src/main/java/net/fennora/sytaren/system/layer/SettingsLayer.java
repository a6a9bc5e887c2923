/*
 * Builds the settings and user-centre screen: a user header plus rows that open sub-layers through
 * LayerManager. onCreate binds the views, registers for login and logout callbacks (removed in
 * onDestroy), fills the header and applies visibility rules that depend on build flavour and
 * context. setUserData refreshes the header on resume, on theme change, on login or logout, and
 * after a successful login started with request code 114. The VIP row and the user area send users
 * without a token to a login layer for a result; onLayerResult resumes them with codes 115 and
 * 114. Voice phrases are matched in mvwSuccess and replayed as clicks on the matching rows.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.TrueMirrorPayManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.NormalWebviewLayer;
import net.fennora.sytaren.common.home.IKTHomeCallBackmanager;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.im.h5.H5Constant;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.bridge.UserSettingInterface;
import net.fennora.sytaren.system.bridge.UserSettingInterfaceImpl;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.system.pay.fragment.H5PersonalPayFragment;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GlideRoundImageViewTarget;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WechatUtil;
import net.fennora.sytaren.view.RoundCornerImageView;

/**
 * IVoiceController supplies the voice words and their handling; UserSettingInterface receives the
 * login and logout events that refresh the header.
 */
public class SettingsLayer extends SettingBaseLayer implements IVoiceController, UserSettingInterface {
	public static final String TAG = "SettingsLayer";
	@Override
	public String TAG() {
		return TAG;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layer_settings;
	}

	private LayerStandardTitleView titleView;
	private RoundCornerImageView vUserIcon;
	private TextView vUser_name;
	private LinearLayout vVpi;
	private LinearLayout vComm;
	private LinearLayout vConn;
	private LinearLayout vHelp;
	private LinearLayout vContacts;
	private LinearLayout vAbout;
	private LinearLayout vFeedBack;
	private LinearLayout vPersonalInformationProtection;
	private LinearLayout user_area;
	private TextView vip;
	private TextView comm;
	private TextView conn;
	private TextView feedBack;
	private TextView user_help;
	private TextView contact_us;
	private TextView about;
	private TextView tvInformationProtection;
	@Override
	public void onCreate(View contentView) {
		super.onCreate(contentView);
		// This registration is paired with removeInterface in onDestroy; without it, logging in or
		// out elsewhere would not refresh this header.
		UserSettingInterfaceImpl.get().addLoginInterface(this);
		titleView = contentView.findViewById(R.id.title_view);
		vUserIcon = contentView.findViewById(R.id.iv_user_icon);
		vUser_name = contentView.findViewById(R.id.user_name);
		vVpi = contentView.findViewById(R.id.item_vip);
		vVpi.setOnClickListener(listener);
		vComm = contentView.findViewById(R.id.item_comm);
		vComm.setOnClickListener(listener);
		vConn = contentView.findViewById(R.id.item_conn);
		vConn.setOnClickListener(listener);
		vHelp = contentView.findViewById(R.id.item_user_help);
		vHelp.setOnClickListener(listener);
		vContacts = contentView.findViewById(R.id.item_contact_us);
		vContacts.setOnClickListener(listener);
		vAbout = contentView.findViewById(R.id.item_about);
		vAbout.setOnClickListener(listener);
		vFeedBack = contentView.findViewById(R.id.item_feed_back);
		vFeedBack.setOnClickListener(listener);
		vPersonalInformationProtection = contentView.findViewById(R.id.item_personal_information_protection);
		vPersonalInformationProtection.setOnClickListener(listener);
		user_area = contentView.findViewById(R.id.user_area);
		user_area.setOnClickListener(listener);
		vip = contentView.findViewById(R.id.vip);
		comm = contentView.findViewById(R.id.comm);
		conn = contentView.findViewById(R.id.conn);
		feedBack = contentView.findViewById(R.id.tv_feed_back);
		user_help =contentView.findViewById(R.id.user_help);
		contact_us =contentView.findViewById(R.id.contact_us);
		about = contentView.findViewById(R.id.about);
		tvInformationProtection = contentView.findViewById(R.id.personal_information_protection);
		setUserData();
		hideDisableItem();
		// In SDK builds the title view is allowed to open the debug layer.
		if (Config.isSdk()) {
			titleView.setTitleOpenDebugLayer(true);
		}
		boolean isConfigFord = Config.isFord();
		// This runs after hideDisableItem, so in Ford builds the user area stays hidden whatever
		// the earlier rules set.
		if (isConfigFord) {
			titleView.setTitle(R.string.setting);
			user_area.setVisibility(View.GONE);
		}
		// The common row stays visible only when isAllEmpty is false and the build is not a CF
		// package; in every other case it is hidden.
		if (!CommonSettingsLayer.isAllEmpty(getContext()) && !Config.isCFPackage()) {
			return;
		}
		vComm.setVisibility(View.GONE);
	}

	/**
	 * The blocks run in order, so later ones can override earlier ones. For example, in Stand
	 * builds the VIP row is set to VISIBLE or GONE in every case, replacing what the first two
	 * blocks chose.
	 */
	private void hideDisableItem() {
		if (Config.isNeutral() || Config.isLHU() || Config.isFord()) {
			vVpi.setVisibility(View.GONE);
			vContacts.setVisibility(View.GONE);
		}
		// Rows that start activity-style flows are hidden when the context is not an Activity.
		if (!(getContext() instanceof Activity)) {
			vVpi.setVisibility(View.GONE);
			vConn.setVisibility(View.GONE);
			vHelp.setVisibility(View.GONE);
			vContacts.setVisibility(View.GONE);
			vFeedBack.setVisibility(View.GONE);
		}
		if (Config.isStand()) {
			boolean isSwitchOpen = SpUtil.getBoolean(getContext(), "connect_pro_switch_key", false);
			boolean isFreeChannel = SpUtil.getBoolean(getContext(), "connect_pro_is_free_channel", false);
			L.d(TAG, String.format("pay log, personcenter isfree: %s isSwitchOpen %s ", isFreeChannel, isSwitchOpen));
			// VIP is shown when both the free-channel flag and the switch flag are stored as true,
			// or when the true-mirror VIP flag is on, and even then only with an Activity context.
			if ((isFreeChannel && isSwitchOpen) || TrueMirrorPayManager.get().showTrueMirrorVip()) {
				if (getContext() instanceof Activity) {
					vVpi.setVisibility(View.VISIBLE);
				} else {
					vVpi.setVisibility(View.GONE);
				}
			} else {
				vVpi.setVisibility(View.GONE);
			}
		}
		// For DA products with a non-Activity context, the connection and help rows are hidden
		// again here.
		if (PXCService.getInstance(getContext()).getPXCForCar().isDAProduct()) {
			if (!(getContext() instanceof Activity)) {
				vConn.setVisibility(View.GONE);
				vHelp.setVisibility(View.GONE);
			}
		}

		// In SDK builds feedback, information protection and contacts end up hidden. Help
		// visibility follows supportUseHelp, which can re-show a row hidden above, and the user
		// area and About row are hidden when their KeyConfig support flags are off.
		if (Config.isSdk()) {
			vFeedBack.setVisibility(View.GONE);
			vPersonalInformationProtection.setVisibility(View.GONE);
			if (KeyConfig.get().supportLogin()) {
				if (!Config.isSdk()) {
					user_area.setVisibility(View.VISIBLE);
				}
			} else {
				user_area.setVisibility(View.GONE);
			}

			if (KeyConfig.sdkConfig().supportAboutPage()) {
				if (!Config.isSdk()) {
					vAbout.setVisibility(View.VISIBLE);
				}
			} else {
				vAbout.setVisibility(View.GONE);
			}

			if (KeyConfig.get().supportUseHelp()) {
				vHelp.setVisibility(View.VISIBLE);
			} else {
				vHelp.setVisibility(View.GONE);
			}

			if (Config.isSdk()) {
				vContacts.setVisibility(View.GONE);
			} else {
				vContacts.setVisibility(View.VISIBLE);
			}
		} else {
			// Outside SDK builds the information-protection row is shown only with an Activity
			// context.
			if (getContext() instanceof Activity) {
				vPersonalInformationProtection.setVisibility(View.VISIBLE);
			} else {
				vPersonalInformationProtection.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs through vUserIcon.post, so the work happens on the UI thread after pending layout and
	 * can be triggered from callbacks. An empty token shows the login prompt and the theme's
	 * default head. A logged-in user gets the stored nickname, plus the built-in circle icon when
	 * no avatar URL is stored, or a Glide load of the URL otherwise. The home icon callback is
	 * notified in every case.
	 */
	private void setUserData() {
		if (vUserIcon != null) {
			vUserIcon.post(() -> {
				String token = Accounts.getToken(MainApplication.getInstance());
				String avatarUrl = SpUtil.getString(getContext(), "avatar", "");
				Theme theme = ThemeManager.get().getTheme(getContext());
				if (TextUtils.isEmpty(token)) {
					vUser_name.setText(R.string.system_user_login_text_login);
					vUserIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_login_head));
				} else {
					String nickName = SpUtil.getString(getContext(), "nick_name", "");
					vUser_name.setText(nickName);
					if (TextUtils.isEmpty(avatarUrl)) {
						vUserIcon.setImageResource(R.drawable.general_icon_im_user_circle);
					} else {
						// On a failed load the theme's default head is shown instead, and
						// DiskCacheStrategy.ALL caches both the source and the decoded image on
						// disk.
						RequestOptions errorOptions = new RequestOptions()
								.error(theme.drawable(getContext(), R.drawable.theme_ivi_personal_login_head))
								.diskCacheStrategy(DiskCacheStrategy.ALL);

						// The target receives the x150 dimension converted to pixels and truncated
						// to int, together with the default head drawable.
						GlideRoundImageViewTarget viewTarget = new GlideRoundImageViewTarget(vUserIcon, (int) (getContext().getResources().getDimension(R.dimen.x150)),
								theme.drawable(getContext(), R.drawable.theme_ivi_personal_login_head));
						// Glide is given the application context, so the request follows the app's
						// lifecycle rather than an activity's.
						Glide.with(getContext().getApplicationContext())
								.asBitmap()
								.load(avatarUrl)
								.apply(errorOptions)
								.into(viewTarget);

					}
				}
				IKTHomeCallBackmanager.IKTHOmeCallBack callBack =
						IKTHomeCallBackmanager.Companion.getInstance().getIkthOmeCallBack();
				if (null != callBack) {
					callBack.refreshHomeUserIcon();
				}
			});
		}
	}

	private OnSingleClickListener listener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			if (v.getId() == R.id.item_vip) {
				// Without a token, phone-number login is used when neither WeChat nor QQ is
				// installed, and the default login otherwise; code 115 lets onLayerResult continue
				// to the VIP page after a successful login.
				if (TextUtils.isEmpty(Accounts.getToken(getContext()))) {
					if (!WechatUtil.isWechatInstalled() && !WechatUtil.isQQInstalled()) {
						LayerManager.get().startForResult(new MirrorLoginPhoneNumberLayer(), 115);
					} else {
						LayerManager.get().startForResult(new MirrorLoginDefaultLayer(), 115);
					}
				} else {
					toVipWeb();
				}
			} else if (v.getId() == R.id.item_comm) {
				// 通用
				CommonSettingsLayer settingLayer = new CommonSettingsLayer();
				// The common layer is created but not added when isAllEmpty is true; the user sees
				// a toast asking to connect first.
				boolean isEmpty = CommonSettingsLayer.isAllEmpty(getContext());
				if (isEmpty) {
					MToast.show(getContext().getString(R.string.please_connect_easy_conn_first));
					return;
				}
				LayerManager.get().add(settingLayer);
			} else if (v.getId() == R.id.item_conn) {
				// 连接
				LayerManager.get().add(new ConnectSettingsLayer());
			} else if (v.getId() == R.id.item_user_help) {
				// 使用帮助
				if (NetUtils.isOpenNetWork(getContext())) {
					Bundle bundle = new Bundle();
					// The help page opens in a web layer that reads its URL from the "url" bundle
					// key; without a network only a toast is shown.
					bundle.putString("url", HttpConstants.getEasyUseHelpUrl(0));
					LayerManager.get().add(new NormalWebviewLayer(), bundle);
				} else {
					MToast.show(R.string.stander_network_avoid);
				}
			} else if (v.getId() == R.id.item_contact_us) {
				// 联系我们
				LayerManager.get().add(new ContactUsLayer());
			} else if (v.getId() == R.id.item_about) {
				// 关于
				LayerManager.get().add(new AboutLayer());
			} else if (v.getId() == R.id.user_area) {
				// Moto, EasyRide and Ford builds always use phone-number login; other builds use
				// the default login when WeChat or QQ is installed. Code 114 makes onLayerResult
				// refresh the header, and a logged-in user goes to account management instead.
				if (TextUtils.isEmpty(Accounts.getToken(getContext()))) {
					if (Config.isMotoOrEasyRide() || Config.isFord()) {
						LayerManager.get().startForResult(new MirrorLoginPhoneNumberLayer(), 114);
					} else {
						if (WechatUtil.isWechatInstalled() || WechatUtil.isQQInstalled()) {
							LayerManager.get().startForResult(new MirrorLoginDefaultLayer(), 114);
						} else {
							LayerManager.get().startForResult(new MirrorLoginPhoneNumberLayer(), 114);
						}
					}
				} else {
					LayerManager.get().add(new AccountManagermentLayer());
				}
			} else if (v.getId() == R.id.item_personal_information_protection) {
				LayerManager.get().add(new PersonalInformationProtectionLayer());
			} else if (v.getId() == R.id.item_feed_back) {
				LayerManager.get().add(new FeedBackSystemLayer());
			}
		}
	};

	/**
	 * Needs a network, or only a toast is shown. The true-mirror path opens the H5 pay page with
	 * the pay hardware id as "mUid" and stops early if that id is null or empty. Otherwise the
	 * purchase goes through ConnectPro when the charge manager has one, and nothing happens when
	 * it does not.
	 */
	private void toVipWeb() {
		if (NetUtils.isOpenNetWork(getContext())) {
			if (TrueMirrorPayManager.get().showTrueMirrorVip()) {
				String mUid;
				String payHardwareId = TrueMirrorPayManager.get().getPayHardwareId();
				if (payHardwareId == null || payHardwareId.length() <= 0) {
					L.e(TAG, "payHardwareId null");
					return;
				}
				mUid = payHardwareId;
				Bundle bundle = new Bundle();
				bundle.putString("url", H5Constant.getRandomScreenMirrorUrl());
				bundle.putString("mUid", mUid);
				ActivityBridge.getImpl().addFragment(new H5PersonalPayFragment(), bundle);
				return;
			}

			ConnectPro connectPro = CustomChargeManger.getInstance().getConnectPro();
			if (connectPro != null) {
				connectPro.onPurchase(getContext(), 2, 1, ConnectPro.getSaveUUid());
			}
		} else {
			CToast.show(getContext().getString(R.string.stander_network_avoid));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setUserData();
	}
	@Override
	public String[] getBizTypes() {
		return new String[]{"usercenter_home"};
	}

	@Override
	public void onLayerResult(int requestCode, int resultCode, Bundle args) {
		super.onLayerResult(requestCode, resultCode, args);
		// Any result other than RESULT_OK, such as a cancelled login, leaves the
		// layer unchanged.
		if (resultCode == Activity.RESULT_OK) {
			// Code 114 follows a login started from the user area, so only the header is
			// refreshed; code 115 follows a login started from the VIP row, so the VIP flow
			// continues.
			if (requestCode == 114) {
				setUserData();
			} else if (requestCode == 115) {
				toVipWeb();
			}
		}
	}

	@Override
	public boolean mvwSuccess(final String text, IProcessInterceptor interceptor) {
		L.e(TAG(), "text = " + text);
		if (BACK.matcher(text).matches()) {
			LayerManager.get().pressMirrorBack();
			return true;
		} else if (LOGIN.matcher(text).matches()) {
			if (LayerManager.get().getTop() instanceof SettingsLayer) {
				// Posting performClick sends the voice command through the same listener,
				// including the login checks, that a tap would use.
				user_area.post(() -> user_area.performClick());
			}
			return true;
		} else if (OPEN_COMMON.matcher(text).matches()) {
			if (LayerManager.get().getTop() instanceof SettingsLayer) {
				vComm.post(() -> vComm.performClick());
			}
			return true;
		} else if (OPEN_ABOUT.matcher(text).matches()) {
			if (LayerManager.get().getTop() instanceof SettingsLayer) {
				vAbout.post(() -> vAbout.performClick());
			}
			return true;
		}
		return false;
	}

	@Override
	public String getStatFriendlyName() {
		return TAG();
	}

	@Override
	public List<String> getMvwWords() {
		// Each word listed here is matched by LOGIN, OPEN_COMMON or OPEN_ABOUT in mvwSuccess.
		return Arrays.asList("打开注册" , "打开登录" , "打开通用" , "打开关于");
	}
	@Override
	public void userLogin() {
		setUserData();
	}

	@Override
	public void userLogout() {
		setUserData();
	}

	private static final Pattern LOGIN;
	private static final Pattern OPEN_COMMON;
	private static final Pattern OPEN_ABOUT;

	static {
		// The alternation groups as "(打开)?" followed by "登录" or "注册", so "打开注册" matches this
		// pattern under matches().
		LOGIN = Pattern.compile("(打开)?(登录|注册)");
		// As with LOGIN, the optional prefix lets both the short and the prefixed phrase match.
		OPEN_COMMON = Pattern.compile("(打开)?通用");
		OPEN_ABOUT = Pattern.compile("(打开)?关于");
	}

	@Override
	public void onThemeChanged(Theme theme) {
		super.onThemeChanged(theme);
		// setUserData reloads the theme-dependent default head, and the lines below recolour every
		// row for the new theme.
		setUserData();
		vUser_name.setTextColor(theme.color(R.color.c_t1));
		user_area.setBackground(theme.drawable(getContext(), R.drawable.theme_mirror_card_bg));
		vip.setTextColor(theme.color(R.color.c_t12));
		comm.setTextColor(theme.color(R.color.c_t12));
		conn.setTextColor(theme.color(R.color.c_t12));
		feedBack.setTextColor(theme.color(R.color.c_t12));
		user_help.setTextColor(theme.color(R.color.c_t12));
		contact_us.setTextColor(theme.color(R.color.c_t12));
		about.setTextColor(theme.color(R.color.c_t12));
		tvInformationProtection.setTextColor(theme.color(R.color.c_t12));
		vVpi.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
		vComm.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
		vConn.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
		vHelp.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
		vFeedBack.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
		vContacts.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
		vAbout.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
		vPersonalInformationProtection.setBackground(theme.drawable(getContext(),
				R.drawable.theme_selector_mirror_music_item));
	}

	@Override
	public void onDestroy() {
		// Unregisters before the base teardown so no login or logout callback reaches a destroyed
		// layer.
		UserSettingInterfaceImpl.get().removeInterface(this);
		super.onDestroy();
	}
}
