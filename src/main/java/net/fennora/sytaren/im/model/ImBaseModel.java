/*
 * Shared static helpers for IM models: show or hide a progress dialog, show a hint toast through
 * MToast (mirror) or CToast, and turn a failed IResult into spoken text via VoiceBridge or a
 * toast. The resource-id overloads look up the string from the application context and pass it to
 * the String overloads, so every toast ends in toastHintText(String, boolean). Instance methods
 * log HTTP API responses and post Runnables to the main thread through CBThreadPoolExecutor.
 */
package net.fennora.sytaren.im.model;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.utils.L;

/**
 * Abstract base that the concrete IM models extend to get these helpers along with the instance
 * logging and threading methods.
 */
public abstract class ImBaseModel {
    public static void dismissProgressDialog() {
        SytarenDialogUtil.dismiss();
    }

    /**
     * The resId is looked up through MainApplication's context, so the application instance must
     * exist before this is called.
     */
    public static void showProgressDialog(int resId) {
        String message = MainApplication.getInstance().getString(resId);
        showProgressDialog(message);
    }

    public static void showProgressDialog(String message) {
        SytarenDialogUtil.show(message);
    }


    /**
     * Defaults mirror to false, so the toast goes through CToast.
     */
    public static void toastHintText(int resId) {
        String hintText = MainApplication.getInstance().getString(resId);
        toastHintText(hintText, false);
    }
    public static void toastHintText(int resId, boolean mirror) {
        String hintText = MainApplication.getInstance().getString(resId);
        toastHintText(hintText, mirror);
    }

    public static void toastHintText(String hintText) {
        toastHintText(hintText, false);
    }
    /**
     * The mirror flag picks the toast implementation: true routes to MToast, false to CToast.
     */
    public static void toastHintText(String hintText, boolean mirror) {
        if (mirror) {
            MToast.show(hintText);
        } else {
            CToast.show(hintText);
        }
    }
    public static void toastOrSpeechResult(final IResult result, boolean canSpeech) {
        toastOrSpeechResult(result, canSpeech, false);
    }
    /**
     * Maps result.errCode, so result must be non-null. When canSpeech is true, each branch hands
     * its text to VoiceBridge ttsDirection and returns without a toast. Otherwise the chosen
     * resource is toasted with the given mirror flag. resId starts as request_http_error, but
     * every case assigns its own value or returns, and default sets -1 to mean "no resource".
     * Example: errCode -5 with canSpeech false picks im_room_do_not_exist, breaks, and toasts it.
     */
    public static void toastOrSpeechResult(final IResult result, boolean canSpeech, boolean mirror) {
        int resId = R.string.request_http_error;
        switch (result.errCode) {
            case -1: {
                resId = R.string.im_err_token;
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection(resId);
                    return;
                }
            }
            break;
            case 1: {
                resId = R.string.im_add_room_warning;
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection(resId);
                    return;
                }
            }
            break;
            case 2: {
                resId = R.string.im_already_online;
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection(resId);
                    return;
                }
                break;
            }
            case -8: {
                resId = R.string.im_not_in_the_room;
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection(resId);
                    return;
                }
            }
            break;
            case -10: {
                resId = R.string.im_over_max;
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection(resId);
                    return;
                }
            }
            break;
            case -11: {
                resId = R.string.im_over_max_person;
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection(resId);
                    return;
                }
                break;
            }
            // Codes -15 and -50 use fixed literal text instead of a resource, so they speak or
            // toast directly and return before the shared resId step.
            case -15: {
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection("权限不够，操作失败");
                    return;
                }
                toastHintText("权限不够，操作失败", mirror);
                return;
            }
            case -19: {
                resId = R.string.self_be_kick;
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection(resId);
                    return;
                }
                break;
            }
            // -1001 and -2 share one resource, as do -102 with -5 and -2004 with -1004.
            case -1001:
            case -2:
                resId = R.string.im_do_not_have_priority;
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection(resId);
                    return;
                }
                break;
            case -1002: {
                resId = R.string.stander_network_avoid;
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection(resId);
                    return;
                }
                break;
            }
            case -102:
            case -5: {
                resId = R.string.im_room_do_not_exist;
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection(resId);
                    return;
                }
            }
            break;
            case -13: {
                resId = R.string.im_do_not_have_room_resource;
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection(resId);
                    return;
                }
            }
            break;
            case -2004:
            case -1004: {
                resId = R.string.request_http_error;
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection(resId);
                    return;
                }
            }
            break;
            case -50: {
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection("您没有权限加入该房间");
                    return;
                }
                toastHintText("您没有权限加入该房间", mirror);
                return;
            }

            // An unknown code speaks "result:" followed by the code. Without speech, resId becomes
            // -1 so the final step toasts the same text. Example: errCode 7 toasts "result:7".
            default:
                if (canSpeech) {
                    VoiceBridge.getImpl().ttsDirection("result:" + result.errCode);
                    return;
                } else {
                    resId = -1;
                }
                break;
        }
        // Reached only when nothing was spoken and no literal-text case returned early.
        if (resId != -1) {
            toastHintText(resId, mirror);
        } else {
            toastHintText("result:" + result.errCode, mirror);
        }
    }

    /**
     * Never speaks; it only toasts the mapped message through CToast.
     */
    public static void toastResult(final IResult result) {
        toastOrSpeechResult(result, false);
    }

    public static void toastResult(final IResult result, boolean mirror) {
        toastOrSpeechResult(result, false, mirror);
    }

    /**
     * Logs at debug level as "<api name> onFailure:<response>" under tag; api must be non-null
     * because its name is read.
     */
    public void responseFailure(String tag, HttpApiBase api, String response) {
        L.d(tag, String.format("%s onFailure:%s", api.getApiName(), response));
    }

    public void responseSuccess(String tag, HttpApiBase api, String response) {
        L.d(tag, String.format("%s onSuccess:%s", api.getApiName(), response));
    }

    /**
     * runOnUiThread and post both forward to CBThreadPoolExecutor.runOnMainThread, so they behave
     * the same.
     */
    public void runOnUiThread(Runnable runnable) {
        CBThreadPoolExecutor.runOnMainThread(runnable);
    }

    public void post(Runnable runnable) {
        CBThreadPoolExecutor.runOnMainThread(runnable);
    }
}
