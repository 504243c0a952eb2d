/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, which no registry
 * here serves). It caches nothing: getProxyUrl hands back the original URL, so players stream
 * straight from the server.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    private final long maxCacheSize;
    private final int maxCacheFilesCount;

    private HttpProxyCacheServer(Builder builder) {
        this.maxCacheSize = builder.maxCacheSize;
        this.maxCacheFilesCount = builder.maxCacheFilesCount;
    }

    public HttpProxyCacheServer(Context context) {
        this(new Builder(context));
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        return url;
    }

    public boolean isCached(String url) {
        return false;
    }

    public void shutdown() {
    }

    public static final class Builder {
        private final Context context;
        private long maxCacheSize = 512L * 1024 * 1024;
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
