package net.fennora.sytaren.music.xmly.request;

/**
 * A call of the Ximalaya open API. The subclass names the path (file) and holds the parameters as
 * its own fields; XMLYOkHttp3Manager sends every non-static field of the subclass, adds the app's
 * credentials and signs them. The server is a setting: the system property "fennora.xmly.server"
 * (by default "fennora.server", this machine).
 */
public abstract class XMLYRequest {

    public abstract String file();

    /**
     * The base address of the open API, ending with "/".
     */
    protected static String server() {
        // fennora.xmly.server wins. Otherwise "/xmly" is appended to fennora.server or its
        // default.
        String server = System.getProperty("fennora.xmly.server",
                System.getProperty("fennora.server", "http://127.0.0.1:8080") + "/xmly");
        return server.endsWith("/") ? server : server + "/";
    }

    public String url() {
        String file = file();
        // One leading slash is dropped so paths like "/oauth2/refresh_token" never give "//".
        return server() + (file.startsWith("/") ? file.substring(1) : file);
    }
}
