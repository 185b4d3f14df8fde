package unnamed;

import jaggl.OpenGL;
import render.BufferHandle;
import render.RecordData;

/**
 * A vertex buffer of GlRenderer (the GL twin of Direct3DRenderer's IndexBuffer2Impl): a
 * GL_ARRAY_BUFFER object (34962) of vertices stride bytes apart. Vertices are copied in whole, or
 * written into the memory that a lock hands out and reach the buffer object on unlock;
 * bindVertexArrays binds it and points the arrays at offset 0 of it.
 */
final class GlVertexBuffer implements RecordStore {
	private static final int[] scratchIds = new int[1];

	/** Rewritten often (GL_DYNAMIC_DRAW) rather than once (GL_STATIC_DRAW). */
	private boolean dynamic;
	private int bufferId;
	private int stride;
	private BufferHandle memory;

	GlVertexBuffer(GlRenderer toolkit, boolean dynamic) {
		this.dynamic = dynamic;
		OpenGL.glGenBuffersARB(1, scratchIds, 0);
		bufferId = scratchIds[0];
	}

	/** Binds the buffer object as the array the vertex pointers read. */
	final void bind(int check) {
		OpenGL.glBindBufferARB(34962, bufferId);
	}

	/** The byte offset of the vertices inside the bound buffer object: they start at its first byte. */
	final long getOffset(byte check) {
		return 0L;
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

	/** Replaces the content with the first size bytes of values, vertices stride bytes apart, and uploads it. */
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

	/** Unlocks: uploads the written vertices to the buffer object. False with no store. */
	@Override
	public final boolean isValid(int i) {
		if (memory == null) {
			return false;
		}
		bind(118);
		OpenGL.glBufferDataARBub(34962, memory.getSize(), memory.getBytes(), 0, dynamic ? 35048 : 35044);
		return true;
	}

	/** Locks the store for writing: the memory the vertices go into, or null with no store. */
	@Override
	public final BufferHandle getRecord(int code, boolean discard) {
		return memory;
	}
}
