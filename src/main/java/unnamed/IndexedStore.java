/*
 * Extends Indexed with membership by index, reading RadixValue entries, writing int values, a
 * ready flag and fetching records as a BufferHandle.
 */
package unnamed;

import render.BufferHandle;

interface IndexedStore extends Indexed {

	public abstract void setReady(boolean ready);

	public abstract boolean contains(int index);

	public abstract BufferHandle getRecords(boolean flag, byte i);

	public abstract RadixValue getEntry(int index);

	public abstract void setValue(int index, int value);

}
