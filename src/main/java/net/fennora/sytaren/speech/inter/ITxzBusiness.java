package net.fennora.sytaren.speech.inter;

import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.txz.TxzShowingObject;

/**
 * A skill registered with the TXZ engine. TxzVoiceManager hands it the recognised objects whose
 * type matches its biz types, and the commands it gets in and outside a dialog.
 */
public interface ITxzBusiness extends ITxzController {

    /**
     * Called once when the skill is registered with the engine.
     */
    void setComponent();

    /**
     * Runs when the skill starts, after setComponent has registered it.
     */
    void onInit();

    /**
     * Ends the skill, and no engine objects are handed to it afterwards.
     */
    void onDestroy();

    /**
     * The car reports which of its pages is shown.
     */
    void receiveCarPage(int page);

    /**
     * A recognised object of the skill's type is being shown.
     */
    void doShowing(TxzShowingObject object);

    /**
     * Whether the skill handles the choice in a list it showed.
     */
    boolean isSelectBiz();

    /**
     * A command inside a question-and-answer dialog.
     *
     * @return true when the skill took it
     */
    boolean processInterceptorInDialog(TxzShowingObject object, IProcessInterceptor interceptor);

    /**
     * The page of a choice list the skill shows, or null.
     */
    PageDataInfo getPageInfo();
}
