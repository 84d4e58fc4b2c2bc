/*
 * Tests the set and collection views over a HashMapStorage seen through a FileDownloader, checking
 * each against a HashMap filled with the same five entries, a to e mapped to 1 to 5. The entry
 * view must agree with HashMap's entry set on equals and hashCode. Removals through any view or
 * iterator must reach the storage.
 */
package app.mapview;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.work.FileDownloader;

public class MapViewsTest {

	final HashMapStorage storage = new HashMapStorage();
	final FileDownloader table = new FileDownloader(storage);
	final Map<Object, Object> expected = new HashMap<>();

	@Before
	public void setUp() {
		for (String key : new String[]{"a", "b", "c", "d", "e"}) {
			storage.put(key, key.charAt(0) - 'a' + 1);
			expected.put(key, key.charAt(0) - 'a' + 1);
		}
	}

	@Test
	public void entriesIterateCompareWriteThroughAndRemove() {
		MapEntrySetView entries = new MapEntrySetView(table, 0);
		assertEquals(expected.entrySet(), entries);
		assertTrue(entries.equals(expected.entrySet()));
		// Equal hash codes mean the view hashes its entries as Map.Entry requires: the key hash
		// XOR the value hash, summed over all entries.
		assertEquals(expected.entrySet().hashCode(), entries.hashCode());
		assertTrue(entries.contains(new SimpleEntry<>("b", 2)));
		assertFalse(entries.contains(new SimpleEntry<>("b", 9)));

		Iterator<?> it = entries.iterator();
		Map.Entry<?, ?> first = (Map.Entry<?, ?>) it.next();
		assertEquals("a", first.getKey());
		((Map.Entry<Object, Object>) it.next()).setValue(20);
		assertEquals(20, table.getElement(storage.indexOfKey("b"), 1));
		it.next();
		// Removing c, the entry last returned, must not make the iterator skip d.
		it.remove();
		assertFalse(storage.containsKey("c"));
		assertEquals("d", ((Map.Entry<?, ?>) it.next()).getKey());
		assertEquals(4, entries.size());
	}

	@Test
	public void keysRemoveRetainAndCopy() {
		MapEntrySetView keys = new MapEntrySetView(table, 1);
		assertTrue(keys.remove("a"));
		assertFalse(keys.remove("x"));
		assertTrue(keys.removeAll(Arrays.asList("b", "x")));
		assertTrue(keys.retainAll(Arrays.asList("d", "e")));
		assertFalse(keys.retainAll(Arrays.asList("d", "e")));
		assertArrayEquals(new Object[]{"d", "e"}, keys.toArray());
		// A String[] of length 0 is too short, so toArray allocates a new String[] of the same
		// component type.
		assertArrayEquals(new String[]{"d", "e"}, keys.toArray(new String[0]));
		// a, b and c were removed, leaving two of the five keys.
		assertEquals(expected.keySet().size() - 3, storage.size());
	}

	@Test
	public void valuesContainRemoveAndRetain() {
		MapValuesView values = new MapValuesView(table);
		assertTrue(values.contains(2));
		assertTrue(values.remove(2));
		assertFalse(storage.containsKey("b"));
		assertTrue(values.removeAll(Arrays.asList(1, 3, 9)));
		assertFalse(values.removeAll(Arrays.asList(9)));
		assertTrue(values.retainAll(Arrays.asList(5)));
		assertArrayEquals(new Object[]{5}, values.toArray());
		// Only e, mapped to 5, is left, so it sits at entry index 0.
		assertEquals("e", table.getElement(0, 0));
	}

	@Test
	public void entryIteratorRefusesEntryAccessAndRemoveBeforeNext() {
		MapEntryIterator it = new MapEntryIterator(table);
		assertThrows(IllegalStateException.class, it::getKey);
		assertThrows(IllegalStateException.class, it::remove);
	}
}
