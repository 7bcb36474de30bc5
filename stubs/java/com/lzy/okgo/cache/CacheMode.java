// Stands in for OkGo 3.x (com.lzy.okgo), which no registry serves: the cache modes the app names.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Every request goes to the network; nothing is read from or written to a cache. */
    NO_CACHE
}
