package net.fennora.sytaren.common.inter;

import android.app.Activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ProActionListener {

    /**
     * Only the listener is set at construction; source, type and hideLastRemand default to 0 and
     * false, and channel and huid to null, until set.
     */
    class CheckProEntity {
        private int source, type;
        private String channel;
        private boolean hideLastRemand;
        private OnCheckResultListener listener;
        private String huid;

        public CheckProEntity(OnCheckResultListener listener) {
            this.listener = listener;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setHideLastRemand(boolean hideLastRemand) {
            this.hideLastRemand = hideLastRemand;
        }

        public void setListener(OnCheckResultListener listener) {
            this.listener = listener;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setmHuid(String huid) {
            this.huid = huid;
        }

        public String getChannel() {
            return channel;
        }

        public OnCheckResultListener getListener() {
            return listener;
        }

        public int getSource() {
            return source;
        }

        public int getType() {
            return type;
        }

        public String getmHuid() {
            return huid;
        }

        public boolean isHideLastRemand() {
            return hideLastRemand;
        }
    }

    /**
     * Source-only marker with no value list, so supportUse and related calls accept any int, not
     * just the PRO_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ProType {}

    /**
     * Values 0, 2 and 4 are distinct; the shown code does not combine them as flags.
     */
    int PRO_DEFAULT = 0;
    int PRO_WIFI = 2;
    int PRO_MIRROR = 4;

    @Retention(RetentionPolicy.SOURCE)
    @interface CheckSource {}

    int CHECK_FROM_COVER = 0;
    int CHECK_FROM_PHONE = 1;
    /**
     * Numbering runs 0 to 2 and is separate from the ProType values.
     */
    int CHECK_FROM_VIRTUALSCREEN = 2;
    /**
     * check pro.
     * @param context activity
     * @param entity check parameters and result listener
     */
    void checkPro(Activity context, CheckProEntity entity);


    /**
     * check support use.
     * @param type PRO TYPE
     * @see ProType
     * return true if support use
     */
    boolean supportUse(@ProType int type);

    /**
     * check support use.
     * @param type PRO TYPE
     *
     * @see ProType
     * @param hideLastRemand hide last remands
     * return true if support use
     */
    boolean supportUse(@ProType int type, boolean hideLastRemand);
    /**
     * is need remind.
     * @param type PRO TYPE
     * @see ProType
     * return true if need remind
     */
    boolean needRemind(@ProType int type);


    String getSavedUid();

    /**
     * has check.
     * @param type PRO TYPE
     * @see ProType
     * return true if has check
     */
    boolean hasCheckPro(@ProType int type, String huid);



    interface OnCheckResultListener {

        /**
         * Reason codes passed to onNotSupportUse and onShowDialog.
         */
        int REASON_FOR_APPLAY_FAIL = 0;
        int REASON_FOR_TRIAL_EXPIRED = 1;
        int REASON_FOR_PAY_FAILED = 2;

        void onSupportUse();

        void onNotSupportUse(int reason);

        void onDismiss();

        void onShowDialog(int reason);
    }
}
