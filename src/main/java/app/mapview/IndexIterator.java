/*
 * Walks entries 0 to size-1 of the table's owner, reading each one through table.getElement(index,
 * offset) and deleting through table.removeElement. The owner must be a HashMapStorage, from which
 * size is taken once at construction.
 */
package app.mapview;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.work.FileDownloader;

/**
 * Iterates the keys (offset 0) or values (offset 1) of the table's map.
 */
public final class IndexIterator implements Iterator {

	public final FileDownloader table;
	public final int offset;
	/**
	 * Taken at construction; changes to the map made outside this iterator do not update it.
	 */
	public int size;
	public int index;
	public boolean removable;

	public IndexIterator(FileDownloader table, int offset) {
		this.table = table;
		this.offset = offset;
		this.size = ((HashMapStorage) table.owner).count;
	}

	@Override
	public boolean hasNext() {
		return index < size;
	}

	@Override
	public Object next() {
		if (!hasNext()) throw new NoSuchElementException();
		Object element = table.getElement(index, offset);
		index++;
		removable = true;
		return element;
	}

	@Override
	public void remove() {
		// remove is allowed once per call to next.
		if (!removable) throw new IllegalStateException();
		// index and size both drop by one, so next reads the same index again and the walk ends
		// one entry sooner.
		index--;
		size--;
		removable = false;
		table.removeElement(index);
	}
}
