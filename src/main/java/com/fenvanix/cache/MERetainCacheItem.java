/*
 * Holds one lazily created, process-wide instance whose public field keeps an MECache reference
 * for reuse.
 */
package com.fenvanix.cache;

public class MERetainCacheItem {
	
	public MECache mRetainedCache;
	private static MERetainCacheItem sSingleton;
	
	public static MERetainCacheItem getOrCreateRetainableCache() {
		if (sSingleton == null) {
			sSingleton = new MERetainCacheItem();
		}
		return sSingleton;
	}
}
