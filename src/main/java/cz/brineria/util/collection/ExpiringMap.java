/*
 * Map whose entries disappear after going unread for the expiration time in milliseconds, unless
 * their value is Permanent and isPermanent returns true. Entries live in a HashMap, and the
 * non-permanent ones also sit in a queue ordered by last use. use moves an entry to the tail,
 * unuse takes it out, and expire pops expired entries from the head. Most public methods call
 * expire first, so pruning happens lazily on access, with no background thread.
 */
package cz.brineria.util.collection;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

public class ExpiringMap<K, V> implements Map<K, V>
{
	private final long expiration;
	private final Map<K, ExpiringEntry<K, V>> map = new HashMap<>();
	/**
	 * All entries share one expiration, so the head always holds the oldest use and expire can
	 * stop at the first entry that has not expired.
	 */
	private final Queue<ExpiringEntry<K, V>> expiring = new LinkedList<>();
	private transient Set<K> keys;
	private transient Collection<V> values;
	private transient Set<Entry<K, V>> entries;
	/**
	 * Counts the forEach and replaceAll calls in progress; expire does nothing while this is above
	 * zero, so pruning cannot remove entries from the map during the iteration.
	 */
	private int bulk;

	public ExpiringMap(long expiration)
	{
		this.expiration = expiration;
	}

	private void expire()
	{
		if (bulk == 0)
		{
			ExpiringEntry<K, V> entry;
			while ((entry = expiring.peek()) != null && entry.expired())
			{
				// A key removed through keySet leaves its entry queued; once that key is put again,
				// the queued entry no longer holds the mapping and must not remove it.
				if (map.get(entry.getKey()) == entry)
				{
					map.remove(entry.getKey());
				}
				expiring.remove();
			}
		}
	}

	private void startBulk()
	{
		bulk++;
	}

	private void stopBulk()
	{
		if (--bulk < 0)
		{
			throw new ConcurrentModificationException();
		}
		expire();
	}

	private ExpiringEntry<K, V> use(ExpiringEntry<K, V> entry)
	{
		if (entry == null)
		{
			return null;
		}
		entry.use();
		// LinkedList.remove relies on the entry's equals, which compares key and value; a key has
		// one queued entry unless it was removed through keySet, and expire skips such a stale one.
		expiring.remove(entry);
		if (!entry.permanent())
		{
			expiring.offer(entry);
		}
		return entry;
	}

	private ExpiringEntry<K, V> unuse(ExpiringEntry<K, V> entry)
	{
		if (entry == null)
		{
			return null;
		}
		expiring.remove(entry);
		return entry;
	}

	private V value(ExpiringEntry<K, V> entry)
	{
		return entry == null ? null : entry.getValue();
	}

	public long getExpiration()
	{
		return expiration;
	}

	@Override
	public int size()
	{
		expire();
		return map.size();
	}

	@Override
	public boolean isEmpty()
	{
		expire();
		return map.isEmpty();
	}

	@Override
	public boolean containsKey(Object key)
	{
		expire();
		// Unlike get, this does not refresh the entry's idle time.
		return map.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value)
	{
		expire();
		return values().contains(value);
	}

	@Override
	public V get(Object key)
	{
		expire();
		// Reading refreshes the entry: with expiration 1000, a value put at 0 and read at 600
		// stays until the first access at or after 1600.
		return value(use(map.get(key)));
	}

	@Override
	public V put(K key, V value)
	{
		expire();
		ExpiringEntry<K, V> add = new ExpiringEntry<>(this, key, value);
		// A new entry replaces the old one, so overwriting a key restarts its idle time; the old
		// entry leaves the queue before the new one joins it.
		ExpiringEntry<K, V> remove = unuse(map.put(key, add));
		use(add);
		return value(remove);
	}

	@Override
	public V remove(Object key)
	{
		expire();
		return value(unuse(map.remove(key)));
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> m)
	{
		expire();
		m.forEach((k, v) -> put(k, v));
	}

	@Override
	public void clear()
	{
		map.clear();
		expiring.clear();
	}

	@Override
	public Set<K> keySet()
	{
		if (keys == null)
		{
			// The backing key set itself, with no pruning before use.
			keys = map.keySet();
		}
		return keys;
	}

	@Override
	public Collection<V> values()
	{
		if (values == null)
		{
			values = new AbstractCollection<V>()
			{
				@Override
				public int size()
				{
					return ExpiringMap.this.size();
				}

				@Override
				public void clear()
				{
					ExpiringMap.this.clear();
				}

				@Override
				public Iterator<V> iterator()
				{
					Iterator<ExpiringEntry<K, V>> iterator = map.values().iterator();
					return new Iterator<V>()
					{
						@Override
						public boolean hasNext()
						{
							return iterator.hasNext();
						}

						@Override
						public V next()
						{
							return value(iterator.next());
						}
					};
				}

				@Override
				public boolean contains(Object o)
				{
					// searches the entries directly, containsValue delegates here
					expire();
					return super.contains(o);
				}
			};
		}
		return values;
	}

	@Override
	public Set<Entry<K, V>> entrySet()
	{
		if (entries == null)
		{
			entries = new AbstractSet<Entry<K, V>>()
			{
				@Override
				public int size()
				{
					return ExpiringMap.this.size();
				}

				@Override
				public void clear()
				{
					ExpiringMap.this.clear();
				}

				@Override
				public Iterator<Entry<K, V>> iterator()
				{
					Iterator<ExpiringEntry<K, V>> iterator = map.values().iterator();
					return new Iterator<Entry<K, V>>()
					{
						@Override
						public boolean hasNext()
						{
							return iterator.hasNext();
						}

						@Override
						public Entry<K, V> next()
						{
							// Yields the stored entries, which are immutable, so setValue on them
							// is not supported.
							return iterator.next();
						}
					};
				}

				@Override
				public boolean contains(Object o)
				{
					if (!(o instanceof Entry))
					{
						return false;
					}
					Entry<K, V> e = (Entry<K, V>)o;
					// Goes through get, so testing membership also refreshes the entry's idle
					// time; a null value matches only a key that is present.
					V value = get(e.getKey());
					return Objects.equals(value, e.getValue()) && (value != null || map.containsKey(e.getKey()));
				}

				@Override
				public final boolean remove(Object o)
				{
					// Only a mapping with the same key and value is removed.
					if (contains(o))
					{
						Entry<K, V> e = (Entry<K, V>)o;
						ExpiringMap.this.remove(e.getKey());
						return true;
					}
					return false;
				}
			};
		}
		return entries;
	}

	@Override
	public void forEach(BiConsumer<? super K, ? super V> action)
	{
		expire();
		startBulk();
		try
		{
			map.values().forEach((entry) ->
			{
				action.accept(entry.getKey(), entry.getValue());
			});
		}
		finally
		{
			stopBulk();
		}
	}

	@Override
	public void replaceAll(BiFunction<? super K, ? super V, ? extends V> function)
	{
		expire();
		startBulk();
		try
		{
			map.values().forEach((entry) ->
			{
				// A put on an existing key only replaces the HashMap value, which does not disturb
				// the running iteration, and the bulk count holds off its expire call.
				put(entry.getKey(), function.apply(entry.getKey(), entry.getValue()));
			});
		}
		finally
		{
			stopBulk();
		}
	}

	public interface Permanent
	{
		boolean isPermanent();
	}
}
