package unnamed;

import jagdx.GeometryBuffer;
import render.BufferHandle;
import render.RecordData;

/**
 * A vertex buffer of Direct3DRenderer: the device buffer that setVertexBuffer binds with
 * SetStreamSource at its stride. Vertices are copied in whole, or written into the memory that a
 * lock hands out (GlVertexBuffer keeps them the same way).
 */
class IndexBuffer2Impl implements RecordStore {
	/** The device's buffer object. */
	GeometryBuffer buffer = new GeometryBuffer();
	private int stride;
	BufferHandle memory;

	IndexBuffer2Impl(Direct3DRenderer toolkit, boolean dynamic) {
	}

	/** Bytes from one vertex to the next. */
	final int getStride(int check) {
		return stride;
	}

	/** The size of the store in bytes. */
	@Override
	public final int getCode(byte code) {
		return memory == null ? 0 : memory.getSize();
	}

	/** Makes room for size bytes of vertices stride bytes apart; a large enough store is kept. */
	@Override
	public final boolean check(int unused, int size, int stride) {
		this.stride = stride;
		if (memory == null || memory.getSize() < size) {
			memory = new BufferHandle(size);
		}
		return true;
	}

	/** Replaces the content with the first size bytes of values, vertices stride bytes apart, and unlocks. */
	@Override
	public final boolean copyTo(int stride, int size, RecordData values, int check) {
		check(0, size, stride);
		System.arraycopy(values.getBytes(), 0, memory.getBytes(), 0, size);
		return isValid(check);
	}

	/** Drops the store (enabled false); the next check or copyTo allocates it again. */
	@Override
	public final void setEnabled(boolean enabled) {
		if (!enabled) {
			memory = null;
		}
	}

	/** Unlocks; false with no store. */
	@Override
	public boolean isValid(int i) {
		return memory != null;
	}

	/** Locks the store for writing: the memory the vertices go into, or null with no store. */
	@Override
	public final BufferHandle getRecord(int code, boolean discard) {
		return memory;
	}
}
