/*
 * Runnable that triggers AMapReflectUtil's GLTextureView notify-all hook when run.
 */
package net.fennora.sytaren.navi.layer;

import com.amap.api.reflect.AMapReflectUtil;

class MirrorNaviMapGlTextureNotify implements Runnable{

    @Override
    public void run() {
        AMapReflectUtil.GLTextureView_notifyAll();
    }
}
