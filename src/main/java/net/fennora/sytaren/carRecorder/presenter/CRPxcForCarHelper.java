/*
 * Links a screen to the car connection. onCreate registers this object as both the connect and the
 * disconnect callback and announces page 22 as open, and onDestroy unregisters it and announces
 * the page closed. When run as a callback, run reads the current connection state and sends the
 * screen's handler message 5 if connecting or 4 otherwise. onCreate must come first, because it
 * sets the handler and connection fields that the other methods use.
 */
package net.fennora.sytaren.carRecorder.presenter;

import android.content.Context;
import android.os.Handler;

import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_STATUS;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.RemoveableRunnable;
import net.fennora.sytaren.utils.L;

public class CRPxcForCarHelper extends RemoveableRunnable {

    private Handler handler;
    private PXCForCar pxcForCar;

    public CRPxcForCarHelper() {
    }

    @Override
    public void run() {
        boolean connecting = pxcForCar.isConnecting();
        L.d(getClass().getName(), "pxcForCar.connecting = " + connecting);
        if(connecting){
            handler.sendEmptyMessage(5);
        } else {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public boolean removeWhenExecute() {
        return false;
    }

    public boolean isConnecting(){
        boolean connecting = pxcForCar.isConnecting();
        return connecting;
    }

    public void onCreate(Context context,Handler handler){
        this.handler = handler;
        pxcForCar = PXCService.getInstance(context).getPXCForCar();
        // The same object is added to both lists, so any connect or disconnect event leads to run,
        // which re-reads the state instead of relying on which event fired.
        pxcForCar.addDisconnectCallBack(this);
        pxcForCar.addConnectCallBack(this);


        ECP_P2C_PAGE_STATUS setPageStatus = new ECP_P2C_PAGE_STATUS(context);
        // Sends page 22 as open on create; onDestroy sends it as closed. Both are sent only when a
        // connection exists.
        setPageStatus.setPageStatus(22,ECP_P2C_PAGE_STATUS.ECP_APP_PAGE_STATUS_OPEN);
        pxcForCar.addSendCmdIfConnected(setPageStatus);
    }

    public void onDestroy(Context context){
        pxcForCar.removeDisconnectCallBack(this);
        pxcForCar.removeConnectCallBack(this);

        ECP_P2C_PAGE_STATUS setPageStatus = new ECP_P2C_PAGE_STATUS(context);
        setPageStatus.setPageStatus(22,ECP_P2C_PAGE_STATUS.ECP_APP_PAGE_STATUS_CLOSE);
        pxcForCar.addSendCmdIfConnected(setPageStatus);
    }

}
