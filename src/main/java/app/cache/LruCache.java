package app.cache;

import android.annotation.SuppressLint;

import java.util.LinkedHashMap;

/**
 * Holds a maximum size and hit and miss counters, reported by {@link #toString()}.
 */
public class LruCache<K, V> {

	private int maxSize;

	private int hitCount;
	private int missCount;

	/**
	 * @param maxSize
	 *            the maximum size of the cache; must be positive.
	 */
	public LruCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = maxSize;
		new LinkedHashMap<K, V>(0, 0.75f, true); // 0.75 คือ load factor of hash table
	}

	@SuppressLint("DefaultLocale")
	@Override public final synchronized String toString() {
		int accesses = hitCount + missCount;
		// Integer percent, rounded down: 2 hits and 1 miss give 66. With no accesses it reports 0
		// rather than dividing by zero.
		int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
		return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", maxSize, hitCount, missCount, hitPercent);
	}

}
