package com.adventnet.me.opmanager.server.cache;

import com.adventnet.me.opmanager.server.util.OpManagerAPICache;
import com.adventnet.me.opmanager.server.widgets.WidgetUtil;

/** Stand-in for the host server's caches: "userIdcache" maps a user id to that user's API cache entry, from the stand-in data file. */
public class ITOMCacheUtil {

	private static final ITOMCacheUtil INSTANCE = new ITOMCacheUtil();

	public static ITOMCacheUtil getInstance() {
		return INSTANCE;
	}

	public Object get(String cacheName, Object key) {
		String apiKey = "userIdcache".equals(cacheName) ? WidgetUtil.DATA.getProperty("user." + key + ".apiKey") : null;
		return apiKey == null ? null : new OpManagerAPICache(apiKey);
	}
}
