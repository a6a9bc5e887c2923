/*
 * Turns a message code into an authorization step and then a product selection reported to the
 * owning CameraFactory. Code 0 reports success at once and starts authorizeBg. Any other code sets
 * the default network, authorizes against the current Wi-Fi BSSID, and passes the code and the
 * returned status to handleResult. handleResult saves the factory's ssid and writes the static
 * CameraFactory.PRODUCT. For code 6 it also makes sure a menu XML is loaded before reporting.
 * Every report goes through cameraFactory.callback and is skipped while that callback is null.
 */
package com.calrorel.camera;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrorel.camera.bean.CameraFactoryRtnMsg;
import com.calrorel.camera.product.IGPCamera;
import com.calrorel.gkdnavi.utils.AuthorizationClient;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.example.ipcamera.application.BsdzApplication;

import generalplus.com.GPCamLib.CamWrapper;
import generalplus.com.GPCamLib.GPXMLParse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

public final class CameraHandler extends Handler {
    public final CameraFactory cameraFactory;

    /**
     * The looper decides which thread handleMessage runs on.
     */
    public CameraHandler(CameraFactory cameraFactory, Looper looper) {
        super(looper);
        this.cameraFactory = cameraFactory;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (cameraFactory.callback != null) {
                cameraFactory.callback.handlerCallback(new CameraFactoryRtnMsg(0));
            }
            AuthorizationClient.authorizeBg();
        } else {
            // Boxed so the authorization lambda below can capture it and hand it to handleResult
            // together with the status.
            Integer state = msg.what;

            // Runs before authorize, so this network setting is in place before the BSSID is read
            // and the request is made.
            WifiUtil.setDefaultNetwork(true);
            // Nothing after this line waits for the result; handleResult runs whenever authorize
            // delivers its status to the lambda.
            AuthorizationClient.authorize(WifiUtil.getInstance().currentBssid(BsdzApplication.getAppContext()), status -> handleResult(state, status));
        }
    }

    public final void handleResult(Integer r, int status) {
        // Status 2 reports code -1 and stops there, without saving the SSID or touching PRODUCT;
        // every other status goes on to the switch.
        if (status == 2) {
            if (cameraFactory.callback != null) {
                cameraFactory.callback.handlerCallback(new CameraFactoryRtnMsg(-1));
            }
        } else {
            String ssid = cameraFactory.ssid;
            // Saved under last_ssid before the switch, so a code with no case below, such as 3,
            // still stores it but reports nothing.
            SpUtils.putString(BsdzApplication.getAppContext(), "last_ssid", ssid);

            // Callback codes repeat r, but PRODUCT does not always. For example, r = 1 sets
            // PRODUCT 2 and r = 6 sets PRODUCT 4, while 5, 8, 13 and 14 map to themselves and r =
            // 0 leaves PRODUCT unchanged.
            switch (r) {
                case 0:
                    if (cameraFactory.callback != null) {
                        cameraFactory.callback.handlerCallback(
                                new CameraFactoryRtnMsg(0));
                    }
                    break;
                case 1:
                    CameraFactory.PRODUCT = 2;
                    if (cameraFactory.callback != null) {
                        cameraFactory.callback.handlerCallback(
                                new CameraFactoryRtnMsg(1));
                    }
                    break;
                case 5:
                    CameraFactory.PRODUCT = 5;
                    if (cameraFactory.callback != null) {
                        cameraFactory.callback.handlerCallback(
                                new CameraFactoryRtnMsg(5));
                    }
                    break;
                case 6:
                    StringBuilder sb = new StringBuilder();
                    sb.append(IGPCamera.strSaveDirectory).append("/Menu.xml");
                    final String path = sb.toString();
                    // Created once and kept on the factory, so later code-6 results reuse the same
                    // parser.
                    if (cameraFactory.xmlParser == null) {
                        cameraFactory.xmlParser = new GPXMLParse();
                    }
                    cameraFactory.xmlParser.GetCategories();
                    // Only a factory without a menu resets menuState and menuLoaded and parses
                    // Menu.xml from the save directory; an existing menu is kept as it is.
                    if (cameraFactory.menu == null) {
                        cameraFactory.menuState = 0;
                        cameraFactory.menuLoaded = false;

                        cameraFactory.parseMenu(path);
                    }
                    // Reached when parsing did not set menuLoaded, or when a menu already existed
                    // but menuLoaded is still false; the bundled default menu is then used
                    // instead.
                    if (!cameraFactory.menuLoaded) {
                        CamWrapper.bIsDefault = true;
                        //check if default XML exists
                        File xmlFile = new File(PathUtil.join(IGPCamera.strSaveDirectory, "/"), "Default_Menu.xml");
                        // The asset is copied only when the file is absent, so a copy already on
                        // disk is reused as it stands.
                        if (!xmlFile.exists()) {
                            AssetManager assetManager = UIUtils.getContext().getAssets();
                            InputStream inputStream;
                            try {
                                inputStream = assetManager.open("Default_Menu.xml");
                                OutputStream out = new FileOutputStream(xmlFile);
                                // Copies in 1024-byte chunks until read returns -1 at end of
                                // stream.
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = inputStream.read(buf)) != -1) {
                                    out.write(buf, 0, len);
                                }
                                inputStream.close();
                                out.close();
                            } catch (IOException e) {
                                Timber.tag("tag").e(e.getMessage());
                            }
                        }
                        cameraFactory.loadDefaultMenu(IGPCamera.strSaveDirectory + "/Default_Menu.xml");
                    }
                    // Set only after the menu work, so PRODUCT becomes 4 once a menu is loaded or
                    // the default has been tried.
                    CameraFactory.PRODUCT = 4;
                    if (cameraFactory.callback != null) {
                        cameraFactory.callback.handlerCallback(
                                new CameraFactoryRtnMsg(6));
                    }
                    break;
                case 8:
                    CameraFactory.PRODUCT = 8;
                    if (cameraFactory.callback != null) {
                        cameraFactory.callback.handlerCallback(
                                new CameraFactoryRtnMsg(8));
                    }
                    break;
                case 13:
                    CameraFactory.PRODUCT = 13;
                    if (cameraFactory.callback != null) {
                        cameraFactory.callback.handlerCallback(
                                new CameraFactoryRtnMsg(13));
                    }
                    break;
                case 14:
                    CameraFactory.PRODUCT = 14;
                    if (cameraFactory.callback != null) {
                        cameraFactory.callback.handlerCallback(
                                new CameraFactoryRtnMsg(14));
                    }
                    break;
            }
        }
    }

}
