/*
 * A live Set over the HashMapStorage reached through table.owner; every method reads or changes
 * that storage directly, so there is no copy to keep in step. Each method switches on mode. The
 * entry view refuses add, single and bulk removal, and arrays, while the key view refuses only
 * adding. Positions run from 0 to count-1, and getElement takes 0 for a key and 1 for a value.
 */
package app.mapview;

import app.work.FileDownloader;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*
 * Mode 0: view of the map's entries, any other mode: view of its keys.
 */
public final class MapEntrySetView implements Set {

	public final int mode;

	public final FileDownloader table;

public MapEntrySetView(FileDownloader table, int mode) {
	this.mode = mode;

	this.table = table;
	}

	@Override
	public boolean add(Object t) { 

		switch (mode) {
		case 0: {
			Map.Entry entry = (Map.Entry) t;
			throw new UnsupportedOperationException();
		}
		default: {
			throw new UnsupportedOperationException();
		}
		}
	}

	@Override
	public boolean addAll(Collection c) { 

		switch (mode) {
		case 0: {

			// Each entry is put into the storage, and the result is true only when the element
			// count differs afterwards, so puts that leave the count unchanged report no change.
			int size = ((HashMapStorage) table.owner).count;

			FileDownloader _this = table;
			Iterator _i = c.iterator();
			while (_i.hasNext()) {
				Map.Entry e = (Map.Entry)_i.next();
				Object key = e.getKey();
				Object value = e.getValue();
				((HashMapStorage) _this.owner).put(key, value);
			}

			return size != ((HashMapStorage) table.owner).count;
		}
		default: {
			throw new UnsupportedOperationException();
		}
		}
	}

	@Override
	public void clear() { 

		// Both views clear the whole underlying map, not just a subset of it.
		switch (mode) {
		case 0: {
			((HashMapStorage) table.owner).clear();
			return;
		}
		default: {
			((HashMapStorage) table.owner).clear();
			return;
		}
		}
	}

	@Override
	public boolean contains(Object t) { 

		switch (mode) {
		case 0: {

			if (!(t instanceof Map.Entry)) return false;
			Map.Entry entry = (Map.Entry) t;

			FileDownloader _this = table;
		// An entry matches only when its key is present and the stored value equals its value,
		// with null equal to null.
		int index = ((HashMapStorage) _this.owner).indexOfKey(
				entry.getKey()
			);
		boolean r;
		if (index < 0) {
			r = false;
		} else {
			final Object v1 = _this.getElement(index, 1);
			final Object v2 = entry.getValue();
			r = v1 == v2 || (v1 != null && v1.equals(v2));
		}

			return r;
		}
		default: {
			return ((HashMapStorage) table.owner).indexOfKey(t) >= 0;
		}
		}
	}

	@Override
	public boolean containsAll(Collection c) { 

		switch (mode) {
		case 0: {
			Iterator e = c.iterator();
			while (e.hasNext()) {
				if (!contains(e.next())) return false;
			}
			return true;
		}
		default: {
			HashMapStorage m = (HashMapStorage) table.owner;
			Iterator e = c.iterator();
			while (e.hasNext()) {
				if (!m.containsKey(e.next())) return false;
			}
			return true;
		}
		}
	}

	@Override
	public boolean equals(Object object) { 

		switch (mode) {
		case 0:
			return FileDownloader.setEquals(this, object);
		default:
			return FileDownloader.setEquals(this, object);
		}
	}

	@Override
	public int hashCode() { 

		switch (mode) {
		case 0: {

			// Follows the Set hash rule of summing element hashes, with each entry counting as key
			// hash XOR value hash; for example, the single entry "a" mapped to null gives 97.
			int h = 0;

			final FileDownloader _this = table;
			int i = ((HashMapStorage) _this.owner).count-1;

			while (i >= 0) {
				Object k = _this.getElement(i, 0);
				Object v = _this.getElement(i, 1);

				h += (
					(k == null ? 0 :  k.hashCode()) ^
					(v == null ? 0 :  v.hashCode())
				);
				i--;
			}
			return h;
		}
		default: {

			int h = 0;

			final FileDownloader _this = table;
			// The key view sums only the key hashes, with null counting as 0.
			int i = ((HashMapStorage) _this.owner).count-1;

			while (i >= 0) {
				Object k = _this.getElement(i, 0);

				h += (k == null ? 0 :  k.hashCode());
				i--;
			}
			return h;
		}
		}
	}

	@Override
	public boolean isEmpty() { 

		switch (mode) {
		case 0: {
			return ((HashMapStorage) table.owner).count == 0;
		}
		default: {
			return ((HashMapStorage) table.owner).count == 0;
		}
		}
	}

	@Override
	public Iterator iterator() { 

		switch (mode) {
		case 0: {
			// Entries come from MapEntryIterator, which hands out itself for each entry, and keys
			// come from IndexIterator over slot 0.
			return new MapEntryIterator(table);
		}
		default: {
			return new IndexIterator(table, 0);
		}
		}
	}

	@Override
	public boolean remove(Object t) { 

		switch (mode) {
		case 0: {
			throw new UnsupportedOperationException();
		}
		default: {

			FileDownloader _this = table;
		// Removing by key drops that key's position from the table and reports whether the key was
		// found.
		int i = ((HashMapStorage) _this.owner).indexOfKey(t);
		if (i >= 0) {
			_this.removeElement(i);
			return true;
			}

			return false;

		}
		}
	}

	@Override
	public boolean removeAll(Collection c) { 

		switch (mode) {
		case 0: {
			throw new UnsupportedOperationException();
		}
		default: {

			final HashMapStorage _this = (HashMapStorage) table.owner;

			final int oldSize = _this.size();

			final Iterator keys = c.iterator();
			while (keys.hasNext()) {
				// The storage's own remove is called for each element and the size is compared
				// afterwards, so keys absent from the map leave the result false.
				_this.remove(keys.next());
			}

			return oldSize != _this.size();
		}
		}
	}

	@Override
	public boolean retainAll(Collection c) { 

		switch (mode) {
		case 0: {
			throw new UnsupportedOperationException();
		}
		default: {

			final HashMapStorage _this = (HashMapStorage) table.owner;

			final int oldSize = _this.size();

			// Keys not in c are dropped through the key-set iterator's remove while the scan runs.
			final Iterator it = _this.keySet().iterator();
			while (it.hasNext()) {
				if (!c.contains(it.next())) {
					it.remove();
				}
			}
			return oldSize != _this.size();
		}
		}
	}

	@Override
	public int size() { 

		switch (mode) {
		case 0: {
			return ((HashMapStorage) table.owner).count;
		}
		default: {
			return ((HashMapStorage) table.owner).count;
		}
		}
	}

	@Override
	public Object[] toArray() { 

		switch (mode) {
		case 0: {
			throw new UnsupportedOperationException();
		}
		default: {

			FileDownloader ht = table;
		int i = 0;
		// Copies the keys in storage order into a new array of exactly count elements.
		int length = ((HashMapStorage) ht.owner).count;
		Object[] objArray = new Object[length];

		while (i < length) {
			objArray[i] = ht.getElement(i, 0);
			i++;
		}

			return objArray;

		}
		}
	}

	@Override
	public Object[] toArray(Object[] array) { 

		switch (mode) {
		case 0: {
			throw new UnsupportedOperationException();
		}
		default: {
			// The 0 argument matches the key slot that getElement uses elsewhere in this view.
			return table.toArray(array, 0);
		}
		}
	}
}
