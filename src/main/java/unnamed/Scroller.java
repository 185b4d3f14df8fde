package unnamed;

import jaggl.OpenGL;
import render.BufferHandle;

/**
 * A buffer object of the PanelHost toolkit, the base of VertexBuffer (GL_ARRAY_BUFFER, 34962) and
 * IndexBuffer (GL_ELEMENT_ARRAY_BUFFER, 34963): its GL name, target and size. The static part
 * holds the number of tile columns the view grid holds (set with the screen size; rows are
 * UnderwaterGroundPass.clearCount), a target that is only cleared, and a registry entry.
 */
abstract class Scroller {
	static RegistryEntry ENTRY;
	static int width;
	static Object target;
	/** The round trip to the current world's server being measured (GameLoop sends it, then waits 30 s for the next). */
	static PingRequest current;
	private static final int[] scratchIds = new int[1];

	protected PanelHost manager;
	protected int bufferTarget;
	protected int bufferId;
	protected int size;
	/** Rewritten often (GL_DYNAMIC_DRAW) rather than once (GL_STATIC_DRAW). */
	protected boolean dynamic;

	Scroller(PanelHost manager, int bufferTarget, byte[] data, int size, boolean dynamic) {
		this.manager = manager;
		this.bufferTarget = bufferTarget;
		this.dynamic = dynamic;
		OpenGL.glGenBuffersARB(1, scratchIds, 0);
		this.bufferId = scratchIds[0];
		readRaw((byte) 110, size, data);
	}

	Scroller(PanelHost manager, int bufferTarget, BufferHandle data, int size, boolean dynamic) {
		this(manager, bufferTarget, data.getBytes(), size, dynamic);
	}

	/** Replaces the buffer's store with the first size bytes of data (left undefined when null). */
	final void readRaw(byte check, int size, byte[] data) {
		this.manager.bind(this);
		OpenGL.glBufferDataARBub(this.bufferTarget, size, data, 0, this.dynamic ? 35048 : 35044);
		this.size = size;
	}

	/** Unbinds the buffer from its toolkit. */
	abstract void unloadBuffer(int check);

	/**
	 * Fills an ellipse with color (PlayerEntity.dispatchRegion calls it when the whole ellipse lies
	 * inside the clip bounds): the row fill of LoginScreenBase.fillEllipse, whose clipping then
	 * changes nothing.
	 */
	static final void draw(int centerY, int radiusY, int guard, int radiusX, int color, int centerX) {
		LoginScreenBase.fillEllipse(centerY, radiusX, radiusY, 68, centerX, color);
	}
}
