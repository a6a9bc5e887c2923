/*
 * Shows a mileage ranking page in a web view inside a custom frame layout. display() checks the
 * network, builds a UserInfo from shared preferences, the account and the static navigation totals
 * in FootMarkUiHelper, turns it into a query URL with getUrl and loads it. The listener is told
 * either that loading starts or that there is no network. onDestroyView tears the web view down
 * and clears the field, so later calls to display() and getWebView() see null.
 */
package net.fennora.sytaren.system.footmark.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.view.TopProgressBarWebView;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

public class UserMileageRanking extends FrameLayout {
    private static final String TAG = "UserMileageRanking";
    private TopProgressBarWebView mWebView;
    private boolean isLoadFinish;
    private Context mContext;
    private OnMileageRankingActionListener mActionListener;
    private ImageView imgWeb;

    public void setOnActionListener(OnMileageRankingActionListener l) {
        this.mActionListener = l;
    }

    public UserMileageRanking(Context context) {
        super(context);
        init(context);
    }

    public UserMileageRanking(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserMileageRanking(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflates the layout into this frame itself, so the web view and image found next are its
        // children.
        inflate(context, R.layout.foot_mark_mileage_ranking, this);
        mWebView = findViewById(R.id.wb_mileage_ranking);
        imgWeb = findViewById(R.id.img_web);
        mWebView.setVerticalScrollBarEnabled(false);
        // mWebBackAction is already set here because Java runs field initializers right after
        // super() returns and before init() is called.
        mWebView.setOnBackActionListener(mWebBackAction);
    }

    /**
     * INVISIBLE rather than GONE, so the image keeps its layout space while hidden.
     */
    public void setImgWebVisiable(boolean visiable){
        if (visiable){
            imgWeb.setVisibility(VISIBLE);
        }else{
            imgWeb.setVisibility(INVISIBLE);
        }
    }


    public TopProgressBarWebView getWebView() {
        if (mWebView != null) {
            return mWebView;
        }
        return null;
    }

    /**
     * With a network, onStartLoadUrl fires before the load starts. Without one, only
     * onNotOpenNewWork fires and nothing loads. The user values and the URL are rebuilt on every
     * call.
     */
    public void display() {
        if (NetUtils.isOpenNetWork(mContext)) {
            if (mActionListener != null) {
                mActionListener.onStartLoadUrl();
            }
            if (mWebView != null) {
                mWebView.loadUrl(getUrl(getUserInfo()));
            }
        } else {
            if (mActionListener != null) {
                mActionListener.onNotOpenNewWork();
            }
        }
    }

    /**
     * Picks one of two page paths by Config.isFord(), then appends seven user parameters and a t
     * timestamp in milliseconds, so each call gives a different URL. Only the avatar is
     * URL-encoded, as UTF-8, and an empty or null avatar becomes an empty value. If encoding
     * throws, the error is logged and the text built so far, ending in "avatar=", is returned.
     */
    private String getUrl(UserInfo userInfo) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            stringBuffer.append(Config.get().getEnvironment().getUrlPage())
                    .append(Config.isFord() ? "/help/ford/mileage?" : "/rank/v4/mileage?")
                    .append("avatar=").append(TextUtils.isEmpty(userInfo.getAvatar()) ? "" : URLEncoder.encode(userInfo.getAvatar(), "utf-8")).append("&")
                    .append("user=").append(userInfo.getUser()).append("&")
                    .append("mileage=").append(userInfo.getMileage()).append("&")
                    .append("amount=").append(userInfo.getAmount()).append("&")
                    .append("city=").append(userInfo.getCity()).append("&")
                    .append("level=").append(userInfo.getLevel()).append("&")
                    .append("guest=").append(userInfo.getGuest()).append("&")
                    .append("t=").append(System.currentTimeMillis());
            L.p(TAG, stringBuffer.toString());
        } catch (UnsupportedEncodingException e) {
            L.e(TAG, e);
        }

        return stringBuffer.toString();
    }

    /**
     * Every value is returned as a string. Example: a distance total of 12340 becomes 12.34 and is
     * formatted with one decimal as "12.3", and a count of 7 becomes "7". The city count defaults
     * to 1 and the level to "1" when the preferences hold nothing.
     */
    private UserInfo getUserInfo() {
        String avatar = SpUtil.getString(mContext, "avatar", "");
        String nickName = SpUtil.getString(mContext, "nick_name", "");
        float distance = FootMarkUiHelper.totalNavigationDistance / 1000.0F;
        int amount = FootMarkUiHelper.totalNavigationCount;
        int city = SpUtil.getInt(mContext, "navigation_city_number", 1);
        String level = SpUtil.getString(mContext, "level", "1");
        String guest;
        // guest is "0" when the application has an account token and "1" otherwise.
        if (!TextUtils.isEmpty(Accounts.getToken(MainApplication.getInstance()))) {
            guest = "0";
        } else {
            guest = "1";
        }
        // Falls back to the account user id. The second check turns a null or empty id into "", so
        // the URL never carries the text "null".
        if (TextUtils.isEmpty(nickName)) {
            nickName = Accounts.getUserId(mContext);
        }

        if (TextUtils.isEmpty(nickName)) {
            nickName = "";
        }
        // 若没有导航数据 给用户的城市传0
        if (distance == 0 || amount == 0) {
            city = 0;
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return new UserInfo(avatar, nickName, decimalFormat.format(distance), Integer.toString(amount), Integer.toString(city), level, guest);
    }

    /**
     * Detaches the web view from its parent before destroying it. It then nulls the field, so a
     * second call does nothing.
     */
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.clearHistory();
            // 加载空白页面
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Returns true only when an account user id exists and the context is a BaseActivity. Both are
     * read at each back press.
     */
    private TopProgressBarWebView.OnBackActionListener mWebBackAction = new TopProgressBarWebView.OnBackActionListener() {
        @Override
        public boolean doBackPressed() {
            if (!TextUtils.isEmpty(Accounts.getUserId(getContext())) && getContext() instanceof BaseActivity) {
                return true;
            }
            return false;
        }
    };

    private class UserInfo {
        private UserInfo(String avatar, String user, String mileage, String amount, String city, String level, String guest) {
            this.avatar = avatar;
            this.user = user;
            this.mileage = mileage;
            this.amount = amount;
            this.city = city;
            this.level = level;
            this.guest = guest;
        }

        String avatar;
        String user;
        String mileage;
        String amount;
        String city;
        String level;
        String guest;

        public String getAvatar() {
            return avatar;
        }

        public String getUser() {
            return user;
        }

        public String getMileage() {
            return mileage;
        }

        public String getAmount() {
            return amount;
        }

        public String getCity() {
            return city;
        }

        public String getLevel() {
            return level;
        }

        public String getGuest() {
            return guest;
        }

    }

    public interface OnMileageRankingActionListener {
        /**
         * 开始加载页面数据
         */
        void onStartLoadUrl();

        /**
         * 网络未连接
         */
        void onNotOpenNewWork();
    }


}
