package net.fennora.sytaren.sdk_communication;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.fennora.sytaren.activate.sdk.LicenseHttpApi;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.utils.L;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The SAE licence server that activates head units (CarActivateCallBack, MCUActivateCallBack,
 * the map licences). Requests go to the environment's activate URL through LicenseHttpApi; the
 * answers are XML {@code <Doc><state/><data/><setInfo/></Doc>}, state "1" meaning granted.
 */
public class SAELicenseHelper {
    private static final String TAG = "SAELicenseHelper";

    private SAELicenseHelper() {
    }

    /**
     * The licence server address, or "" when the environment names none (the callers then wait).
     */
    public static String SAE_WEBSITE() {
        // Catches Throwable, so a missing or failing BuildConfigBridge setup gives "" instead of
        // throwing to callers.
        try {
            String url = BuildConfigBridge.getImpl().getEnvironment().getUrlActivate();
            return url == null ? "" : url;
        } catch (Throwable e) {
            L.e(TAG, e);
            return "";
        }
    }

    public static String getHttpResponseDirectly(String params) throws Exception {
        return getHttpResponseDirectly(SAE_WEBSITE(), params);
    }

    public static String getHttpResponseDirectly(String url, String params) throws Exception {
        // A missing address throws before any request is made, so nothing is sent to an empty URL.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("no licence server address");
        }
        return LicenseHttpApi.getHttpResponseDirectly(url, params);
    }

    /**
     * The state, data and setInfo of an answer; null when it has no state.
     */
    public static CertInfo getCertInfo(String response) throws XPathExpressionException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        // The bytes are wrapped anew for each query, because an InputSource stream can be read
        // only once.
        byte[] bytes = response.trim().getBytes(StandardCharsets.UTF_8);
        XPath xpath = XPathFactory.newInstance().newXPath();
        // Only the first state node counts. Without one the whole answer is null, even if data is
        // present.
        NodeList state = (NodeList) xpath.evaluate("/Doc/state", new InputSource(new ByteArrayInputStream(bytes)), XPathConstants.NODESET);
        if (state == null || state.getLength() == 0) {
            return null;
        }
        CertInfo info = new CertInfo();
        info.status = state.item(0).getTextContent();
        NodeList data = (NodeList) xpath.evaluate("/Doc/data", new InputSource(new ByteArrayInputStream(bytes)), XPathConstants.NODESET);
        if (data != null && data.getLength() > 0) {
            // data and setInfo stay null when their nodes are absent.
            info.Data = data.item(0).getTextContent();
        }
        NodeList setInfo = (NodeList) xpath.evaluate("/Doc/setInfo", new InputSource(new ByteArrayInputStream(bytes)), XPathConstants.NODESET);
        if (setInfo != null && setInfo.getLength() > 0) {
            info.setInfo = setInfo.item(0).getTextContent();
        }
        return info;
    }

    /**
     * Raw text of the answer's nodes. status is "1" when the licence is granted.
     */
    public static class CertInfo {
        public String status;
        public String Data;
        public String setInfo;
    }

    /**
     * The activation commands fall back to a built-in password kept as hidden text. Hidden
     * strings are not decoded in this module: dec() gives "", so a car that sends no password
     * is asked with an empty one.
     */
    public static class B64 {
        private B64() {
        }

        public static String dec(String hidden) {
            return "";
        }
    }
}
