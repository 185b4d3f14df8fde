package unnamed;

import jagdx.GeometryBuffer;
import render.BufferHandle;

/**
 * An index buffer of Direct3DRenderer: the device buffer that drawIndexed binds with SetIndices,
 * holding indices of one data type. The indices are written into the memory that a lock hands out
 * (GlIndexBuffer keeps them the same way).
 */
class IndexBuffer2 implements IndexedStore {
	/** The device's buffer object. */
	GeometryBuffer buffer = new GeometryBuffer();
	private RadixValue dataType;
	BufferHandle memory;

	IndexBuffer2(Direct3DRenderer toolkit, RadixValue dataType, boolean dynamic) {
		this.dataType = dataType;
	}

	/** The size of the store in bytes. */
	@Override
	public final int getCode(byte code) {
		return memory == null ? 0 : memory.getSize();
	}

	/** Makes room for count indices; a store already that large is kept with its content. */
	@Override
	public final void setValue(int count, int check) {
		int bytes = count * dataType.value;
		if (memory == null || memory.getSize() < bytes) {
			memory = new BufferHandle(bytes);
		}
	}

	/** Drops the store (ready false); the next setValue allocates it again. */
	@Override
	public final void setReady(boolean ready) {
		if (!ready) {
			memory = null;
		}
	}

	/** Locks the store for writing: the memory the indices go into, or null with no store. */
	@Override
	public final BufferHandle getRecords(boolean discard, byte check) {
		return memory;
	}

	/** Unlocks; false with no store. */
	@Override
	public boolean contains(int check) {
		return memory != null;
	}

	/** The data type of one index. */
	@Override
	public final RadixValue getEntry(int check) {
		return dataType;
	}
}
