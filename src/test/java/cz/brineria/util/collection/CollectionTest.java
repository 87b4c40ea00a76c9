/*
 * Exercises the collection helpers by their results: AutoCloseables closing what is registered and
 * refusing work once closed, a parent registry closing its children, BidirectionalMap keeping each
 * key paired with one value and matching values by identity, and ExpiringMap dropping idle entries
 * that are not permanent while still behaving as a Map.
 */
package cz.brineria.util.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.brineria.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CollectionTest
{
	@Test
	void autoCloseablesCloseRegisteredResourcesInOrder() throws Exception
	{
		List<String> closed = new ArrayList<>();
		AutoCloseable a = () -> closed.add("a");
		AutoCloseable b = () ->
		{
			closed.add("b");
			// The exception thrown by b does not stop closing, since d is still closed after it.
			throw new Exception("ignored");
		};
		AutoCloseable c = () -> closed.add("c");
		AutoCloseable d = () -> closed.add("d");
		AutoCloseables<AutoCloseable> registry = AutoCloseables.create();
		assertSame(a, registry.register(a));
		registry.register(b);
		registry.register(c);
		registry.register(d);
		// c is unregistered before close, so it is missing from the expected order a, b, d.
		assertTrue(registry.unregister(c));
		registry.close();
		assertEquals(List.of("a", "b", "d"), closed);
		// A second close closes nothing again, and the closed registry refuses register and
		// answers unregister with false.
		registry.close();
		assertEquals(3, closed.size());
		assertThrows(IllegalStateException.class, () -> registry.register(a));
		assertFalse(registry.unregister(a));
	}

	@Test
	void closingAParentClosesItsChildRegistries()
	{
		List<String> closed = new ArrayList<>();
		AutoCloseables<AutoCloseables> parent = AutoCloseables.create();
		AutoCloseables<AutoCloseable> child = AutoCloseables.create(parent);
		AutoCloseable r = () -> closed.add("r");
		child.register(r);
		parent.close();
		assertEquals(List.of("r"), closed);
		// A closed parent refuses to take new child registries.
		assertThrows(IllegalStateException.class, () -> AutoCloseables.create(parent));
	}

	@Test
	void bidirectionalMapKeepsPairsOneToOne()
	{
		BidirectionalMap<String, Object> map = new BidirectionalMap<>();
		Object x = new Object();
		Object y = new Object();
		map.put("a", x);
		// Putting x under b takes it away from a, so a has no value left.
		map.put("b", x);
		assertNull(map.getValue("a"));
		assertEquals("b", map.getKey(x));
		// Rebinding b to y frees x, which then has no key.
		map.put("b", y);
		assertNull(map.getKey(x));
		assertSame(y, map.getValue("b"));
		// ensure returns the value already stored under b, and stores a new one for the absent key
		// c.
		assertSame(y, map.ensure("b", Object::new));
		Object z = map.ensure("c", Object::new);
		assertEquals("c", map.getKey(z));
		// Removing the value y also drops its key b, leaving only c.
		map.removeValue(y);
		assertEquals(List.of("c"), new ArrayList<>(map.keys()));
		assertEquals(1, map.values().size());
		assertThrows(NullPointerException.class, () -> map.put("d", null));
	}

	@Test
	void bidirectionalMapMatchesValuesByIdentity()
	{
		BidirectionalMap<String, String> map = new BidirectionalMap<>();
		// The two strings are equal but distinct objects; getKey finds a by the exact object, and
		// values() does not report the equal literal "v".
		String v = new String("v");
		map.put("a", v);
		map.put("b", new String("v"));
		assertEquals("a", map.getKey(v));
		assertFalse(map.values().contains("v"));
	}

	private static final class Held implements ExpiringMap.Permanent
	{
		boolean permanent = true;

		@Override
		public boolean isPermanent()
		{
			return permanent;
		}
	}

	@Test
	void idleEntriesExpireUnlessPermanent()
	{
		// The timeout of 1 lapses during each 50 ms sleep below, so only entries held as permanent
		// survive.
		ExpiringMap<String, Object> map = new ExpiringMap<>(1);
		Held held = new Held();
		map.put("idle", "x");
		map.put("held", held);
		Utils.sleep(50);
		assertNull(map.get("idle"));
		assertFalse(map.containsKey("idle"));
		assertSame(held, map.get("held"));
		assertEquals(1, map.size());
		// Once held reports not permanent, putting it again lets it expire like any other value.
		held.permanent = false;
		map.put("held", held);
		Utils.sleep(50);
		assertTrue(map.isEmpty());
		// the entry removed through the key set expires without taking the new mapping along
		Held kept = new Held();
		map.put("key", held);
		map.keySet().remove("key");
		map.put("key", kept);
		Utils.sleep(50);
		assertSame(kept, map.get("key"));
	}

	@Test
	void expiringMapWorksAsAMap()
	{
		// The long timeout keeps entries from expiring while this test runs.
		ExpiringMap<String, Integer> map = new ExpiringMap<>(600_000);
		assertNull(map.put("a", 1));
		assertEquals(1, map.put("a", 2));
		map.putAll(java.util.Map.of("b", 3));
		assertTrue(map.containsValue(3));
		assertTrue(map.entrySet().contains(java.util.Map.entry("a", 2)));
		map.replaceAll((k, v) -> v * 10);
		assertEquals(20, map.get("a"));
		// Entry removal needs key and value to match, so b=3 stays after replaceAll turned it into
		// 30.
		assertFalse(map.entrySet().remove(java.util.Map.entry("b", 3)));
		assertTrue(map.entrySet().remove(java.util.Map.entry("b", 30)));
		assertEquals(20, map.remove("a"));
		assertTrue(map.isEmpty());
	}
}
