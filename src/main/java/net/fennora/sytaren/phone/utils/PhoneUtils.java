/*
 * Places phone calls from voice, BLE and click sources, plus helpers for number cleanup, SIM
 * checks and contact photos. Each entry point ends in dialPhone, which saves the display name and
 * number to preferences and may first show a confirm dialog. unitecallPhone then either sends the
 * call to the car over Bluetooth or starts a system call intent after checking the CALL_PHONE
 * permission. startCallIntent watches phone state for five seconds and warns the user if no call
 * activity appeared in split-screen mode. The static flag isCallPhoneInYilian is set before every
 * dial attempt.
 */
package net.fennora.sytaren.phone.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.dialog.StandardCheckedDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.BlueToothPhoneTools;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;

public class PhoneUtils {
    public static final String TAG = "PhoneUtils";

    /**
     * Matches an 11-digit number: one of the listed 3-digit prefixes followed by exactly 8 more
     * digits.
     */
    private static Pattern mobileNumberPattern = Pattern.compile("^(17[0-1]|(13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8}$");

    /**
     * An empty or null number returns with no side effects. The BLE source is the only one that
     * can show the confirm dialog, and only while the "is_not_alert_next_time" preference is
     * false.
     */
    private static void dialPhone(final Context context, final String name, final String number, final String source) {
        if (number == null || "".equals(number)) {
            return;
        }
        final boolean BLEFrom = "BLE".equalsIgnoreCase(source);
        final String filteredNumber = filterUnNumber(number);
        L.i(TAG, "-----" + Build.BRAND);
        // Falls back to the unknown-name string when no real name is given, including when the
        // name is just the number repeated.
        if (name == null || name.length() == 0 || name.equals(filteredNumber)) {
            SpUtil.put(MainApplication.getInstance(), "phone_name", context.getString(R.string.phone_ring_unknown_name));
        } else {
            SpUtil.put(MainApplication.getInstance(), "phone_name", name);
        }
        SpUtil.put(MainApplication.getInstance(), "phone_number", filteredNumber);
        boolean noAlert =
                SpUtil.getBoolean(MainApplication.getInstance(), "is_not_alert_next_time", false);
        if (!noAlert && BLEFrom) {
            StandardCheckedDialog da = VirtualDialogFactory.create(StandardCheckedDialog.class);
            if (da != null) {
                da.setTitle("拨号");
                // If the factory returns null, nothing is dialled on this path.
                if (name != null) {

                    // With an empty name, the number is cut to its first 11 characters. A name of
                    // 14 or more characters is cut to 14, but only when it contains an ASCII
                    // letter or digit; otherwise it is shown in full.
                    String s = MainApplication.getInstance().getString(
                            R.string.is_alert_next_time,
                            TextUtils.isEmpty(name)?(filteredNumber.length() >11 ? filteredNumber.substring(0,11) : filteredNumber):(name.length() >= 14 ? (Pattern.compile("[a-z]|[A-Z]|[0-9]").matcher(name).find() ? name.substring(0, 14) : name):name)
                    );
                    da.setContent(s);
                }
                da.setCancelable(false);
                da.setCanceledOnTouchOutside(false);
                da.setActionListener(new StandardCheckedDialog.OnActionListener() {
                    @Override
                    public void onEnterClick(boolean isChecked) {
                        // The call runs only when the user confirms, and the checkbox state is
                        // saved afterwards, so ticking it skips the dialog on later BLE calls.
                        isCallPhoneInYilian = true;
                        L.i(TAG, "callPhone:true");
                        try {
                            unitecallPhone(context, filteredNumber, name, source);
                        } catch (Throwable e) {
                            L.e(TAG, e);
                        }
                        SpUtil.put(MainApplication.getInstance(), "is_not_alert_next_time", isChecked);
                    }

                });
                da.show();
            }
        } else {
            isCallPhoneInYilian = true;
            try {
                unitecallPhone(context, filteredNumber, name, source);
            } catch (Throwable e) {
                L.e(TAG, e);
            }

        }
    }

    /**
     * Registers a fresh state listener before firing ACTION_CALL so any ringing or answer in the
     * next five seconds can be detected.
     */
    private static void startCallIntent(Context context, String number, String source) {
        // Warns up front in split-screen mode on non-LHU builds while the car link is connecting.
        if (MediaProjectService.getInstance().isSplitScreenMode() && !Config.isLHU() &&
                PXCService.getInstance(context).getPXCForCar().isConnecting()) {
            MToast.show(context, R.string.phone_call_by_activity, 1000);
        }
        Activity forwardActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (forwardActivity instanceof BaseActivity) {
            ((BaseActivity) forwardActivity).lightScreenAndDarkLater();
        }
        final PhoneListenerUtils listenerUtils =
                PhoneListenerUtils.getInstance(context);
        final MyPhoneStateListener myPhoneStateListener = new MyPhoneStateListener();
        listenerUtils.addPhoneListener(myPhoneStateListener);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MainApplication.getInstance().startActivity(intent);
            if (!ActivityStackManager.getInstance().isAppStarted()) {
                MToast.show(R.string.open_app_if_call_fail);
            }
            Handler mHandler = new Handler(Looper.getMainLooper());
            // After 5000 ms: if no incoming, outgoing or active call was seen, the warning is
            // shown in split screen when listening is on and the build is not LHU. The listener is
            // removed either way.
            mHandler.postDelayed(() -> {
                L.d(TAG, String.format("hasSim = %s, isRinged = %s, isIncoming = %s, isOutcoming = %s , isListenPhoneState = %s", hasSim(context), MyPhoneStateListener.isCallActive(myPhoneStateListener), listenerUtils.isIncoming(), listenerUtils.isOutcoming(), PhoneListenerUtils.getInstance(context).isListenPhoneState()));
                if (!listenerUtils.isIncoming() && !MyPhoneStateListener.isCallActive(myPhoneStateListener) && !listenerUtils.isOutcoming() && MediaProjectService.getInstance().isSplitScreenMode() && PhoneListenerUtils.getInstance(context).isListenPhoneState() && !Config.isLHU()) {
                    MToast.show(R.string.phone_call_by_activity_fail);
                }
                listenerUtils.removePhoneListener(myPhoneStateListener);
            }, 5000);

            // Logged only when startActivity succeeds; a failure jumps straight to the catch.
            MobclickAgent.onAction(NewMotion.GLOBAL_PHONE, source);
        } catch (Exception e) {
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getInstance().startActivity(intent);
            L.e(TAG, e);
        }
    }

    public static void slaveCallPhone(Context context, String name, String number) {
        dialPhone(context, name, number, "ASR");
        // Records the voice source as an extra stat event after the call is started.
        PhoneStatUtils.onEvent(context, "语音");
    }

    public static void bleCallPhone(Context context, String name, String number) {
        dialPhone(context, name, number, "BLE");
    }

    /**
     * LHU builds dial at once. Otherwise, when the client supports Bluetooth calls but is not
     * connected, only the Bluetooth dialog appears and no call is made.
     */
    public static void clickCallPhone(Context context, String name, String number, int widgetAction) {
        if (Config.isLHU()) {
            L.d(TAG, "name == " + name + "number == " + number);
            dialPhone(context, name, number, "CLICK");
        } else {
            if (BlueToothPhoneTools.isClientSupportBTCall() && !BlueToothPhoneTools.isClientConnected()) {
                BlueToothPhoneTools.showBlueToothDialog(widgetAction);
            } else {
                // On Android 12 and later, when the call cannot go over Bluetooth and
                // READ_PHONE_STATE is missing, permission is asked first. Dialling goes ahead
                // whether or not it is granted; only the state listener depends on the grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (!BlueToothPhoneTools.isClientSupportBTCall() || !BluetoothUtil.isBlueToothHeadsetConnected()) && !PermissionCheck.checkPermissionGrant(Manifest.permission.READ_PHONE_STATE)) {
                    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_PHONE_STATE, granted -> {
                        if (granted) {
                            PhoneListenerUtils.getInstance(MainApplication.getInstance()).startListen();
                        }
                        dialPhone(context, name, number, "CLICK");
                    });
                } else {
                    dialPhone(context, name, number, "CLICK");
                }
            }
        }
    }

    /**
     * Strips every non-digit, then drops a leading 86 only when the rest is a valid mobile number.
     * Example: "+86 138-0013-8000" becomes "8613800138000", and stripping 86 leaves "13800138000",
     * which matches, so that is returned. "8612345" stays as it is.
     */
    public static String filterUnNumber(String number) {
        Matcher mCorrectNumberMatcher = Pattern.compile("[^0-9]").matcher(number);
        String dialString = mCorrectNumberMatcher.replaceAll("").trim();
        if (dialString.length() > 2 && dialString.startsWith("86")) {
            String correctNumber = dialString.substring(2);
            if (mobileNumberPattern.matcher(correctNumber).matches()) {
                dialString = correctNumber;
            }
        }
        return dialString;
    }

    public static boolean hasSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state except absent counts as having a SIM, including states such as locked or
        // not ready.
        return tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }


    /**
     * Everything after the log line runs inside the car-state callback, so the call is placed
     * asynchronously.
     */
    public static void unitecallPhone(final Context context, final String number, final String name, final String source) {
        L.d(TAG, "==unitecallPhone==" + source + ", number = " + number + ", name = " + name);
        final PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        BluetoothAutoLinkHelper.getInstance().getCarBlueToothConnectState(carState -> {
            // Car states 1 and -1 both allow the Bluetooth route.
            boolean isBleOpen = carState == 1 || carState == -1;
            L.d(TAG, "isSupportBTCall = " + pxcForCar.isSupportBTCall() + ", isBlueToothHeadsetConnected = " + BluetoothUtil.isBlueToothHeadsetConnected() + ", carState = " + carState);
            // All three conditions must hold to send the callout command to the car; otherwise the
            // phone places the call itself.
            if (pxcForCar.isSupportBTCall() && BluetoothUtil.isBlueToothHeadsetConnected() && isBleOpen) {
                ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH ecpCarCallOutByBt = new ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(context);
                ecpCarCallOutByBt.setName(name);
                ecpCarCallOutByBt.setNumber(number);
                pxcForCar.addSendCmdIfConnected(ecpCarCallOutByBt);
                MobclickAgent.onAction(NewMotion.GLOBAL_PHONE, "BT_" + source);
            } else {
                int hasPermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                if (hasPermission != PermissionChecker.PERMISSION_GRANTED) {
                    // If permission is denied, a toast is shown and no call is placed.
                    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_CALL_PHONE, granted -> {
                        if (granted) {
                            startCallIntent(context, number, source);
                        } else {
                            MToast.show(R.string.permission_call_phone_no_granted);
                        }
                    });
                } else {
                    startCallIntent(context, number, source);
                }
            }
            // Logged on both routes, tagged by whether media data is currently being received.
            MobclickAgent.onAction(
                    NewMotion.GLOBAL_CONNECTED_USE_FUNCTION,NewMotion.GLOBAL_PHONE.toString()+(MediaProjectService.isDataReceiving()?"-Connected":"-NotConnected")
            );
        });
    }

    /**
     * Marks a call active on ringing or answer. onPhoneEnd leaves the flag as it is, so a call
     * that rang and ended within the window still counts.
     */
    private static class MyPhoneStateListener implements IPhoneListener {
        private boolean callActive = false;

        @Override
        public void onPhoneRinging(String mIncomingNumber) {
            callActive = true;
        }

        @Override
        public void onPhoneEnd() {

        }

        @Override
        public void onPhoneAnswer(String str) {
            callActive = true;
        }

        static boolean isCallActive(MyPhoneStateListener myPhoneStateListener) {
            return myPhoneStateListener.callActive;
        }
    }

    /**
     * Set to true by dialPhone just before each call attempt and never reset in this class; the
     * setter lets other code clear it.
     */
    public static boolean isCallPhoneInYilian = false;

    public static boolean getIsCallPhoneInYilian() {
        return isCallPhoneInYilian;
    }

    public static void setIsCallPhoneInYilian(boolean isCallPhoneInYilian) {
        PhoneUtils.isCallPhoneInYilian = isCallPhoneInYilian;
    }

    /**
     * Four, the same count as the slots 0 to 3 kept by CustomUtils.
     */
    public static final int MAX_CUSTOM = 4;

    /**
     * Returns the photo bytes of the first contact whose phone number matches the filter, or null
     * when there is no match, no contact id column, no photo or a read error. The cursor is closed
     * in every case.
     */
    public static byte[] getContactBitmap(Context context, String number) {
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + number);
        ContentResolver resolver = context.getContentResolver();
        Cursor phoneCursor = resolver.query(uri, null, null, null, null);
        if (phoneCursor != null) {
            try {
                if (phoneCursor.getCount() > 0) {
                    phoneCursor.moveToFirst();
                    int index = phoneCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (index >= 0) {
                        long contactId = phoneCursor.getLong(index);
                        Uri uri0 = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                        final InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri0);
                        // contacts without a photo give no stream
                        if (input == null) {
                            return null;
                        }
                        try {
                            return input2byte(input);
                        } catch (IOException e) {
                            L.e(TAG, e);

                        }

                    } else {
                        L.e(TAG, "contact_id = " + index);
                    }
                }
            } finally {
                phoneCursor.close();
            }
        }
        return null;
    }

    public final static byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc;
        // Reads in 100-byte chunks and stops as soon as read returns no bytes, -1 included at end
        // of stream.
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        return in2b;
    }
}
