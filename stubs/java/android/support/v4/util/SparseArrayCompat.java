/*
 * Stand-in for the Android support library v4 class android.support.v4.util.SparseArrayCompat
 * (the members the etsy StaggeredGridView calls): an int-keyed map kept sorted by key.
 */
package android.support.v4.util;

/**
 * removeAt shifts both arrays at once, where the library marks the slot deleted and compacts
 * later; indexes seen by callers come out the same.
 */
public class SparseArrayCompat<E> {
	private int[] mKeys;
	private Object[] mValues;
	private int mSize;

	public SparseArrayCompat() {
		mKeys = new int[10];
		mValues = new Object[10];
		mSize = 0;
	}

	public int size() {
		return mSize;
	}

	public int indexOfKey(int key) {
		int lo = 0;
		int hi = mSize - 1;
		while (lo <= hi) {
			final int mid = (lo + hi) >>> 1;
			final int midVal = mKeys[mid];
			if (midVal < key) {
				lo = mid + 1;
			} else if (midVal > key) {
				hi = mid - 1;
			} else {
				return mid;
			}
		}
		return ~lo;
	}

	public void put(int key, E value) {
		int i = indexOfKey(key);
		if (i >= 0) {
			mValues[i] = value;
			return;
		}
		i = ~i;
		if (mSize == mKeys.length) {
			final int n = mSize * 2;
			final int[] nkeys = new int[n];
			final Object[] nvalues = new Object[n];
			System.arraycopy(mKeys, 0, nkeys, 0, mSize);
			System.arraycopy(mValues, 0, nvalues, 0, mSize);
			mKeys = nkeys;
			mValues = nvalues;
		}
		System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
		System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
		mKeys[i] = key;
		mValues[i] = value;
		mSize++;
	}

	@SuppressWarnings("unchecked")
	public E valueAt(int index) {
		return (E) mValues[index];
	}

	public void removeAt(int index) {
		System.arraycopy(mKeys, index + 1, mKeys, index, mSize - index - 1);
		System.arraycopy(mValues, index + 1, mValues, index, mSize - index - 1);
		mSize--;
		mValues[mSize] = null;
	}

	public void clear() {
		for (int i = 0; i < mSize; i++) {
			mValues[i] = null;
		}
		mSize = 0;
	}
}
