/*
 * One-to-one map that answers lookups in both directions. Keys are matched by equals and values by
 * identity, and every method locks the map so both sides change together.
 */
package cz.brineria.util.collection;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

public class BidirectionalMap<K, V>
{
	private final Map<K, V> key2val = new HashMap<>();
	private final Map<V, K> val2key = new IdentityHashMap<>();
	private transient Collection<K> keys;
	private transient Collection<V> values;

	public synchronized void put(K key, V value)
	{
		Objects.requireNonNull(key);
		Objects.requireNonNull(value);
		// Removing any old pairing of either side first keeps the map one-to-one: put(a, x)
		// followed by put(b, x) leaves only b paired with x.
		removeKey(key);
		removeValue(value);
		key2val.put(key, value);
		val2key.put(value, key);
	}

	public synchronized V ensure(K key, Supplier<V> value)
	{
		V v = key2val.get(Objects.requireNonNull(key));
		if (v == null)
		{
			// The supplier runs only for a missing key; if it returns null, put throws
			// NullPointerException.
			put(key, v = value.get());
		}
		return v;
	}

	public synchronized V getValue(K key)
	{
		return key2val.get(key);
	}

	public synchronized K getKey(V value)
	{
		return val2key.get(value);
	}

	public synchronized void removeKey(K key)
	{
		V value = key2val.remove(key);
		if (value != null)
		{
			val2key.remove(value);
		}
	}

	public synchronized void removeValue(V value)
	{
		K key = val2key.remove(value);
		if (key != null)
		{
			key2val.remove(key);
		}
	}

	public synchronized Collection<K> keys()
	{
		if (keys == null)
		{
			keys = Collections.unmodifiableCollection(key2val.keySet());
		}
		return keys;
	}

	public synchronized Collection<V> values()
	{
		if (values == null)
		{
			// Built from the identity map, so contains matches only the very same value object.
			values = Collections.unmodifiableCollection(val2key.keySet());
		}
		return values;
	}
}
