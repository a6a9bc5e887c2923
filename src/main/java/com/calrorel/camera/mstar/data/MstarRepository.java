package com.calrorel.camera.mstar.data;

import android.util.Xml;

import com.calrorel.camera.mstar.CameraCommand;
import com.example.ipcamera.domain.FileDomain;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.videolan.vlc.util.DomParseUtils;

/**
 * Settings of the connected MStar camera: its menu (cammenu.xml) and the current values
 * (Config.cgi?action=get&property=Camera.Menu.*).
 * <p>
 * The menu is {@code <camera><menu id="Videores" title="..."><item id="1080P30"/>...</menu>...
 * </camera>}; screens address a menu by its position in that file (0 video resolution, 1 photo
 * resolution, 2 loop recording, 5 white balance, 7 motion detection, 9 exposure, 12 format,
 * 13 parking monitor, 18 date stamp, 21 factory reset, 22 card info).
 */
public class MstarRepository implements MstarDataSource {

    public static class Menu {
        /** the property the value is set under */
        public String id;
        public String title;
        /** the option values */
        public final List<String> items = new ArrayList<>();

        /**
         * Returns the live list, not a copy, so a caller's changes alter the menu itself.
         */
        public List<String> GetMenuItemIdList() {
            return items;
        }
    }

    private static final MstarRepository instance = new MstarRepository();

    /**
     * The parsed menu, shared by every screen.
     */
    public static List<Menu> menu;

    /**
     * Raw values as the camera reports them; each stays null until it is set.
     */
    public String videoRes;
    public String imageRes;
    public String mtd;
    public String awb;
    public String flicker;
    public String ev;
    public String firmwareVersion;
    public String gSensor;
    public String sd0;
    public String parkingMonitor;
    public String powerOnGSensor;
    public String timelapse;
    public String timelapseTime;
    public String loopingVideo;
    public String soundRecord;
    public String voiceSwitch;
    public String dateLogoStamp;
    public String voiceControl;
    public String code8567;
    public String sentinelMode;

    public static MstarRepository getInstance() {
        return instance;
    }

    /**
     * Menu number index, or null when the camera's menu has no such entry (or none was read).
     */
    public Menu GetAutoMenu(int index) {
        // Read once into a local so that a replacement of the menu cannot slip in between the
        // bounds check and the get.
        List<Menu> menus = menu;
        if (menus == null || index < 0 || index >= menus.size()) {
            return null;
        }
        return menus.get(index);
    }

    public List<Menu> parseMenu(InputStream inputStream) throws IOException, XmlPullParserException {
        List<Menu> menus = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        // The stream is decoded as UTF-8, whatever encoding the XML itself declares.
        parser.setInput(inputStream, "UTF-8");
        Menu current = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("menu".equalsIgnoreCase(tag)) {
                    current = new Menu();
                    // The id and title are null when the attribute is missing.
                    current.id = parser.getAttributeValue(null, "id");
                    current.title = parser.getAttributeValue(null, "title");
                } else if ("item".equalsIgnoreCase(tag) && current != null) {
                    String id = parser.getAttributeValue(null, "id");
                    // An item without an id attribute uses its trimmed text, so
                    // <item>1080P30</item> and <item id="1080P30"/> give the same option.
                    if (id == null) {
                        id = parser.nextText().trim();
                    }
                    current.items.add(id);
                }
            } else if (event == XmlPullParser.END_TAG && "menu".equalsIgnoreCase(parser.getName()) && current != null) {
                menus.add(current);
                current = null;
            }
            event = parser.next();
        }
        return menus;
    }

    @Override
    public void initDataSource(DataSourceSimpleCallBack callBack) {
        // The reply goes to MenuResponseListener together with this repository and the callback.
        CameraCommand.asynSendRequest(CameraCommand.commandCameraMenuUrl(), new MenuResponseListener(this, callBack));
    }

    @Override
    public void getStatus(DataSourceSimpleCallBack callBack) {
        CameraCommand.asynSendRequest(CameraCommand.commandCameraMenuStatusUrl(), new StatusResponseListener(this, callBack));
    }

    /**
     * Front lens videos, newest first (first page of the DCIM folder).
     */
    @Override
    public void getFileList(GetFileListCallback listener) {
        // count=32 and from=0 ask for at most 32 entries starting at the first. backward=1 gives
        // them newest first.
        String url = "http://" + CameraCommand.getCameraIp() + CameraCommand.CGI
                + "?action=dir&property=DCIM&format=all&count=32&from=0&backward=1";
        CameraCommand.asynSendRequest(url, new CameraCommand.RequestListener() {
            @Override
            public void onResponse(String response) {
                // A null or malformed reply reports failed with the exception's message, which may
                // itself be null.
                try {
                    List<FileDomain> files = new DomParseUtils().parseMstarFileXml(
                            new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8)));
                    listener.success(files);
                } catch (Exception e) {
                    listener.failed(e.getMessage());
                }
            }

            @Override
            public void onErrorResponse(String error) {
                listener.failed(error);
            }
        });
    }

    public String getFWVersionRet() {
        return firmwareVersion;
    }

    public String getLoopVideoRet() {
        return loopingVideo;
    }

    public String getVideoresRet() {
        return videoRes;
    }

    public String getImageresRet() {
        return imageRes;
    }

    public void setVideoresRet(String videoRes) {
        this.videoRes = videoRes;
    }

    public void setImageresRet(String imageRes) {
        this.imageRes = imageRes;
    }

    public String getGsensorRet() {
        return gSensor;
    }

    public String getEVRet() {
        return ev;
    }

    public String getAWBRet() {
        return awb;
    }

    public String getParkingMonitor() {
        return parkingMonitor;
    }

    public String getPowerOnGSensor() {
        return powerOnGSensor;
    }

    public String getSoundRecord() {
        return soundRecord;
    }

    public String getDateLogoStamp() {
        return dateLogoStamp;
    }

    public String getSentinelMode() {
        return sentinelMode;
    }

    /**
     * Picture-in-picture layout (key 8567).
     */
    public String getM8567() {
        return code8567;
    }
}
