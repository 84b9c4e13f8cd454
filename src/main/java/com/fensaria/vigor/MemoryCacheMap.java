/*
 * Stores values in insertion order, each stamped with its creation time in milliseconds, and
 * treats an entry older than the time-to-live as absent. Every put and containsKey first calls
 * cleanup, which sweeps expired entries at most once per cleanup interval. Put then drops the
 * oldest keys until the size fits the item cap. The public methods are synchronized on the
 * instance, which guards the shared map and the last-cleanup timestamp.
 */
package com.fensaria.vigor;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 有存活時間與筆數上限的記憶體快取。超過存活時間的項目視為不存在，
 * 每隔清理間隔移除一次過期項目，超過筆數上限時移除最舊的項目
 *
 * @param <K> key 型別
 * @param <V> value 型別
 */
public class MemoryCacheMap<K, V> {
    private final long m_llTimeToLive;
    private final long m_llCleanupInterval;
    private final int m_nMaxItems;
    private long m_llLastCleanup = System.currentTimeMillis();
    private final LinkedHashMap<K, CacheObject> m_cosCacheMap = new LinkedHashMap<>();

    private class CacheObject {
        final long llCreateTime = System.currentTimeMillis();
        final V value;

        CacheObject(V value) {
            this.value = value;
        }
    }

    /**
     * @param f_llTimeToLive      項目存活秒數，0 以下表示一寫入即過期
     * @param f_llCleanupInterval 清理過期項目的間隔秒數
     * @param f_nMaxItems         最多保存的筆數
     */
    public MemoryCacheMap(long f_llTimeToLive, long f_llCleanupInterval, int f_nMaxItems) {
        // Seconds become milliseconds so they compare directly with currentTimeMillis differences;
        // 30 becomes 30000.
        m_llTimeToLive = f_llTimeToLive * 1000;
        m_llCleanupInterval = f_llCleanupInterval * 1000;
        m_nMaxItems = f_nMaxItems;
    }

    public synchronized void put(K key, V value) {
        cleanup();
        // Removing first moves a re-put key to the end of the order and resets its creation time,
        // since LinkedHashMap.put keeps an existing key's position.
        m_cosCacheMap.remove(key);
        m_cosCacheMap.put(key, new CacheObject(value));
        // 超過上限時移除最舊的項目
        Iterator<K> it = m_cosCacheMap.keySet().iterator();
        // Iteration starts at the oldest key: with a cap of 2 and keys A, B, putting C drops A. A
        // cap of 0 or less empties the map, new entry included.
        while (m_cosCacheMap.size() > m_nMaxItems && it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    public synchronized boolean containsKey(K key) {
        cleanup();
        CacheObject csObject = m_cosCacheMap.get(key);
        // Expiry is checked again because cleanup may have been skipped within the interval.
        return csObject != null && !isExpired(csObject, System.currentTimeMillis());
    }

    private boolean isExpired(CacheObject f_csObject, long f_llNow) {
        // Uses >=, so a TTL of 0 makes every entry expired at once.
        return f_llNow - f_csObject.llCreateTime >= m_llTimeToLive;
    }

    private void cleanup() {
        long llNow = System.currentTimeMillis();
        if (llNow - m_llLastCleanup < m_llCleanupInterval) {
            return;
        }
        m_llLastCleanup = llNow;
        Iterator<Map.Entry<K, CacheObject>> it = m_cosCacheMap.entrySet().iterator();
        while (it.hasNext()) {
            if (isExpired(it.next().getValue(), llNow)) {
                it.remove();
            }
        }
    }
}
