/*
 * Detects and opens a session with a camera reached through the CamWrapper library. connectGpWifi
 * resolves the camera host and makes a plain TCP probe. It then asks CamWrapper to connect and
 * polls its status once a second until the session is up or a retry budget runs out.
 * CamWrapper.COMMAND_URL is static state shared with the library and is updated here before
 * connecting. executeCommandLine separately runs a system command with a time limit, handing the
 * blocking wait to a ProcessWaiter thread.
 */
package com.calrorel.camera.lingtong;

import android.text.TextUtils;

import com.calrorel.camera.base.BaseCamera;
import com.calrorel.camera.product.IGPCamera;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.WifiUtil;

import generalplus.com.GPCamLib.CamWrapper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.TimeoutException;

import timber.log.Timber;

public class GPCamera extends BaseCamera implements IGPCamera {
    public GPCamera() {
        super();
        product = 6;
    }

    /**
     * Returns the command's exit code if it finishes within timeoutMillis and otherwise throws
     * TimeoutException. join(0) waits without limit, so a timeout of zero never times out. The
     * finally block destroys the process in every outcome, which stops it on timeout.
     */
    public static int executeCommandLine(String command, long timeoutMillis) throws IOException, InterruptedException, TimeoutException {
        Process process = Runtime.getRuntime().exec(command);
        ProcessWaiter processWaiter = new ProcessWaiter(process);
        processWaiter.start();

        try {
            processWaiter.join(timeoutMillis);
            Integer exitCode = processWaiter.exitCode;
            if (exitCode == null) {
                throw new TimeoutException();
            }
            return exitCode.intValue();
        } catch (InterruptedException ex) {
            // Interrupt the waiter so it stops blocking, and restore this thread's interrupt flag
            // before rethrowing.
            processWaiter.interrupt();
            Thread.currentThread().interrupt();
            throw ex;
        } finally {
            process.destroy();
        }
    }

    @Override
    public boolean connectGpWifi() {
        boolean bCanConnect = false;

        String _url = WifiUtil.getInstance().getCameraHostName();
        LogUtils.i("cameraIp " + _url);
        // An empty host name keeps whatever COMMAND_URL already holds.
        if (!TextUtils.isEmpty(_url)) {
            CamWrapper.COMMAND_URL = _url;
        }

        // 完成检查gpcam wifi
        try {
            Socket socket = new Socket();
            // Reachability probe. The port comes from the gp.cmd.port system property and defaults
            // to 8081, the connect gives up after 5 seconds, and the socket is closed right away.
            SocketAddress remoteAddr = new InetSocketAddress(CamWrapper.COMMAND_URL, Integer.getInteger("gp.cmd.port", 8081));  // the "gp.cmd.port" setting, as CamWrapper
            socket.connect(remoteAddr, 5000);
            socket.setSoTimeout(2000);
            socket.close();
            bCanConnect = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.i("gpcam connectGpWifi " + ex);
        }

        Timber.tag("GPCamera").d("connectGpWifi=%s", bCanConnect);

        if (!bCanConnect) {
            return false;
        }

        if (TextUtils.isEmpty(CamWrapper.COMMAND_URL)) {
            return false;
        }

        // 连接到GP设备, 准备从相机取文件
        CamWrapper.getComWrapperInstance().GPCamConnectToDevice(CamWrapper.COMMAND_URL, 8081);

        // Reset so the result now reflects only the session status polled below.
        bCanConnect = false;
        boolean waitConnectCompletedFlag = true;
        // Budget of polls that return status 3 or 10. At one poll per second, 20 of them end the
        // wait after about 20 seconds. Other status values leave the counter unchanged.
        int wait_times = 20;
        while (waitConnectCompletedFlag) {
            try {
                //每一轮等待1秒
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            int ret = CamWrapper.getComWrapperInstance().GPCamGetStatus();
            switch (ret) {
                // After the session is up, sets the download directory and requests the Menu.xml
                // parameter file before reporting success.
                case 2:
                    //连接已建立
                    CamWrapper.getComWrapperInstance().SetGPCamSetDownloadPath(IGPCamera.strSaveDirectory);
                    CamWrapper.getComWrapperInstance().SetGPCamSendGetParameterFile("Menu.xml");
                    CamWrapper.getComWrapperInstance().GPCamGetStatus();
                    bCanConnect = true;
                    waitConnectCompletedFlag = false;
                    break;
                case 3:
                    // 等待次数用完后断开
                    wait_times--;
                    if (wait_times == 0) {
                        waitConnectCompletedFlag = false;
                        bCanConnect = false;
                        try {
                            CamWrapper.getComWrapperInstance().GPCamDisconnect();
                        } catch (Exception ex) {
                        }
                    }
                    break;
                case 10:
                    // 等待次数用完后断开
                    wait_times--;
                    if (wait_times == 0) {
                        waitConnectCompletedFlag = false;
                        bCanConnect = false;
                        CamWrapper.getComWrapperInstance().GPCamDisconnect();
                    }
                    break;
                default:
                    break;
            }
        }
        return bCanConnect;
    }
}
