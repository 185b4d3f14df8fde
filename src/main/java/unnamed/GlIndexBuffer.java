package unnamed;

import jaggl.OpenGL;
import render.BufferHandle;

/**
 * An index buffer of GlRenderer: a GL_ELEMENT_ARRAY_BUFFER object (34963) holding indices of one
 * data type. The indices are written into the memory that a lock hands out and reach the buffer
 * object on unlock; drawIndexed binds it and draws from offset 0 of it.
 */
final class GlIndexBuffer implements IndexedStore {
	private static final int[] scratchIds = new int[1];

	private RadixValue dataType;
	/** Rewritten often (GL_DYNAMIC_DRAW) rather than once (GL_STATIC_DRAW). */
	private boolean dynamic;
	private int bufferId;
	private BufferHandle memory;

	GlIndexBuffer(GlRenderer toolkit, RadixValue dataType, boolean dynamic) {
		this.dataType = dataType;
		this.dynamic = dynamic;
		OpenGL.glGenBuffersARB(1, scratchIds, 0);
		bufferId = scratchIds[0];
	}

	/** Binds the buffer object as the element array that glDrawElements reads. */
	final void bind(int check) {
		OpenGL.glBindBufferARB(34963, bufferId);
	}

	/** The byte offset of the indices inside the bound buffer object: they start at its first byte. */
	final long getOffset(byte check) {
		return 0L;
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

	/** Unlocks: uploads the written indices to the buffer object. False with no store. */
	@Override
	public final boolean contains(int check) {
		if (memory == null) {
			return false;
		}
		bind(118);
		OpenGL.glBufferDataARBub(34963, memory.getSize(), memory.getBytes(), 0, dynamic ? 35048 : 35044);
		return true;
	}

	/** The data type of one index. */
	@Override
	public final RadixValue getEntry(int check) {
		return dataType;
	}
}
