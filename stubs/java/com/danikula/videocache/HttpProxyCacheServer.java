// Stands in for AndroidVideoCache (com.danikula.videocache), which no registry serves: the player is given the
// source URL itself, so videos stream straight from their source without a local cache.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
