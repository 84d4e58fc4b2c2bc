/*
 * Iterates over the entries of the storage behind a FileDownloader's owner and acts as its own
 * Map.Entry. Because next returns this same object, an entry is valid only until the next call to
 * next or remove. The removable flag is true between next and remove, and every entry accessor
 * checks it. Keys and values are read by position through getElement, with 0 selecting the key and
 * 1 the value.
 */
package app.mapview;

import app.work.FileDownloader;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class MapEntryIterator implements Iterator, Map.Entry {

	public int index;
	public int limit;
	public boolean removable;
	public final FileDownloader table;

public MapEntryIterator(FileDownloader table) {
		this.table = table;
		this.removable = false;
		// limit is the last valid index and index starts before the first one, so a storage
		// holding 3 elements gives limit 2, and three next calls move index to 0, 1 and 2.
		this.limit = ((HashMapStorage) table.owner).count-1;
		this.index = -1;
	}

	@Override
	public boolean equals(Object object) { 

			if (!removable) {
				throw new IllegalStateException("This container does not support retaining Map.Entry objects");
			}
			if (!(object instanceof Map.Entry)) {
				return false;
			}
			Map.Entry entry = (Map.Entry) object;

		Object key = entry.getKey();
		Object k2 = table.getElement(index, 0);
		if (key != k2 && (key == null || !key.equals(k2))) {
			return false;
			}

		Object value = entry.getValue();
		Object v2 = table.getElement(index, 1);
		return value == v2 || (value != null && value.equals(v2));
	}

	@Override
	public Object getKey() { 

		if (!removable) {
			throw new IllegalStateException("This container does not support retaining Map.Entry objects");
		}
		return
			table.getElement(index, 0);
	}

	@Override
	public Object getValue() { 

		if (!removable) {
			throw new IllegalStateException("This container does not support retaining Map.Entry objects");
		}

		return
			table.getElement(index, 1);
	}

	@Override
	public boolean hasNext() { 

			return index < limit;
	}

	@Override
	public int hashCode() { 

			if (!removable) {
				throw new IllegalStateException("This container does not support retaining Map.Entry objects");
			}
		final Object k = table.getElement(index, 0);
		Object v = table.getElement(index, 1);

		return (
			(k == null ? 0 :  k.hashCode()) ^
			(v == null ? 0 :  v.hashCode())
		);

	}

	@Override
	public Object next() { 

			if (!hasNext()) {
				throw new NoSuchElementException();
			}
		index++;
		removable = true;
		return this;
	}

	@Override
	public void remove() { 

			if (!removable) {
				throw new IllegalStateException();
			}
		table.removeElement(index);
		// Stepping back both index and limit makes the following next return to the same position
		// and end one step earlier, matching a storage that now holds one element fewer.
		index--;
		limit--;
		removable = false;
	}

	@Override
	public Object setValue(Object object) { 

			if (!removable) {
				throw new IllegalStateException("This container does not support retaining Map.Entry objects");
			}
		// keys and values are interleaved, the value follows its key
		int index_il = (index << 1) + 1;
		Object[] value = ((HashMapStorage) table.owner).array;
		Object result = value[index_il];
		value[index_il] = object;
		return result;
	}

	@Override
	public String toString() { 

		StringBuffer buffer = new StringBuffer();
		buffer.append( getKey() );

		buffer.append('=');
		buffer.append( getValue() );
		return buffer.toString();
	}
}
