package com.bw.yml;

/**
 * Where a file uri points: "file://path" or "assets://path"; anything else is taken as a plain
 * path.
 */
enum SourceScheme {
    FILE("file"), ASSETS("assets"), UNKNOWN("");

    private final String uriPrefix;

    SourceScheme(String scheme) {
        // UNKNOWN gets "://" as its prefix. ofUri never tests it, and crop leaves plain paths
        // unchanged.
        uriPrefix = scheme + "://";
    }

    static SourceScheme ofUri(String uri) {
        if (uri != null) {
            for (SourceScheme scheme : new SourceScheme[]{FILE, ASSETS}) {
                if (uri.startsWith(scheme.uriPrefix)) {
                    return scheme;
                }
            }
        }
        return UNKNOWN;
    }

    /** The uri without its scheme prefix. */
    String crop(String uri) {
        return uri.startsWith(uriPrefix) ? uri.substring(uriPrefix.length()) : uri;
    }
}
