/*
 * Handles voice navigation to app pages as a lazily created singleton whose getBizTypes names the
 * chat and homepage domains. mvwSuccess and doShowing both check home-page phrases through
 * matchOpenHomePage, and homepage-domain results go through processHomePageDomain. Page numbers
 * come from asrPage(String) or straight from callers. Each path asks the PageActionListener given
 * to setPageActionListener to build a VoiceSlaver.ProcessResult. Most paths then send it to
 * VoicePresenter.asrTools when the presenter is alive, or to MvWDispatcher otherwise; the
 * home-phrase path instead switches the car to its main page itself.
 */
package net.fennora.sytaren.speech.txz;

import android.text.TextUtils;

import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_STANDARD_PAGES;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.inter.TxzBusiness;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.utils.L;

public class TxzBizDefault extends TxzBusiness implements ECP_C2P_STANDARD_PAGES {
    /**
     * Builds the result objects. Callers here send each returned ProcessResult on, adjusting only
     * its switchEasyConnect flag.
     */
    public interface PageActionListener {

        VoiceSlaver.ProcessResult dealPermissionAction(int pagePermType, boolean dontTTS);

        VoiceSlaver.ProcessResult dealPageAction(int page, boolean dontTTS);

        VoiceSlaver.ProcessResult dealPageResult(String result);

        VoiceSlaver.ProcessResult buildHomePageResult(String text);

    }
    private static final String TAG = "TxzBizDefault";
    /**
     * Must be set before a home phrase arrives. While it is null, the page and permission methods
     * do nothing and processHomePageDomain returns false.
     */
    private PageActionListener pageListener;
    private static TxzBizDefault instance = null;
    /**
     * Both are used with matches(), so the whole text must fit. '我想回到首页' and '返回主页' fit the first
     * pattern, while the second accepts only its exact phrases, such as '回首页'.
     */
    public final static Pattern
            open_page_home = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?返?(?:回(到)?)?(主页|首页|桌面|主界面)"),
            open_page_home2 = Pattern.compile("回首页|回主页|回到首页|回到主页|首页|主页");
    /**
     * Tried against the upper-cased command name with matches(), so each one must cover the entire
     * string.
     */
    private static final Pattern
            mapPattern = Pattern.compile("(地图|导航)"),
            musicPattern = Pattern.compile("(?:音乐|本地音乐)"),
            phonePattern = Pattern.compile("^电话"),
            talkRewardPattern = Pattern.compile("^(对讲|兑奖)"),
            weichatPattern = Pattern.compile("^微信(助手)?"),
            qqMusicPattern = Pattern.compile("^QQ音乐$", Pattern.CASE_INSENSITIVE),
            ximalayaPattern = Pattern.compile("(^喜马拉雅$)|(^喜马拉雅FM$)"),
            netRadioPattern = Pattern.compile("^(网络)?电台"),
            playerPattern = Pattern.compile("^播放器"),
            settingsPattern = Pattern.compile("设置"),
            appManagePattern = Pattern.compile("应用管理");

    private TxzBizDefault() {
    }

    /**
     * Same double-checked lazy creation as the other singletons: one lock, taken only while the
     * instance is still null.
     */
    public static TxzBizDefault getInstance() {
        if (instance == null) {
            synchronized (TxzBizDefault.class) {
                if (instance == null) {
                    instance = new TxzBizDefault();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor){
        if(matchOpenHomePage(text)){
            return true;
        }
        return false;
    }

    private boolean matchOpenHomePage(String text){
        if(TextUtils.isEmpty(text)) {
           return false;
        }
        // Only a Succeed result from the listener triggers the switch and returns true; any other
        // result leaves the text unhandled.
        if(open_page_home.matcher(text).matches()
                    || open_page_home2.matcher(text).matches()){
            VoiceSlaver.ProcessResult processResult = pageListener.dealPageResult(text);
            if (processResult.getResult() == VoiceSlaver.ProcessResultCode.Succeed) {
                // During multi-select, the pending spoken callbacks are cleared and the switch
                // runs on the main thread 300 ms later; otherwise it happens at once on the
                // calling thread.
                if(VoicePresenter.getPresenter().isMultiSelect()){
                    L.d(TAG,"multi exit");
                    VoiceStateProxy.get().clearAllCallBackWaitSpeechFinish();
                    CBThreadPoolExecutor.runOnMainThread(() -> PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().switchEc2MainPage("TxzBizDefault.matchOpenHomePage"), 300);
                }else{
                    PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().switchEc2MainPage("TxzBizDefault.matchOpenHomePage");
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void doShowing(TxzShowingObject obj){
        // Same home check for displayed results; the returned boolean is only logged.
        if(matchOpenHomePage(obj.getText())){
            L.d(TAG,"doShowing, matchOpenHomePage");
        }
    }

    @Override
    public String[] getBizTypes() {
        // The second domain is the one processHomePageDomain acts on.
        return new String[]{"com.txznet.chat","com.txznet.homepage"};
    }

    @Override
    public String getStatFriendlyName() {
        return "页面跳转";
    }

    /**
     * Upper-cases first so Latin letters compare alike: '喜马拉雅fm' becomes '喜马拉雅FM' and yields 11.
     * Patterns are tried in order, and -1 means none fit. Because matches() needs the whole
     * string, '导航' gives 1 but '打开导航' gives -1.
     */
    public int asrPage(String command_name) {
        int pageId = -1;
        command_name = command_name.toUpperCase();
        if (mapPattern.matcher(command_name).matches()) {
            pageId = 1;
        } else if (musicPattern.matcher(command_name).matches()) {
            pageId = 14;
        } else if (talkRewardPattern.matcher(command_name).matches()) {
            pageId = 4;
        } else if (qqMusicPattern.matcher(command_name).matches()) {
            pageId = 12;
        } else if (netRadioPattern.matcher(command_name).matches()) {
            pageId = 13;
        } else if (ximalayaPattern.matcher(command_name).matches()){
            pageId = 11;
        } else if (playerPattern.matcher(command_name).matches()) {
            pageId = 104;
        } else if (settingsPattern.matcher(command_name).matches()) {
            pageId = 120;
        } else if (appManagePattern.matcher(command_name).matches()) {
            pageId = 17;
        }
        return pageId;
    }

    /**
     * Does nothing without a listener. Otherwise the result always goes to
     * VoicePresenter.asrTools, whether or not the presenter is alive, and switchEasyConnect is
     * cleared when speech is allowed.
     */
    public void asrPageForPermission(int pageAction, boolean dontTTS) {
        if (pageListener != null) {
            VoiceSlaver.ProcessResult processResult = pageListener.dealPermissionAction(pageAction, dontTTS);
            if (!dontTTS) {
                processResult.switchEasyConnect = false;
            }
            VoicePresenter.getPresenter().asrTools(new SRData(), processResult);
        }
    }

    /**
     * Defaults to a silent action.
     */
    public void asrPage(int pageAction){
        asrPage(pageAction,true);
    }
 
    public void asrPage(int pageAction, boolean dontTTS) {
        if (pageListener != null) {
            VoiceSlaver.ProcessResult processResult = pageListener.dealPageAction(pageAction, dontTTS);
            if (!dontTTS) {
                processResult.switchEasyConnect = false;
            }
            // With a live presenter, a result carrying TTS text is delivered 400 ms later on the
            // pool, and one without TTS text goes at once. Without a live presenter, the result
            // goes to MvWDispatcher.
            if (VoicePresenter.getPresenter().isAlive()) {
                L.e(TAG, "result tts == " + processResult.getTTS());
                if (processResult.getTTS() != null && processResult.getTTS().length() > 0) {
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> VoicePresenter.getPresenter().asrTools(new SRData(), processResult), 400);
                } else {
                    VoicePresenter.getPresenter().asrTools(new SRData(), processResult);
                }
            } else {
                MvWDispatcher.get().asrTools(processResult);
            }
        }
    }

    public void setPageActionListener(PageActionListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Returns true for the homepage domain whenever the listener and text are present, even if the
     * listener finds no match, so the caller treats the object as handled. Any other domain, a
     * missing listener or empty text gives false.
     */
    public boolean processHomePageDomain(TxzShowingObject object, TxzProcessInterceptor txzInterceptor) {
        final String domain = object.getDomain();
        if ("com.txznet.homepage".equals(domain)) {
            if (pageListener == null) {
                L.w(TAG, "isHomePageDomain() return false because listener is null object: " + object);
                return false;
            }
            String text = object.getText();
            if (text.isEmpty()) {
                L.w(TAG, "isHomePageDomain() return false because text is empty object: " + object);
                return false;
            }
            VoiceSlaver.ProcessResult processResult = pageListener.buildHomePageResult(text);
            if (processResult.getResult() == VoiceSlaver.ProcessResultCode.Succeed) {
                L.w(TAG, "[" + domain + "] matcher back car home");
                if (VoicePresenter.getPresenter().isAlive()) {
                    VoicePresenter.getPresenter().asrTools(new SRData(), processResult);
                } else {
                    MvWDispatcher.get().asrTools(processResult);
                }
            } else {
                L.e(TAG, "[" + domain + "] no matcher object: " + object);
            }
            return true;
        }
        return false;
    }
}
