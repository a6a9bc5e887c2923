/*
 * Base class for speech business handlers that gives empty or fixed defaults for the
 * ITxzController and ITxzBusiness callbacks, so subclasses override only what they need. It also
 * uploads stats on doAction, offers isPhone, which combines virtual-map, LHU config and connection
 * state, and maps ProcessingType codes to names.
 */
package net.fennora.sytaren.speech.inter;

import android.app.Application;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.utils.Config;

public abstract class TxzBusiness implements ITxzController, ITxzBusiness {


    public void doAction(int skill) {
        // Stats are uploaded under the subclass's getStatFriendlyName only while the voice
        // presenter is alive.
        if (VoicePresenter.getPresenter().isAlive())
            EngineManager.uploadStats("", getStatFriendlyName(), true);
    }

    /**
     * True when the car side reports a virtual map, when Config.isLHU holds, or when neither
     * projection is connected nor a PXC connection is in progress. Example: with projection
     * connected, no virtual map and not LHU, the result is false.
     */
    protected boolean isPhone() {
        Application application = MainApplication.getInstance();
        if (PXCService.getInstance(application).getPXCForCar().isVirtualMap()) {
            return true;
        }
        if (Config.isLHU()) {
            return true;
        }
        return !MediaProjectService.getInstance().isProjectionConnected()
                && !PXCService.getInstance(application).getPXCForCar().isConnecting();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CarPage {

    }

    @Override
    public void onDestroy() {

    }

    public void newSession() {
    }

    /**
     * The default result is 1 regardless of the arguments.
     */
    public int isConflictWord(boolean showing, TxzShowingObject object) {
        return 1;
    }

    @Override
    public void onInit() {
    }


    @Override
    public void receiveCarPage(@CarPage int page) {
    }

    @Override
    public boolean processInterceptorInDialog(TxzShowingObject object, IProcessInterceptor interceptor) {
        return false;
    }
    @Override
    public PageDataInfo getPageInfo() {
        return null;
    }

    @Override
    public void setComponent() {

    }

    @Override
    public boolean isSelectBiz() {
        return false;
    }

    @Override
    public void doShowing(TxzShowingObject myObject) {

    }

    public static String getProcessingTypeStr(int processingType) {
        // NONE (1) and any value outside these constants map to "NONE".
        switch (processingType) {
            case ProcessingType.SELF_INTERCEPT:
                return "SELF_INTERCEPT";
            case ProcessingType.SUPER_INTERCEPT:
                return "SUPER_INTERCEPT";
            case ProcessingType.SCENE_INTERCEPT:
                return "SCENE_INTERCEPT";
        }
        return "NONE";
    }
}
