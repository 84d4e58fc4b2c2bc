/*
 * A live Collection of the map's values, backed by the HashMapStorage at table.owner, with adding
 * refused. Lookups by value go through indexOfValue, and bulk removals walk positions with
 * getElement(i, 1) and remove matches in place.
 */
package app.mapview;

import app.work.FileDownloader;

import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView implements Collection {

	public final FileDownloader table;

public MapValuesView(FileDownloader table) {

		this.table = table;
	}

	@Override
	public boolean add(Object t) { 

		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection c) { 

		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() { 

		((HashMapStorage) table.owner).clear();
	}

	@Override
	public boolean contains(Object t) { 

		return ((HashMapStorage) table.owner).indexOfValue(t) >= 0;
	}

	@Override
	public boolean containsAll(Collection c) { 

			Iterator e = c.iterator();
			while (e.hasNext()) {
				if (!contains(e.next())) return false;
			}
			return true;
	}

	@Override
	public boolean isEmpty() { 

		return ((HashMapStorage) table.owner).count == 0;
	}

	@Override
	public Iterator iterator() { 

		return new IndexIterator(table, 1);
	}

	@Override
	public boolean remove(Object t) { 

		final FileDownloader _this = table;
		// Only the single position that indexOfValue returns is removed, even if the same value is
		// stored under other keys.
		int i = ((HashMapStorage) _this.owner).indexOfValue(t);

		if (i >= 0) {
			_this.removeElement(i);
			return true;
		}

		return false;
	}

	@Override
	public boolean removeAll(Collection c) { 

		FileDownloader _this = table;
		int length = ((HashMapStorage) _this.owner).count;
		int i = 0;
		int j = length;
		boolean modified = false;

		// j counts down the original number of elements while i is the current position, and after
		// a removal i steps back so the same position is checked again. For example, values x, y,
		// z with c holding x remove position 0, then check position 0 again.
		while (j > 0) {
			if (c.contains( _this.getElement(i, 1))) {
				_this.removeElement(i);
				i--;
				length--;
				modified = true;
			}

			j--;
			i++;
		}

		return modified;
	}

	@Override
	public boolean retainAll(Collection c) { 

		FileDownloader _this = table;
		int length = ((HashMapStorage) _this.owner).count;
		int i = 0;
		int j = length;
		boolean modified = false;

		while (j > 0) {
			// Same walk as removeAll with the test inverted, so values missing from c are removed.
			if (!c.contains(_this.getElement(i, 1))) {
				_this.removeElement(i);
				i--;
				length--;
				modified = true;
			}

			j--;
			i++;
		}

		return modified;
	}

	@Override
	public int size() { 

		return ((HashMapStorage) table.owner).count;
	}

	@Override
	public Object[] toArray() { 

		FileDownloader ht = table;
		int i = 0;
		int length = ((HashMapStorage) ht.owner).count;
		Object[] objArray = new Object[length];

		while (i < length) {
			objArray[i] = ht.getElement(i, 1);
			i++;
		}

		return objArray;
	}

	@Override
	public Object[] toArray(Object[] array) { 

		return table.toArray(array, 1);
	}
}
