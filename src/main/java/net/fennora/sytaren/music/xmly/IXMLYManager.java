package net.fennora.sytaren.music.xmly;

import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuthInfo;

import net.fennora.sytaren.music.xmly.request.XMLYRequest;

/**
 * The Ximalaya open API client.
 */
public interface IXMLYManager {

    /**
     * Both calls report only through the callback and return nothing.
     */
    void GET(XMLYRequest request, Callback callback);

    void POST(XMLYRequest request, Callback callback);

    /**
     * The page where the user logs in to the Ximalaya account.
     */
    String getLoginUrl();

    XmlyAuthInfo getAuthInfo();
}
