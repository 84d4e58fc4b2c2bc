/*
 * Reads and removes entries of a HashMapStorage whose array holds keys and values interleaved, and
 * copies out either the keys or the values; setEquals compares a set with any object by size and
 * containment.
 */
package app.work;

import java.lang.reflect.Array;
import java.util.Set;

import app.mapview.HashMapStorage;

/**
 * Element access for the map views over owner, a HashMapStorage.
 */
public final class FileDownloader {

	public final Object owner;

	public FileDownloader(Object owner) {
		this.owner = owner;
	}

	/**
	 * Offset 0 is the key of entry index, offset 1 its value.
	 */
	public final Object getElement(int index, int offset) {
		// Entry index i occupies slots 2i and 2i+1, so index 2 with offset 1 reads slot 5.
		return ((HashMapStorage) owner).array[(index << 1) + offset];
	}

	public final void removeElement(int index) {
		((HashMapStorage) owner).remove(getElement(index, 0));
	}

	public final Object[] toArray(Object[] array, int offset) {
		int size = ((HashMapStorage) owner).count;
		if (array.length < size) {
			array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
		}
		for (int i = 0; i < size; i++) {
			array[i] = getElement(i, offset);
		}
		// As in Collection.toArray, a larger array gets null just after the last copied element.
		if (array.length > size) {
			array[size] = null;
		}
		return array;
	}

	public static boolean setEquals(Set set, Object object) {
		if (set == object) return true;
		if (!(object instanceof Set)) return false;
		Set other = (Set) object;
		return set.size() == other.size() && set.containsAll(other);
	}
}
