package org.galradex.common.smarthttp;

import cc.zuv.android.database.SmartRecord;

import java.util.List;

import org.galradex.common.persist.CacheHttp;

/**
 * Replies of successful requests, kept in the local database by request key so that a request
 * that fails for network reasons can still be answered. The key is the URL and the parameters.
 */
public class SmartCache {

    private SmartRecord smartrecord;

    public SmartCache(SmartRecord _smartrecord) {
        smartrecord = _smartrecord;
    }

    /**
     * Stores content under key, replacing what was there (the key column is unique).
     */
    public void put(String key, String content) {
        if (smartrecord == null) return;
        smartrecord.save(new CacheHttp(key, content));
    }

    /**
     * The content stored under key, or null.
     */
    public String get(String key) {
        if (smartrecord == null) return null;
        List<CacheHttp> list = smartrecord.findAll(CacheHttp.class);
        if (list == null) return null;
        for (CacheHttp item : list) {
            if (key.equals(item.getCacheKey())) return item.getContent();
        }
        return null;
    }
}
