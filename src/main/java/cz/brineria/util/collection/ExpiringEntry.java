/*
 * Map entry that records when it was last used, so that its map can tell when it has stayed idle
 * for the map's expiration time.
 */
package cz.brineria.util.collection;

import java.util.AbstractMap;

class ExpiringEntry<K, V> extends AbstractMap.SimpleImmutableEntry<K, V>
{
	private final ExpiringMap<K, V> map;
	private long used;

	ExpiringEntry(ExpiringMap<K, V> map, K key, V value)
	{
		super(key, value);
		this.map = map;
	}

	void use()
	{
		used = System.nanoTime();
	}

	private static <V> boolean permanent(V value)
	{
		return value instanceof ExpiringMap.Permanent && ((ExpiringMap.Permanent)value).isPermanent();
	}

	boolean expired()
	{
		// Expiration is given in milliseconds and scaled to nanoseconds to match nanoTime; a value
		// whose isPermanent returns true never expires.
		return !permanent() && System.nanoTime() - used >= map.getExpiration() * 1000000L;
	}

	boolean permanent()
	{
		return permanent(getValue());
	}
}
