/*
 * Holds a cached model's signature, face data and offsets, alongside static helpers that check and
 * read a definitions buffer, reset a cached entry's state and wrap an AWT component.
 */
package unnamed;

import java.awt.Component;

public class CachedModel {
	static int verifyCalls;
	static int loadCalls;
	static Decoder decoder;
	static int frameCalls;
	protected int[] faces;
	protected short[] vertexOffsets;
	protected short[] faceOffsets;
	protected long signature;

	CachedModel(long signature, int[] faces, short[] vertexOffsets, short[] faceOffsets) {
		this.signature = signature;
		this.faces = faces;
		this.vertexOffsets = vertexOffsets;
		this.faceOffsets = faceOffsets;
	}

	/**
	 * Returns false when the leading int differs from i; definitions are read only when the second
	 * int is 1, while object indices are always read after that.
	 */
	static final boolean verifyAndLoad(int i, byte[] data) {
		CachedModel.loadCalls++;
		ByteBuffer buffer = new ByteBuffer(data);
		if (buffer.readInt() != i)
			return false;
		if ((~buffer.readInt() == -2 ? 1 : 0) != 0)
			WorldLoader.readDefinitions(0, buffer);
		MandelbrotFilter.readObjectIndices(-1, buffer);
		return true;
	}

	static final void createFrame(int mode, int key, int state) {
		frameCalls++;
		TimedEntry entry = IntNodeCache.getOrCreateCache(3, 16, key);
		if (mode != 2)
			decoder = null;
		entry.expire(0);
		entry.state = state;
	}

	static final RenderStateBase createComponent(int i, Component component) {
		verifyCalls++;
		if (i != 2)
			decoder = null;
		return new InputHandler2(component);
	}

	public static void reset(byte b) {
		decoder = null;
		if (b != 4)
			decoder = null;
	}

	protected CachedModel() {
		/* empty */
	}
}
