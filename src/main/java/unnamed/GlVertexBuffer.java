package unnamed;

import jaggl.OpenGL;

/**
 * A vertex buffer of GlRenderer (the GL twin of Direct3DRenderer's IndexBuffer2Impl): a
 * GL_ARRAY_BUFFER object (34962) of vertices stride bytes apart. Vertices are copied in whole, or
 * written into the memory that a lock hands out and reach the buffer object on unlock;
 * bindVertexArrays binds it and points the arrays at offset 0 of it.
 */
final class GlVertexBuffer extends IndexBuffer2Impl {
	private static final int[] scratchIds = new int[1];

	/** Rewritten often (GL_DYNAMIC_DRAW) rather than once (GL_STATIC_DRAW). */
	private boolean dynamic;
	private int bufferId;

	GlVertexBuffer(GlRenderer toolkit, boolean dynamic) {
		super(null, dynamic);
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
}
