package net.fennora.sytaren.speech;

/**
 * Where a voice session was opened from. The value is the key passed in the "speechSource" extra
 * of the speech pages.
 */
public enum SpeechSource {
    GLOBAL("global"),
    NAVI("navi"),
    MUSIC("music"),
    PHONE("phone"),
    ROUTE("route"),
    WEIXIN("weixin"),
    /**
     * Keys need not follow the constant name: "weixin_simple" gives SIMPLE_WEIXIN, while
     * "simple_weixin" gives GLOBAL.
     */
    SIMPLE_WEIXIN("weixin_simple"),
    WEIXIN_REPLY("weixin_reply"),
    HOME_ADDRESS("home_address"),
    COMPANY_ADDRESS("company_address"),
    SIMPLE_NAVI("navi_simple"),
    SEARCH_MUSIC("search_music"),
    SEARCH_XMLY("search_xmly");

    private final String value;

    SpeechSource(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unknown or null keys fall back to GLOBAL.
     */
    public static SpeechSource getSourceFromString(String value) {
        if (value != null) {
            for (SpeechSource source : values()) {
                // Case is ignored, so "NAVI" and "navi" both give NAVI.
                if (source.value.equalsIgnoreCase(value)) {
                    return source;
                }
            }
        }
        // An empty string also falls back here.
        return GLOBAL;
    }
}
