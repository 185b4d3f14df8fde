/*
 * Extends Indexed with copying counted records from an index into RecordData, a flags check,
 * validity by index, an enable switch and fetching a record as a BufferHandle.
 */
package unnamed;

import render.BufferHandle;
import render.RecordData;

interface RecordStore extends Indexed {

	public abstract boolean
	copyTo(int index, int offset, RecordData values, int count);

	public abstract boolean check(int unused, int flags, int second);

	public abstract void setEnabled(boolean enabled);

	public abstract boolean isValid(int i);

	public abstract BufferHandle getRecord(int code, boolean flag);

}
