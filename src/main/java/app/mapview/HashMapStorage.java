/*
 * A linear-scan map that keeps entry i's key at array[2i] and its value at array[2i+1], with
 * entries 0 to count-1 in use and kept contiguous. Lookups compare with Objects.equals, so null
 * keys and values work. put replaces the value of an existing key or appends a new pair, doubling
 * the array when it is full. remove shifts the later pairs down one slot.
 */
package app.mapview;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

import app.work.FileDownloader;

/**
 * A small map: keys and values interleaved in array, count entries in use.
 */
public final class HashMapStorage {

	/**
	 * Room for 4 key-value pairs at first.
	 */
	public Object[] array = new Object[8];
	public int count;

	public final int indexOfKey(Object key) {
		for (int i = 0; i < count; i++) {
			if (Objects.equals(array[i << 1], key)) return i;
		}
		return -1;
	}

	/**
	 * Returns the entry index of the first matching value, not its array slot.
	 */
	public final int indexOfValue(Object value) {
		for (int i = 0; i < count; i++) {
			if (Objects.equals(array[(i << 1) + 1], value)) return i;
		}
		return -1;
	}

	public final boolean containsKey(Object key) {
		return indexOfKey(key) >= 0;
	}

	public final int size() {
		return count;
	}

	public final Object put(Object key, Object value) {
		int index = indexOfKey(key);
		if (index >= 0) {
			Object old = array[(index << 1) + 1];
			array[(index << 1) + 1] = value;
			return old;
		}
		// The array is full when 2*count equals its length; for example 4 entries fill 8 slots,
		// and the array grows to 16.
		if (count << 1 == array.length) {
			array = Arrays.copyOf(array, array.length << 1);
		}
		array[count << 1] = key;
		array[(count << 1) + 1] = value;
		count++;
		return null;
	}

	public final Object remove(Object key) {
		int index = indexOfKey(key);
		if (index < 0) return null;
		Object old = array[(index << 1) + 1];
		// For example, with count 3, removing index 0 copies slots 2 to 5 down to slots 0 to 3,
		// then clears slots 4 and 5.
		System.arraycopy(array, (index + 1) << 1, array, index << 1, (count - index - 1) << 1);
		count--;
		// Clears the vacated last pair so it holds no references.
		array[count << 1] = null;
		array[(count << 1) + 1] = null;
		return old;
	}

	public final void clear() {
		Arrays.fill(array, null);
		count = 0;
	}

	public final Set keySet() {
		return new MapEntrySetView(new FileDownloader(this), 1);
	}
}
