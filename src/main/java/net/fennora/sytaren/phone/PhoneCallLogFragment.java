/*
 * Shows the phone's call log in a list and places calls from it after a spoken prompt. initView
 * builds the adapter over callLogUnits and starts the READ_CALL_LOG check.
 * requestCallLogPermission then asks for the permission once, shows the failure state, or calls
 * initData, which loads the log through CallLogHelper and watches the call log provider. Results
 * come back through loadCallLogSuccess or loadCallLogFail, and both rewrite callLogUnits in place
 * and refresh the adapter. BLECallPhone picks an entry by position, flashes its row, speaks a
 * prompt and dials when the prompt stops.
 */
package net.fennora.sytaren.phone;

import android.Manifest;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.phone.adapter.PhoneCallLogAdapter;
import net.fennora.sytaren.phone.helper.CallLogHelper;
import net.fennora.sytaren.phone.listener.CallLogPageListener;
import net.fennora.sytaren.phone.listener.LoadCallLogListener;
import net.fennora.sytaren.phone.model.CallLogUnit;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;

public final class PhoneCallLogFragment extends PhoneBaseFragment implements LoadCallLogListener {
	private static final String TAG = "PhoneCallLogFragment";
	private ListView listView;
	/**
	 * The adapter holds this same list, so setAdapter clears and refills it instead of replacing
	 * it.
	 */
	private ArrayList<CallLogUnit> callLogUnits;
	private PhoneCallLogAdapter adapter;
	private ProgressBar progressBar;
	private TextView noCallLogText;
	private PhonePermissionView permissionView;
	private CallLogPageListener pageListener;
    /**
     * 0 before any request, 10009 while the READ_CALL_LOG request is outstanding, and -1 once its
     * result arrives; it blocks a second request while one is pending.
     */
    private int permissionRequestState;//当前权限请求

	public static final String SP_SHOW_PHONE_PERMISSION_DIALOG = "sp_show_phone_permission_dialog";// 显示电话权限dialog
	public static final String SP_SHOW_CALLLOG_PERMISSION = "sp_show_calllog_permission";// 显示读取通话记录权限

	@Override
	public int getLayoutViewId() {
		return R.layout.view_phone_calllog;
	}

	@Override
	public void initView(View view) {
		L.i(TAG, "initView" + System.currentTimeMillis());
		listView = view.findViewById(R.id.lv_call_log);
		progressBar = view.findViewById(R.id.pb_phone_calllog);
		noCallLogText = view.findViewById(R.id.tv_no_calllog);
		permissionView = view.findViewById(R.id.ppv_view);
		callLogUnits = new ArrayList<>();
		adapter = new PhoneCallLogAdapter(mContext, callLogUnits);
		listView.setAdapter(adapter);
		if (mContext != null) {
			// Uses the same request code, 10009, as requestCallLogPermission and
			// onRequestPermissionsResult. The callback retries the request path when the
			// permission is granted and shows the failure state when it is not.
			PermissionCheck.PermissionsCache permissionsCache = new PermissionCheck.PermissionsCache(getString(R.string.please_open_read_calllog_permission), 10009, new String[]{Manifest.permission.READ_CALL_LOG},
					grantState -> {
						if (grantState) {
							requestCallLogPermission();
						} else {
							loadCallLogFail();
						}
					});
			PermissionCheck.startCheckPermissionRunnable(getActivity(), permissionsCache);

			// Runs the request path at once as well, without waiting for the callback above.
			requestCallLogPermission();

		}



	}

    /**
     * Without READ_CALL_LOG it returns while a request is pending. If the activity is showing, it
     * asks only the first time ever, because the stored flag is cleared after asking; later visits
     * go straight to the failure view. If the activity is not showing but a projection is
     * connected, it shows a notice instead. Every other case, including a granted permission,
     * continues to initData.
     */
    private void requestCallLogPermission() {
        if (mContext != null) {
            boolean callLogPermission = PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CALL_LOG);
            if (!callLogPermission) {
                if(permissionRequestState == 10009){
                    return;
                }
                if(((BaseActivity)mContext).isShowing()){
                    boolean showPermission = SpUtil.getBoolean(mContext, SP_SHOW_CALLLOG_PERMISSION, true);
                    if (showPermission) {
                        permissionRequestState = 10009;
                        requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG},
                                10009);
                        SpUtil.put(mContext, SP_SHOW_CALLLOG_PERMISSION, false);
                    } else {
                        loadCallLogFail();
                    }
                    return;
                }else if(MediaProjectService.getInstance().isProjectionConnected()){
                    CToast.show(Config.get().getAppNameStr(R.string.ec_permission_notice));
                    return;
                }
            }
            initData();
        }
    }

	public void initData() {
		CallLogHelper.getInstance().setPhoneLoadCallLogListener(this);
		CallLogHelper.getInstance().loadCallLog(getActivity());

		if (mContext != null)
			contentResolver = mContext.getContentResolver();

		if (mContext != null && contentResolver != null) {
			if (PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CALL_LOG)) {
				// Unregistering first means that a repeated initData, such as the one after the
				// permission result, does not register the observer twice.
				contentResolver.unregisterContentObserver(callLogObserver);
				contentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
			}
		}
	}

	@Override
	public void onThemeChanged(Theme oldTheme) {
		super.onThemeChanged(oldTheme);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * The text is made visible before the isAdded check. When permission is missing, it is hidden
	 * again in favour of the permission view, but its text is still set so it reads correctly if
	 * shown later.
	 */
	public void showNoCallLogNotice(boolean notGranted) {
		if (noCallLogText.getVisibility() == View.GONE) {
			noCallLogText.setVisibility(View.VISIBLE);
		}
		if (!isAdded()) return;
		if (notGranted) {
			noCallLogText.setVisibility(View.GONE);
			permissionView.setVisibility(View.VISIBLE);

			permissionView.setDesc(getString(R.string.permission_phone_notice_calllog));

			noCallLogText.setText(getString(R.string.phone_no_calllog_no_permission));
		} else {
			noCallLogText.setText(getString(R.string.phone_no_calllog));
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Message 0 carries a row view and clears its pressed state, which ends the press highlight
	 * started by BLECallPhone.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 0) {
				View view = (View) msg.obj;
				if (view != null) {
					view.setPressed(false);
				}
			}
		}
	};

    @Override
    public void BLECallPhone(int position) {
        if (callLogUnits != null && callLogUnits.size() > 0) {
            if (position < callLogUnits.size()) {
                CallLogUnit callLogUnit = callLogUnits.get(position);
                if (callLogUnit != null) {
                    View itemView = listView.findViewWithTag(position);
                    if (itemView != null)
                        if(handler != null){
                        itemView.setPressed(true);
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        message.obj = itemView;
                        handler.sendMessageDelayed(message, 200);
                        }
                    executeBLEAction(callLogUnit);
                }
            }
        }
    }

    @Override
    public void BLEPageUp() {

    }

    @Override
    public void BLEPageDown() {

    }

    public void executeBLEAction(final CallLogUnit callLogUnit) {
        // An empty number, or one equal to "-1", is not dialled; the invalid-entry message is
        // spoken instead.
        if (TextUtils.isEmpty(callLogUnit.getNumber()) || "-1".equals(callLogUnit.getNumber())) {
            if (null != mContext) {
                VoiceBridge.getImpl().ttsDirection(getString(R.string.phone_invalid_calllog));
            }
            return;
        }

        // When the name equals the number, the number is read out. Otherwise the name replaces
        // "##" in the name template, so a name "Ann" gives that template with "Ann" in place of
        // "##". With a null name the prompt stays empty.
        String ttsMsg = "";
        if (null != callLogUnit.getNumber()) {
            if (callLogUnit.getNumber().equals(callLogUnit.getName())) {
                ttsMsg = getString(R.string.call_phone_number) + callLogUnit.getNumber();
            } else if (null != callLogUnit.getName()) {
                ttsMsg = getString(R.string.call_phone_name).replace("##", callLogUnit.getName());
            }
        }

        // setTTSContent is callable on the anonymous class expression itself, which is how the
        // prompt gets stored before the entry is used.
        TTSPlayEntry ttsPlayEntry = new TTSPlayEntry() {
            private String ttsContent;

            public TTSPlayEntry setTTSContent(String ttsContent) {
                this.ttsContent = ttsContent;
                return this;
            }

            @Override
            public String ttsContentHead() {
                return ttsContent;
            }

            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus playStatus) {
                // The call is placed only once the prompt ends or is interrupted, and it is posted
                // to the activity's UI thread; other statuses do nothing.
                if (playStatus == TTSPresenter.TTSPlayStatus.End || playStatus == TTSPresenter.TTSPlayStatus.Interrupted) {
                    if(mContext != null) {
                        ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.PHONE_DETAIL_CLICK_CALL_RECORDS_CALL_PHONE_F.toString());
                                PhoneUtils.bleCallPhone(mContext, callLogUnit.getName(), callLogUnit.getNumber());
                            }
                        });
                    }
                }
                return 0;
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return TTS_SPEAK_LEVEL.COMMON;
            }
        }.setTTSContent(ttsMsg);
        if (null != mContext) {
            VoiceController.getController().startPlay(mContext, ttsPlayEntry);
        }
    }

	@Override
	public void loadFirstCallLog(CallLogUnit unit) {
	}

	/**
	 * Hides the loading and empty-state views before a result is shown; loadCallLogFail then shows
	 * again whichever notice it needs.
	 */
	public void dismissProgress() {
		if (progressBar.getVisibility() == View.VISIBLE)
			progressBar.setVisibility(View.GONE);

		if (noCallLogText.getVisibility() == View.VISIBLE)
			noCallLogText.setVisibility(View.GONE);

		if (permissionView != null)
			permissionView.setVisibility(View.GONE);
	}

	@Override
	public void loadCallLogSuccess(List<CallLogUnit> callLogUnitList) {
		L.i(TAG, "size=========" + callLogUnitList.size());
		// Results that arrive after the fragment is detached are dropped.
		if (!isAdded())
			return;
		dismissProgress();
		setAdapter(callLogUnitList);
		if (pageListener != null) {
			pageListener.initComplete(callLogUnitList);
		}
	}

	@Override
	public void loadCallLogFail() {
		if (!isAdded())
			return;
		dismissProgress();
		// Passing null empties the list, so old entries do not stay under the notice.
		setAdapter(null);
		if (mContext != null) {
			boolean granted = PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CALL_LOG);
			showNoCallLogNotice(!granted);
		}
	}

	/**
	 * Null or empty input leaves the list empty; the adapter is notified in every case.
	 */
	public void setAdapter(List<CallLogUnit> callLogs) {
		L.i(TAG, "-----setAdapter------");
		callLogUnits.clear();
		if (callLogs != null && !callLogs.isEmpty()) {
			callLogUnits.addAll(callLogs);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public ListView getListView() {
		return listView;
	}

	public void setPageListener(CallLogPageListener pageListener) {
		this.pageListener = pageListener;
	}

	private ContentResolver contentResolver;

	/**
	 * Created with a null handler, so onChange runs on the thread delivering the notification.
	 * Each call log change reloads through CallLogHelper, whose result comes back to this
	 * fragment's listener methods.
	 */
	private ContentObserver callLogObserver = new ContentObserver(null) {

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange);
			L.i(TAG, "onChange");
			if (getActivity() != null)
				CallLogHelper.getInstance().loadCallLog(getActivity());
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registered in initData and unregistered only here, not in onDestroyView, so the observer
		// stays registered while the view is gone.
		if (contentResolver != null)
			contentResolver.unregisterContentObserver(callLogObserver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the listener that initData set, tying it to the view's lifetime.
		CallLogHelper.getInstance().setPhoneLoadCallLogListener(null);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CToast.show("PhoneCallLogFragment = " + requestCode);
        if(requestCode == 10009){
            // Clears the pending state whatever the outcome, then runs initData, which registers
            // the observer only if the permission was granted.
            permissionRequestState = -1;
            initData();
        }
    }

    @Override
	public String getSelfTag() {
		return TAG;
	}
}
