package net.fennora.sytaren.navi.speech;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.speech.helper.DirectStartNavHelper;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;

/**
 * The short navigation commands: "go home" and "go to the company" start navigation at once to
 * the saved home or company address, without a result list.
 */
public class SlaverSimpleNavi extends VoiceSlaver {

    /** Group 1 is 家 (home, order id 0) or 公司 (company, order id 1). */
    static final Pattern SIMPLE_NAVI = Pattern.compile("^(?:我要|我想)?(?:导航)?[回去到](家|公司)$");

    private final Context context;

    public SlaverSimpleNavi(Context context) {
        this.context = context;
    }

    @Override
    public ProcessResult process(SRData srData, boolean isCloudRecognise) {
        SimpleNaviResult result = new SimpleNaviResult();
        // The text is trimmed, then the whole text must match: "我要回家" and " 导航到公司 " match, but
        // "回家吧" does not.
        String raw = srData != null ? srData.getRawText() : null;
        Matcher matcher = raw != null ? SIMPLE_NAVI.matcher(raw.trim()) : null;
        if (matcher == null || !matcher.matches()) {
            result.resultCode = ProcessResultCode.None;
            // None means this slaver does not handle the text.
            return result;
        }
        boolean home = "家".equals(matcher.group(1));
        // Slot 0 is home and slot 1 is company, the same slots the address slavers write.
        Destination destination = UserDestinationsDao.get().queryItem(context, home ? 0 : 1);
        LatLng point = destination != null ? destination.getPoint() : null;
        // A saved destination without a point counts as unset, the same as no destination.
        if (point == null) {
            // Exit with a spoken reason ends the session instead of navigating.
            result.resultCode = ProcessResultCode.Exit;
            result.tts = home ? "还没有设置家的地址" : "还没有设置公司的地址";
            return result;
        }
        NaviSpeechItem item = new NaviSpeechItem();
        item.setTitle(destination.getDest_address());
        item.setLat(point.latitude);
        item.setLng(point.longitude);
        result.resultCode = ProcessResultCode.Succeed;
        // Nothing is spoken yet; doAction replaces tts with the outcome of the start.
        result.tts = "";
        result.item = item;
        return result;
    }

    @Override
    public String getStatFriendlyName() {
        return "快捷导航";
    }

    class SimpleNaviResult extends ProcessResult {
        private ProcessResultCode resultCode;
        private String tts;
        private NaviSpeechItem item;

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public String getTTS() {
            return tts;
        }

        @Override
        public Object getObject() {
            return item;
        }

        @Override
        public boolean isExit() {
            // This is always true, so the voice session ends after this result, whatever its code.
            return true;
        }

        @Override
        public void doAction() {
            // Only a success carries an item, so None and Exit results do nothing here.
            if (item != null) {
                // As SlaverNavi does: the outcome ends the session with what the rider hears.
                DirectStartNavHelper.directStartNavBySpeechItem(context, item, (state, message) -> {
                    // Every outcome, a start included, becomes Exit so the session closes.
                    resultCode = ProcessResultCode.Exit;
                    if (state == DirectStartNavHelper.STATE_NO_LOCATION) {
                        tts = "未获取到当前位置";
                    } else if (state == DirectStartNavHelper.STATE_PLAN_FAILURE) {
                        // The planner's message is preferred; a null or empty one falls back to
                        // plan_route_failure.
                        tts = message != null && !message.isEmpty() ? message : context.getString(R.string.plan_route_failure);
                    } else {
                        // On a start, nothing extra is spoken.
                        tts = "";
                    }
                    // With no finishListener set, the result changes but nobody is told.
                    if (finishListener != null) {
                        finishListener.onExeFinish(SimpleNaviResult.this);
                    }
                });
            }
        }
    }
}
