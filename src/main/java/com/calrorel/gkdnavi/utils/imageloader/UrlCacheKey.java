/*
 * Glide cache key that identifies an image only by its URL, treating a null URL as the empty
 * string in equality, hashing and digest bytes.
 */
package com.calrorel.gkdnavi.utils.imageloader;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class UrlCacheKey implements Key {
    public final String url;
    public int hash;
    public byte[] cacheKeyBytes;

    public UrlCacheKey(String url) {
        this.url = url;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof UrlCacheKey) {
            UrlCacheKey other = (UrlCacheKey) o;
            String urlString = this.url == null ? "" : this.url;
            String otherUrl = other.url == null ? "" : other.url;
            return urlString.equals(otherUrl);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is computed lazily and cached; a result of 0, as for an empty URL, is
        // recomputed on every call.
        if (hash == 0) {
            String urlString = this.url == null ? "" : this.url;
            hash = 31 * urlString.hashCode();
        }
        return hash;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        if (cacheKeyBytes == null) {
            String urlString = this.url == null ? "" : this.url;
            // CHARSET comes from Glide's Key interface; the bytes are computed once and reused for
            // every digest update.
            cacheKeyBytes = urlString.getBytes(CHARSET);
        }
        messageDigest.update(cacheKeyBytes);
    }
}
