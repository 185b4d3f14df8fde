package unnamed;

import jaggl.OpenGL;

/**
 * An index buffer of GlRenderer: a GL_ELEMENT_ARRAY_BUFFER object (34963) holding indices of one
 * data type. The indices are written into the memory that a lock hands out and reach the buffer
 * object on unlock; drawIndexed binds it and draws from offset 0 of it.
 */
final class GlIndexBuffer extends IndexBuffer2 {
	private static final int[] scratchIds = new int[1];

	/** Rewritten often (GL_DYNAMIC_DRAW) rather than once (GL_STATIC_DRAW). */
	private boolean dynamic;
	private int bufferId;

	GlIndexBuffer(GlRenderer toolkit, RadixValue dataType, boolean dynamic) {
		super(null, dataType, dynamic);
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
}
